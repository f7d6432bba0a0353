package gatttasks

import br.virtus.jfl.amiot.ui.bluetooth.GattDiscoveryRunnable

/** Starts service discovery on the GATT it is given (any mode but 0). */
typealias ServiceDiscoveryTask = GattDiscoveryRunnable
