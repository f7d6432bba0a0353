/*
 * Turns a raw partition status byte, read under a given protocol number, into one of these
 * constants, each of which carries the string resource used to describe it. fromByte picks a code
 * table by protocol and then the constant by code, and fromInt narrows an int to a byte before
 * doing the same. Codes or protocols outside the tables throw InvalidParameterException, and every
 * call is logged at debug level. Several constants share one description, so the text shown does
 * not tell a playing buzzer from a stopped one.
 */
package br.virtus.jfl.amiot.domain;

import android.util.Log;

import br.virtus.jfl.amiot.R;

import java.security.InvalidParameterException;

import org.jetbrains.annotations.NotNull;

public enum PartitionStatus {
    DISARMED_BUZZER_STOPPED(R.string.partition_status_disarmed),
    DISARMED_BUZZER_PLAYING(R.string.partition_status_disarmed),
    ARMED_BUZZER_STOPPED(R.string.partition_status_armed),
    ARMED_BUZZER_PLAYING(R.string.partition_status_armed),
    ARMED_STAY_BUZZER_STOPPED(R.string.partition_status_armed_stay),
    ARMED_STAY_BUZZER_PLAYING(R.string.partition_status_armed_stay),
    ARM_NOT_MONIT_BUZZER_PLAYING(R.string.partition_status_armed_not_monitored),
    ARM_NOT_MONIT_BUZZER_STOPPED(R.string.partition_status_armed_not_monitored),
    DISABLED(R.string.status_disabled),
    ECR_DISARMED_BUZZER_STOPPED(R.string.disarmed_buzzer_ecr),
    ECR_ARMED_BUZZER_STOPPED(R.string.armed_buzzer_ecr),
    ECR_ARMED_BUZZER_PLAYING(R.string.partition_status_armed_triggered),
    ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_BROKE(R.string.partition_status_fence_broken),
    ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_OK(R.string.partition_status_fence_grounded);

    /**
     * Log tag for the debug line written by fromByte.
     */
    private static final String TAG = "PartitionStatus";
    /** The description's string in the app's resources. */
    private final int descriptionCode;

    PartitionStatus(int descriptionCode) {
        this.descriptionCode = descriptionCode;
    }

