/*
 * Maps one row of the user table through ORMLite. Each field is a column, read and written by
 * plain getters and setters, and queries go through the DAO class named in the table annotation.
 */
package br.virtus.jfl.amiot.model;

import br.virtus.jfl.amiot.data.UserDao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = UserDao.class)
public class User {

    /**
     * generatedId makes the database assign code when the row is created, and ORMLite writes that
     * key back into this field.
     */
    @DatabaseField(columnName = "code", generatedId = true)
    private int code;

    @DatabaseField(columnName = "user_email")
    private String userEmail;

    @DatabaseField(columnName = "user_name")
    private String userName;

    /**
     * Stored as raw bytes in a byte-array column; the getter and setter pass the array reference
     * itself.
     */
    @DatabaseField(columnName = "user_image", dataType = DataType.BYTE_ARRAY)
    private byte[] userImage;

    public byte[] getUserImage() {
        return userImage;
    }

    public int getCode() {
        return code;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserImage(byte[] userImage) {
        this.userImage = userImage;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
