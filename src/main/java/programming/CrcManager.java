package programming;

import android.util.Log;

import br.virtus.jfl.amiot.data.DatabaseHelper;
import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.UserProfile;

import java.sql.SQLException;

/**
 * The message CRC and the profile CRC are static fields, so every instance and caller shares a
 * single current value of each.
 */
public final class CrcManager {

    /**
     * CRC of the current message, set by setMessageCRC, compared by matchesMessageCRC
     * and stored in the user profile by saveCrc.
     */
    public static int messageCRC;

    /**
     * CRC of the station's user profile, loaded when a manager is created for a station.
     */
    public static int profileCRC;

    public final SoltaVo station;

    public CrcManager(SoltaVo station) {
        this.station = station;
        if (station != null) {
            UserProfile profile = station.getUserProfile();
            // Each new manager overwrites the shared profileCRC. A null station leaves it
            // unchanged, and a station without a profile sets 0.
            profileCRC = profile != null ? profile.getCrc() : 0;
        }
    }

    /**
     * A CRC its essentially the remainder of a binary division,
     * with the message bits being the dividend,
     * while the (usually short) bit pattern, known as the CRC polynomial,
     * being the divisor.
     * Theoretically, the CRC value is appended to the message
     * and positioned so that the combined message+CRC is exactly divisible by the CRC polynomial.
     *
     * @param message The message to calculate the CRC.
     * @return The message CRC.
     */
    public int computeCrc(byte[] message) {
        // This is CRC-16 with polynomial 0x1021, initial value 0, MSB first and no final XOR, so
        // "123456789" gives 0x31C3 and an empty message gives 0.
        int polynomial = 0x1021;
        char crc = 0;
        for (byte b : message) {
            char value = (char) b;
            for (int i = 0; i < 8; i++) {
                // Casting a negative byte to char fills its upper bits, but only bits 7 to 0 are
                // read here, so byte signedness has no effect.
                boolean bit = ((value >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= polynomial;
            }
            crc &= 0xffff;
        }
        return (int) crc;
    }

    /**
     * Get the result of the comparison between the current message CRC with a given calculated CRC.
     *
     * @param calculatedCRC An int representing the CRC to compare.
     * @return <code>true</code> if the given CRC match with the current message CRC.
     */
    public boolean matchesMessageCrc(int calculatedCRC) {
        Log.d("KPControl", "calculatedCRCMatchWithMessageCRC() called with: calculatedCRC = [" + Integer.toHexString(calculatedCRC) + "], messageCRC = [" + Integer.toHexString(messageCRC) + "]");
        return messageCRC == calculatedCRC;
    }

    /**
     * Set the current message CRC with the given CRC.
     *
     * @param crc An int representing the CRC to set the buffer.
     */
    public static void setMessageCrc(int crc) {
        Log.d("KPControl", "setMessageCRC() called with: crc = [" + Integer.toHexString(crc) + "]");
        messageCRC = crc;
    }

    public int getMessageCrc() {
        return messageCRC;
    }

    public final void saveCrc() throws SQLException {
        UserProfile profile = station.getUserProfile();
        if (profile == null) {
            profile = new UserProfile();
            station.setUserProfile(profile);
        }
        profile.setCrc(messageCRC);

        // The profile is written before the station that refers to it.
        DatabaseHelper.getInstance().getUserProfileDAO().createOrUpdate(profile);
        DatabaseHelper.getInstance().getSoltaVoDAO().update(station);
    }
}
