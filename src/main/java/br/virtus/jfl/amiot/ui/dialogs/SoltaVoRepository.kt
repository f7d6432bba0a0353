package br.virtus.jfl.amiot.ui.dialogs

import br.virtus.jfl.amiot.data.AlarmSystemRepository

/** The stations stored on the phone (updateAlarmStations). */
typealias SoltaVoRepository = AlarmSystemRepository
