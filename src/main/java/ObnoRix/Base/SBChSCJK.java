/*
 * Declares six public static tables (byte, short and TByteArrayConst arrays) with no initial
 * values.
 */
package ObnoRix.Base;

public class SBChSCJK {
	public static byte[] GB_18030_Bases;
	public static byte[] GB_18030_Ranges;
	public static short[] GB_18030_Raw_Ranges;
	public static short[] GB_18030_Uni_Ranges;
	public static TByteArrayConst[] ISO_2022_KRGroupDesignations;
	public static TByteArrayConst[] ISO_2022_KRGroupShifts;
}
