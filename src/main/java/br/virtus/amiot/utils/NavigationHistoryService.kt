package br.virtus.amiot.utils

object NavigationHistoryService {
    enum class Route {
        Home,
        Cameras,
        Notifications,
        Settings
    }

    /** The route RouteStorage keeps, read and changed through this service. */
    fun getCurrentRoute(): Route = br.virtus.amiot.utils.getCurrentRoute()

    fun changeRoute(route: Route) = route.saveCurrentRoute()
}
