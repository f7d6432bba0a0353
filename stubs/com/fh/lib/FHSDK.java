// Stand-in for the fisheye library's settings (outside SDK; the renderer is not rebuilt): per-window imaging type and the fixed view limits.
package com.fh.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FHSDK {
    private static final Map<Integer, Integer> imagingTypes = new ConcurrentHashMap<>();

    private FHSDK() {
    }

    public static void setImagingType(int window, int type) {
        imagingTypes.put(window, type);
    }

    /** The largest vertical angle of the window's view, in degrees. */
    public static float getMaxVDegress(int window) {
        return 90f;
    }

    /** The deepest zoom of the window's view. */
    public static float getMaxZDepth(int window) {
        Integer type = imagingTypes.get(window);
        return type != null && type == 1 ? 2f : 1f;
    }
}
