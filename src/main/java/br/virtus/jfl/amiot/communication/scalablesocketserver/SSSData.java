/*
 * Holds four strings and turns itself into JSON with Jackson; the empty constructor and the
 * setters let it be filled field by field before toJson is called.
 */
package br.virtus.jfl.amiot.communication.scalablesocketserver;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The MQTT relay payload: the app's device id, the panel's serial number, the relay command and
 * the panel frame as hex.
 */
public class SSSData {
    private String deviceId;
    private String serial;
    private String command;
    private String msg;

    public SSSData() {
    }

    public SSSData(String deviceId, String serial, String command, String msg) {
        this.deviceId = deviceId;
        this.serial = serial;
        this.command = command;
        this.msg = msg;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Jackson reads the getters, so the keys are deviceId, serial, command and msg, unset fields
     * come out as null, and toJson itself is not a getter so it adds no key; a new ObjectMapper is
     * made on each call.
     */
    public String toJson() {
        try {
            return new ObjectMapper().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}
