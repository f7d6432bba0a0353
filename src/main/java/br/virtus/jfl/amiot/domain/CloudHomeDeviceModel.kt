package br.virtus.jfl.amiot.domain

import java.util.Locale

// A gate is a device whose entity code is the lower-cased AUTOMATOR entity name.
internal fun HomeDevice.isGate(): Boolean {
    // Lower-casing uses the default locale, so stored codes must already be lower-case.
    return deviceEntityCode == Entities.AUTOMATOR.name.lowercase(Locale.getDefault())
}
