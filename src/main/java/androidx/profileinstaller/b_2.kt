package androidx.profileinstaller

/** A profile writer: b receives its results. */
class b_2(@JvmField val b: ProfileInstaller.DiagnosticsCallback)
