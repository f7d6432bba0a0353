package br.virtus.amiot.utils

object NavigationHistoryService {
    enum class Route {
        Home,
        Cameras,
        Notifications,
        Settings
    }

    // The route is kept by RouteStorage's functions.
    fun getCurrentRoute(): Route = br.virtus.amiot.utils.getCurrentRoute()

    fun changeRoute(route: Route) = route.saveCurrentRoute()
}
