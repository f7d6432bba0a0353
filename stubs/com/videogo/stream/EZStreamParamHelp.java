// Stand-in for the EZVIZ Open SDK's EZStreamParamHelp (outside SDK): play parameters plus the stream type.
package com.videogo.stream;

import com.videogo.openapi.bean.EZPlayURLParams;

public class EZStreamParamHelp {
    public final EZPlayURLParams params;
    public int streamType;

    public EZStreamParamHelp(EZPlayURLParams params) {
        this.params = params;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
