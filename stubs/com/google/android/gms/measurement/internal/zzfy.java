// Stand-in for Play Services measurement's internal logger (the measurement SDK is not a dependency here);
// ObnoRix's StringJoinHelpers.logWarning writes through zzay().zzj().zza(message), which goes to logcat.
package com.google.android.gms.measurement.internal;

public class zzfy {
    public zzfy zzay() {
        return this;
    }

    public zzfy zzj() {
        return this;
    }

    public void zza(String message) {
        android.util.Log.w("measurement", message);
    }
}
