package androidx.room

import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Entity adapter of the generated DAOs: b() gives the statement, d() binds one entity to it.
 * Inserting goes through Room's EntityInsertionAdapter, deleting and updating through its
 * EntityDeletionOrUpdateAdapter, both built on that same statement and binding.
 */
abstract class e_2(database: RoomDatabase) {
    abstract fun b(): String

    abstract fun d(statement: SupportSQLiteStatement, entity: Any?)

    private val inserter = object : EntityInsertionAdapter<Any?>(database) {
        override fun createQuery() = b()
        override fun bind(statement: SupportSQLiteStatement, entity: Any?) = d(statement, entity)
    }

    private val handler = object : EntityDeletionOrUpdateAdapter<Any?>(database) {
        override fun createQuery() = b()
        override fun bind(statement: SupportSQLiteStatement, entity: Any?) = d(statement, entity)
    }

    fun h(entities: Iterable<*>) = inserter.insert(entities)

    fun i(entities: Array<*>) = inserter.insert(entities)

    fun e(entity: Any?) = handler.handle(entity)

    fun f(entities: Iterable<*>) = handler.handleMultiple(entities)

    fun g(entities: Array<*>) = handler.handleMultiple(entities)
}
