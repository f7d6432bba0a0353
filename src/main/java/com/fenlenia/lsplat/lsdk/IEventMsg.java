/*
 * Serializable read-only view of an event message, giving its ids, type, creation time, picture
 * and device details.
 */
package com.fenlenia.lsplat.lsdk;

import java.io.Serializable;

public interface IEventMsg extends Serializable {
    public String getPageId();
    public String getType();
    public String getIdPos();
    public String getDevice_id();
    public String getCreate_time();
    public String getPic();
    public String getDevice_name();
    public boolean isIotDevice();
}
