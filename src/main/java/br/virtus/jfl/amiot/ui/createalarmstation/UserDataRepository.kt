package br.virtus.jfl.amiot.ui.createalarmstation

import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

/** The user's stored data (removeUserData) is held by the application data provider. */
typealias UserDataRepository = ApplicationDataProvider
