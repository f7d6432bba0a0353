/*
 * Stores a row of app configuration through ORMLite: an id generated on insert, a logomarca string
 * and a partner image kept as a byte-array column, with ConfigurationDAO as the DAO class.
 */
package br.virtus.jfl.amiot.domain;

import br.virtus.jfl.amiot.data.ConfigurationDAO;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = ConfigurationDAO.class)
public class Configuration {
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "logomarca")
    private String logomarca;

    @DatabaseField(columnName = "partner_image", dataType = DataType.BYTE_ARRAY)
    private byte[] partnerImageBytes;

    public int getId() {
        return id;
    }

    public String getLogomarca() {
        return logomarca;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its bytes changes this object.
     */
    public byte[] getPartnerImage() {
        return partnerImageBytes;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setLogomarca(String logomarca) {
        this.logomarca = logomarca;
    }

    public void setPartnerImageBytes(byte[] partnerImageBytes) {
        this.partnerImageBytes = partnerImageBytes;
    }
}
