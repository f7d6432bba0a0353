package br.virtus.amiot.utils

object NavigationHistoryService {
    enum class Route {
        Home,
        Cameras,
        Notifications,
        Settings
    }
}
