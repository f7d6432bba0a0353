/*
 * Attaches a suppressed exception to its cause. It uses Throwable.addSuppressed when the API level
 * can't be read or is 19 or higher, and the superclass version otherwise.
 */
package app.exceptions

public open class ThrowableSuppressor : ExceptionOverridesOnJDBC4Okio() {

    public final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (BuildVersion.sdkInt == null || BuildVersion.sdkInt >= 19) {
            cause.addSuppressed(exception)
        } else {
            // No suppressed exceptions API on this SDK
            super.addSuppressed(cause, exception)
        }
    }

    private object BuildVersion {
        /**
         * SDK_INT is read once, by reflection; a failure, a non-Int value or zero gives null.
         */
        val sdkInt: Int? =
            try {
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
            } catch (ignored: Throwable) {
                null
            }.takeIf { it != null && it > 0 }
    }
}
