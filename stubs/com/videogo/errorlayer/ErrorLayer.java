// Stand-in for the EZVIZ Open SDK's ErrorLayer (outside SDK): builds the ErrorInfo for a layer and code.
package com.videogo.errorlayer;

public final class ErrorLayer {
    private ErrorLayer() {
    }

    public static ErrorInfo getErrorLayer(int layer, int errorCode) {
        return new ErrorInfo(layer, errorCode);
    }
}
