package br.virtus.jfl.amiot.domain

import br.virtus.jfl.amiot.data.FResult

/**
 * The use cases' result type under the name some screens import.
 */
typealias Result<T> = FResult<T>
