package br.virtus.jfl.amiot.ui.cftvplayer;

/** State of a camera recording that outlives the screen: its first run and the app going to the background. */
public final class RecordingFlags {
    /** First run of a recording: set when a recording starts. */
    public static boolean firstRun;

    /** The app went to the background since the recording started (BACKGROUND sets it). */
    public static volatile boolean wasInBackground;

    /** Registered by the application: notes when the app's UI goes to the background. */
    public static final android.content.ComponentCallbacks2 BACKGROUND = new android.content.ComponentCallbacks2() {
        @Override
        public void onTrimMemory(int level) {
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                wasInBackground = true;
            }
        }

        @Override
        public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
        }
    };

    private RecordingFlags() {
    }
}
