/*
 * Builds the company local data source for Koin by pairing the scope's CognitoSessionManager with
 * the company DAO of a BillingDatabase, which is built lazily and kept in a static field that
 * later invocations reuse.
 */
package br.virtus.jfl.amiot.di

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.billing.database.BillingDatabase
import br.virtus.jfl.amiot.billing.datasource.local.CompanyLocalDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CompanyLocalDataSourceFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val cognitoSessionManager: CognitoSessionManager = scope.get()
        // Throws NullPointerException if AMApplication.instance is still null.
        val context: Context = AMApplication.instance!!
        if (BillingDatabase.instance == null) {
            // The database is built only when no instance is stored yet, and builders that reach
            // this point are serialized by the lock on the BillingDatabase class.
            synchronized(BillingDatabase::class.java) {
                val builder: RoomDatabase.Builder<BillingDatabase> = Room.databaseBuilder(
                    context.applicationContext,
                    BillingDatabase::class.java,
                    "jflBillingDB"
                )
                // Registers the version 1 to 2 schema migration so that an existing version 1
                // database file can be opened after the upgrade.
                builder.addMigrations(BillingDatabase.MIGRATION_1_2)
                BillingDatabase.instance = builder.build()
            }
        }
        // Reads the shared instance, so every data source built here uses the same database.
        val companyDAO = BillingDatabase.instance!!.companyDao()
        return CompanyLocalDataSourceImpl(cognitoSessionManager, companyDAO)
    }
}
