/*
 * Looks up a Room DAO by entity class, using indexing syntax.
 */
package br.virtus.jfl.amiot.billing.service

import br.virtus.jfl.amiot.billing.database.BaseDao
import kotlin.reflect.KClass

internal interface StorageService {
    operator fun<T : Any> get(clazz: KClass<T>): BaseDao<T>
}
