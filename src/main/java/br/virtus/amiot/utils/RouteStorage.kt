/*
 * Keeps one navigation Route in the private preferences file "APP_ROUTE_STATE" under "ROUTE_KEY".
 * The text written by toString is parsed back with valueOf, and a missing or unparsable value
 * becomes Route.Home.
 */
package br.virtus.amiot.utils

import android.content.Context
import br.virtus.jfl.amiot.AMApplication
import br.virtus.amiot.utils.NavigationHistoryService.Route

fun getCurrentRoute(): Route {
    val sharedPreferences = AMApplication.applicationContext()
        .getSharedPreferences("APP_ROUTE_STATE", Context.MODE_PRIVATE)

    return sharedPreferences.getString(
        "ROUTE_KEY",
        Route.Home.toString(),
    )!!.let {
        try {
            Route.valueOf(it)
        } catch (e: Exception) {
            Route.Home
        }
    }
}

fun Route.saveCurrentRoute() {
    val sharedPreferences = AMApplication.applicationContext()
        .getSharedPreferences("APP_ROUTE_STATE", Context.MODE_PRIVATE)

    with(sharedPreferences.edit()) {
        putString("ROUTE_KEY", this@saveCurrentRoute.toString())
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getCurrentRoute already sees the new route.
        apply()
    }
}
