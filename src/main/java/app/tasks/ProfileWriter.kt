package app.tasks

import androidx.profileinstaller.ProfileInstaller

/** A profile writer: diagnostics receives its results. */
class ProfileWriter(@JvmField val diagnostics: ProfileInstaller.DiagnosticsCallback)
