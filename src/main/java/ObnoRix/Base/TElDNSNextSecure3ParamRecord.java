/*
 * Resource record carrying an algorithm byte, a flags byte whose bit 0x01 is the opt-out switch, a
 * 16-bit iteration count and a salt. saveRData writes these in that order, with a one-byte salt
 * length before the salt, which matches the 5 fixed bytes counted by calcRData. read lets the base
 * class parse the record and then decodes the same layout from FData, checking bounds before each
 * part.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSNextSecure3ParamRecord extends TElDNSResourceRecord 
{
	protected byte FAlgorithm = 0;
	protected byte FFlags = 0;
	protected short FIterations = 0;
	protected byte[] FSalt = new byte[0];

	public  TElDNSNextSecure3ParamRecord()
	{
		super();
		setResourceType(TSBDNSResourceType.dnsNextSecure3Param);
	}

	/* Property Accesors */
	public byte  getAlgorithm() { return this.FAlgorithm; }
	public void  setAlgorithm(byte v) { this.FAlgorithm = v; }

	public byte  getFlags() { return this.FFlags; }
	public void  setFlags(byte v) { this.FFlags = v; }

	public short  getIterations() { return this.FIterations; }
	public void  setIterations(short v) { this.FIterations = v; }

	public byte[]  getSalt() { return this.FSalt; }
	public final void  setSalt(byte[] v) { this.FSalt = SBUtils.cloneArray(v); }

	public final boolean  getOptOut()
	{
				// Tests bit 0 only; for example, flags 0x03 give true and 0x02 give false.
				return (byte)((byte)(FFlags & (byte)(byte)0x01)) != (byte)0;
	}
	public final void  setOptOut(boolean v)
	{
		if (!v)
		{
			// Clears bit 0 and keeps the rest; for example, 0x03 becomes 0x02.
			FFlags = (byte)(FFlags & (byte)(byte)0xFE);
		}
		else
		{
			FFlags = (byte)(FFlags | (byte)(byte)0x01);
		} 
	}

	public static TElDNSNextSecure3ParamRecord create(Class cls) {
		TElDNSNextSecure3ParamRecord.CreateProcVar wrapper = new TElDNSNextSecure3ParamRecord.CreateProcVar();
		new TElDNSNextSecure3ParamRecord.CreateProcVar(cls, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(wrapper);
		return wrapper.invoke();
	} 

	public static TElDNSNextSecure3ParamRecord create__fpcvirtualclassmethod__(Class cls) {
		return new TElDNSNextSecure3ParamRecord();
	} 

	@Override
	public void assign(TElDNSResourceRecord source) 
	{
		super.assign(source);
		// Fields are copied only from the same record type, and the salt goes through cloneArray,
		// as in setSalt.
		if (source instanceof TElDNSNextSecure3ParamRecord)
		{
			FAlgorithm = ((TElDNSNextSecure3ParamRecord)source).FAlgorithm;
			FFlags = ((TElDNSNextSecure3ParamRecord)source).FFlags;
			FIterations = ((TElDNSNextSecure3ParamRecord)source).FIterations;
			FSalt = SBUtils.cloneArray(((TElDNSNextSecure3ParamRecord)source).FSalt);
		} 
	}

	@Override
	public int calcRData() 
	{
		// Salt length plus 5, e.g. an 8-byte salt gives 13 and no salt gives 5.
		return (FSalt == null ? 0 : FSalt.length) + 5;
	}

	@Override
	public void saveRData(byte[][] fpcDeepCopy, int[] offset) 
	{
		// Algorithm and flags are stored by direct indexing, so the buffer must already extend
		// past offset + 1, or an ArrayIndexOutOfBoundsException is thrown.
		fpcDeepCopy[0][offset[0]] = (byte)FAlgorithm;
		offset[0] = offset[0] + 1;
		fpcDeepCopy[0][offset[0]] = (byte)FFlags;
		offset[0] = offset[0] + 1;
		short iterations = (short)FIterations;
		// the buffer is passed by reference and written back after the call
		byte[][] bufferRef = new byte[1][];
		system.fpc_initialize_array_dynarr(bufferRef, 0);
		bufferRef[0] = fpcDeepCopy[0];
		int[] offsetRef = {offset[0]};
		// After this call, offset is whatever swapUInt16 left in offsetRef.
		SBUtils.swapUInt16(iterations, bufferRef, offsetRef);
		fpcDeepCopy[0] = bufferRef[0];
		offset[0] = offsetRef[0];
		int saltLen = (FSalt != null) ? FSalt.length : 0;
		// read takes this byte as unsigned, so lengths from 0 to 255 come back as written.
		fpcDeepCopy[0][offset[0]] = (byte)saltLen;
		offset[0] = offset[0] + 1;
		// A null or empty salt adds nothing after the length byte.
		if (saltLen > 0)
		{
			SBUtils.sbMove(FSalt, 0, fpcDeepCopy[0], offset[0], saltLen);
			offset[0] = offset[0] + saltLen;
		} 
	}

	@Override
	public void read(byte[] fpcDeepCopy, short[] pos) 
	{
		short[] posRef = {pos[0]};
		// The fields are parsed from FData after super.read, not from the raw buffer, and pos gets
		// the position super.read reached.
		super.read(fpcDeepCopy, posRef);
		pos[0] = posRef[0];
		// The fixed part holds the algorithm at index 0, flags at 1, iterations at 2-3 and the
		// salt length at 4.
		SBDNSSECUtils.checkBufferBounds(FData, (short)4);
		FAlgorithm = (byte)FData[0];
		FFlags = (byte)FData[1];
		FIterations = SBUtils.swapUInt16(FData, 2);
		// the salt length byte is unsigned
		int saltLen = FData[4] & 0xff;
		if (saltLen > 0)
		{
			// Checks the index of the last salt byte; for example, a saltLen of 8 checks index 12
			// of a 13-byte FData.
			SBDNSSECUtils.checkBufferBounds(FData, (short)(4 + saltLen));
		} 
		// FSalt is resized to saltLen before the copy, so a length of 0 gives an empty salt.
		FSalt = (byte[])system.fpc_setlength_dynarr_generic(FSalt, new byte[saltLen], false, true);
		SBUtils.sbMove(FData, 5, FSalt, 0, saltLen);
	}

	public static final class CreateProcVar extends FpcBaseProcVarType 
	{
		public CreateProcVar(TMethod meth) {
			super(meth);

		} 
		public CreateProcVar(Object obj, String methodName, Class[] methodParams) {
			super(obj, methodName, methodParams);
		} 
		public CreateProcVar() {
		} 
		public final TElDNSNextSecure3ParamRecord invoke() {
			return (TElDNSNextSecure3ParamRecord)invokeObjectFunc(((Object[])(new Object[] {})));
		} 
	} 

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

}