    /**
     * Each inner switch either returns or throws, so control never falls from one protocol's table
     * into the next. In protocols 1, 2, 4, 5 and 7, setting the high bit on a code selects the
     * buzzer-playing variant, as 0x02 gives ARMED_BUZZER_STOPPED and 0x82 gives
     * ARMED_BUZZER_PLAYING.
     */
    public static PartitionStatus fromByte(byte code, int numberProtocol) {
        Log.d(TAG, "fromByte() called with: code = [" + code +
                "], numberProtocol = [" + numberProtocol + "]");

        switch (numberProtocol) {
            case 1:
                switch (code) {
                    case 0x01:
                        return DISARMED_BUZZER_STOPPED;
                    case 0x02:
                        return ARMED_BUZZER_STOPPED;
                    case 0x03:
                        return ARMED_STAY_BUZZER_STOPPED;
                    case 0x04:
                        return ARM_NOT_MONIT_BUZZER_STOPPED;
                    // The cast is needed because 0x81 as an int is 129, outside the byte range;
                    // cast, it is -127, the value a signed byte argument holds.
                    case ((byte) 0x81):
                        return DISARMED_BUZZER_PLAYING;
                    case ((byte) 0x82):
                        return ARMED_BUZZER_PLAYING;
                    case ((byte) 0x83):
                        return ARMED_STAY_BUZZER_PLAYING;
                    case ((byte) 0x84):
                        return ARM_NOT_MONIT_BUZZER_PLAYING;
                    default:
                        throw new InvalidParameterException(getMessage(code));
                }
            // Protocol 3 uses the ECR constants, and both 0x01 and 0x81 give
            // ECR_DISARMED_BUZZER_STOPPED; 0x83 and 0x84 map to the two electric fence constants.
            case 3:
                switch (code) {
                    case 0x00:
                        return DISABLED;
                    case 0x01:
                        return ECR_DISARMED_BUZZER_STOPPED;
                    case 0x02:
                        return ECR_ARMED_BUZZER_STOPPED;
                    case ((byte) 0x81):
                        return ECR_DISARMED_BUZZER_STOPPED;
                    case ((byte) 0x82):
                        return ECR_ARMED_BUZZER_PLAYING;
                    case ((byte) 0x83):
                        return ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_BROKE;
                    case ((byte) 0x84):
                        return ECR_ARMED_BUZZER_PLAYING_ELETRIC_FENCE_OK;
                    default:
                        throw new InvalidParameterException(getMessage(code));
                }
            // Protocol 4 has no stay or not-monitored states, so 0x03 here throws.
            case 4:
                switch (code) {
                    case 0x00:
                        return DISABLED;
                    case 0x01:
                        return DISARMED_BUZZER_STOPPED;
                    case 0x02:
                        return ARMED_BUZZER_STOPPED;
                    case ((byte) 0x81):
                        return DISARMED_BUZZER_PLAYING;
                    case ((byte) 0x82):
                        return ARMED_BUZZER_PLAYING;
                    default:
                        throw new InvalidParameterException(getMessage(code));
                }
            case 5:
                switch (code) {
                    case 0x00:
                        return DISABLED;
                    case 0x01:
                        return DISARMED_BUZZER_STOPPED;
                    case 0x02:
                        return ARMED_BUZZER_STOPPED;
                    case 0x03:
                        return ARMED_STAY_BUZZER_STOPPED;
                    case ((byte) 0x81):
                        return DISARMED_BUZZER_PLAYING;
                    case ((byte) 0x82):
                        return ARMED_BUZZER_PLAYING;
                    case ((byte) 0x83):
                        return ARMED_STAY_BUZZER_PLAYING;
                    default:
                        throw new InvalidParameterException(getMessage(code));
                }
            // Protocols 2 and 7 share one table, where 0x04 and 0x84 also give the disarmed
            // constants and 0x05 and 0x85 give the not-monitored ones.
            case 2:
            case 7:
                switch (code) {
                    case 0x00:
                        return DISABLED;
                    case 0x01:
                        return DISARMED_BUZZER_STOPPED;
                    case 0x02:
                        return ARMED_BUZZER_STOPPED;
                    case 0x03:
                        return ARMED_STAY_BUZZER_STOPPED;
                    case 0x04:
                        return DISARMED_BUZZER_STOPPED;
                    case 0x05:
                        return ARM_NOT_MONIT_BUZZER_STOPPED;
                    case ((byte) 0x81):
                        return DISARMED_BUZZER_PLAYING;
                    case ((byte) 0x82):
                        return ARMED_BUZZER_PLAYING;
                    case ((byte) 0x83):
                        return ARMED_STAY_BUZZER_PLAYING;
                    case ((byte) 0x84):
                        return DISARMED_BUZZER_PLAYING;
                    case ((byte) 0x85):
                        return ARM_NOT_MONIT_BUZZER_PLAYING;
                    default:
                        throw new InvalidParameterException(getMessage(code));
                }

        }
        // Reached only for a protocol without a table, such as 0 or 6.
        throw new InvalidParameterException("invalid value to numberProtocol");
    }

    /**
     * The cast keeps only the low 8 bits, so 130 and 0x182 both become 0x82 and, under protocol 1,
     * give ARMED_BUZZER_PLAYING.
     */
    public static PartitionStatus fromInt(int code, int numberProtocol) {
        return fromByte((byte) code, numberProtocol);
    }

    /**
     * Integer.toHexString sign-extends a negative byte, so code 0x90 appears in the message as
     * ffffff90.
     */
    @NotNull
    private static String getMessage(byte code) {
        return "The value " + Integer.toHexString(code) + " is a invalid value to a partition status";
    }

    /**
     * Returns an R.string id, not text; turning it into a string needs an Android Context or
     * Resources.
     */
    public int getDescriptionCode() {
        return descriptionCode;
    }
}
