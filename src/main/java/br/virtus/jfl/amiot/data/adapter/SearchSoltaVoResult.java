/*
 * Holds one discovered device with every text field trimmed and null replaced by "". It derives
 * the connection mode from the serial number: an empty serial gives the DIRECT mode string and any
 * other serial gives the IOT mode string. equals and hashCode compare model, MAC, port, address
 * and serial number; they skip the connection mode, which follows from the serial number anyway.
 */
package br.virtus.jfl.amiot.data.adapter;

import android.util.Log;

import br.virtus.jfl.amiot.domain.ConnectionMode;

public class SearchSoltaVoResult {

    public final String model;
    public final String mac;
    public final String port;
    public final String ipDdns;
    public final String serialNumber;
    public final String connectionMode;

    public SearchSoltaVoResult(String model, String mac, String port, String ipDdns, String serialNumber) {
        // Logs the raw arguments, before trimming and null replacement.
        Log.d("SearchSoltaVoResul", "SearchSoltaVoResult() called with: model = [" + model + "], mac = [" + mac + "], port = [" + port + "], ipDdns = [" + ipDdns + "], serialNumber = [" + serialNumber + "]");
        this.model = model == null ? "" : model.trim();
        this.mac = mac == null ? "" : mac.trim();
        this.ipDdns = ipDdns == null ? "" : ipDdns.trim();
        this.port = port == null ? "" : port.trim();
        // Trimming comes before the empty check, so a serial such as "  " becomes "" and selects
        // DIRECT.
        this.serialNumber = serialNumber == null ? "" : serialNumber.trim();

        if(this.serialNumber.equals("")){
            connectionMode = ConnectionMode.DIRECT.getMode();
        } else {
            connectionMode = ConnectionMode.IOT.getMode();
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchSoltaVoResult)) return false;

        SearchSoltaVoResult that = (SearchSoltaVoResult) o;

        // Equality uses the trimmed values, so a model given as " ABC" and one given as "ABC"
        // compare equal.
        if (!getModel().equals(that.getModel())) return false;
        if (getMac() != null ? !getMac().equals(that.getMac()) : that.getMac() != null) return false;
        if (!getPort().equals(that.getPort())) return false;
        if (!getIpDdns().equals(that.getIpDdns())) return false;
        return getSerialNumber() != null ? getSerialNumber().equals(that.getSerialNumber()) : that.getSerialNumber() == null;

    }

    public String getConnectionMode() {
        return connectionMode;
    }

    public String getIpDdns() {
        return ipDdns;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getPort() {
        return port;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals with the usual multiplier of 31, so equal
        // results get equal hashes.
        int result = getModel().hashCode();
        result = 31 * result + (getMac() != null ? getMac().hashCode() : 0);
        result = 31 * result + getPort().hashCode();
        result = 31 * result + getIpDdns().hashCode();
        result = 31 * result + (getSerialNumber() != null ? getSerialNumber().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Unlike equals, the text also shows connectionMode.
        return "SearchSoltaVoResult{" +
                "model='" + model + '\'' +
                ", mac='" + mac + '\'' +
                ", port='" + port + '\'' +
                ", ipDdns='" + ipDdns + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", connectionMode='" + connectionMode + '\'' +
                '}';
    }
}
