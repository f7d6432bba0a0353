package br.virtus.jfl.amiot.ui.createalarmstation

import br.virtus.jfl.amiot.billing.repository.StateService

/** The session state (clearSession) is held by the state service. */
typealias SessionManager = StateService
