/*
 * Creates a NotificationsViewModel from a notification repository and the local Hikvision CFTV
 * data source, both resolved from the supplied Koin scope.
 */
package br.virtus.jfl.amiot.di

import br.virtus.jfl.amiot.data.datasource.LocalCFTVHikvisionDataSource
import br.virtus.jfl.amiot.data.repository.NotificationRepository
import br.virtus.jfl.amiot.ui.notifications.NotificationsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val NotificationsViewModelFactory: (Scope, ParametersHolder) -> NotificationsViewModel =
    { scope: Scope, _: ParametersHolder ->
        NotificationsViewModel(
            scope.get<NotificationRepository>(),
            scope.get<LocalCFTVHikvisionDataSource>()
        )
    }
