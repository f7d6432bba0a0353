/*
 * Holds the fields of a timestamp: nonce, serial number, time, a three-part accuracy with a set
 * flag, and a TSA name with a set flag. The constructor creates the name object and fills an
 * 8-byte random nonce. reset clears every value to empty or zero but keeps the name object, and
 * Destroy frees the name and releases both arrays. assign copies every field from another
 * instance. The byte-array setters clone their input, while the getters return the stored arrays
 * and objects themselves.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElTSPInfo extends TObject 
{
	protected byte []FNonce;
	protected byte []FSerialNumber;
	protected Date FTime;
	protected TElGeneralName FTSAName;
	
	public static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object aInstance, String aName, Class<?> []aParameterTypes) {
			super(aInstance, aName, aParameterTypes);
		}

		public final TElTSPInfo invoke() {			
			return (TElTSPInfo)invokeObjectFunc(new Object[0]);
		}

		public CreateProcVar(TMethod m){
			super(m);
		}
		public CreateProcVar(){

		}
	}

	static 
    {
        fpc_init_typed_consts_helper();
    }

	/**
	 * Accuracy is stored as separate seconds, milliseconds and microseconds parts with no range
	 * checks; the two flags change only through their setters, assign and reset.
	 */
	protected int FAccuracySec;
	protected int FAccuracyMilli;
	protected int FAccuracyMicro;
	protected boolean FAccuracySet;
	protected boolean FTSANameSet;

	public static TElTSPInfo create(Class<? extends TElTSPInfo> selfClass)
	{
		CreateProcVar procVar = new CreateProcVar();
		Class<?> [] mp = {Class.class};
		CreateProcVar p = new CreateProcVar(selfClass, "create__fpcvirtualclassmethod__", mp);
		p.fpcDeepCopy(procVar);
		return procVar.invoke();
	}
	
	public static TElTSPInfo create__fpcvirtualclassmethod__(Class<? extends TElTSPInfo> selfClass)
	{
		return new TElTSPInfo();
	}
	
	public TElTSPInfo()
	{
		// This name object belongs to the instance: assign copies into it, reset changes its type,
		// and Destroy frees it.
		FTSAName = new TElGeneralName();
		
		// Sizes the nonce to 8 bytes before filling it with random data.
		FNonce = (byte[]) system.fpc_setlength_dynarr_generic(FNonce, new byte[8], false, true);
        SBRandom.sbRndGenerate(FNonce, 0, (FNonce != null) ? FNonce.length : 0);
        // (b | 1) & 0x7F sets the lowest bit and clears the highest, e.g. 0xFE becomes 0xFF then
        // 0x7F. The first byte is therefore never zero and never negative as a signed byte.
        FNonce[0] = (byte)((int)0xFF & ((int)0xFF & (((int)(FNonce[0]) & (int)0xFF) | 1) & (int)0x7F));
	}

	public static void fpc_init_typed_consts_helper()
    {
    }

	public void assign(TElTSPInfo info) throws EConvertError
	{
		// instanceof is also false for null, so a null info raises EConvertError.
		if (!(info instanceof TElTSPInfo))
        {
            throw new EConvertError("Invalid object type");
        }
        // The arrays are cloned so the two instances do not share bytes, but FTime is assigned
        // directly and both end up holding the same Date object.
        FNonce = SBUtils.cloneArray(info.FNonce);
        FSerialNumber = SBUtils.cloneArray(info.FSerialNumber);
        FTime = info.FTime;
        FAccuracySet = info.FAccuracySet;
        FAccuracySec = info.FAccuracySec;
        FAccuracyMilli = info.FAccuracyMilli;
        FAccuracyMicro = info.FAccuracyMicro;
        // Copies into the existing name object instead of replacing the reference, so FTSAName
        // must still exist when assign is called.
        FTSAName.assign(info.FTSAName);
        FTSANameSet = info.FTSANameSet;
	}
	
	public int getAccuracyMicro() {
		return FAccuracyMicro;
	}

	public int getAccuracyMilli() {
		return FAccuracyMilli;
	}

	public int getAccuracySec() {
		return FAccuracySec;
	}

	public boolean getAccuracySet() {
		return FAccuracySet;
	}

	/**
	 * Returns the stored array itself, so a caller that changes it changes this object's nonce,
	 * unlike setNonce, which clones.
	 */
	public byte[] getNonce() {
		return FNonce;
	}

	public byte[] getSerialNumber() {
		return FSerialNumber;
	}

	public TElGeneralName getTSAName() {
		return FTSAName;
	}

	public boolean getTSANameSet() {
		return FTSANameSet;
	}

	public Date getTime() {
		return FTime;
	}
	
	public void reset()
	{
		// After reset the nonce is empty, not the random 8 bytes the constructor makes.
		FNonce = SBUtils.emptyArray();
		FSerialNumber = SBUtils.emptyArray();
		FTime = SBUtils.dateTimeFromOADate(0.0);
		FAccuracySet = false;
		FAccuracySec = 0;
		FAccuracyMilli = 0;
		FAccuracyMicro = 0;
		// The name object is kept; only its type is set to unknown.
		FTSAName.setNameType(TSBGeneralName.gnUnknown);
		FTSANameSet = false;
	}

	public void setAccuracyMicro(int aAccuracyMicro) {
		FAccuracyMicro = aAccuracyMicro;
	}

	public void setAccuracyMilli(int aAccuracyMilli) {
		FAccuracyMilli = aAccuracyMilli;
	}

	public void setAccuracySec(int aAccuracySec) {
		FAccuracySec = aAccuracySec;
	}

	public void setAccuracySet(boolean aAccuracySet) {
		FAccuracySet = aAccuracySet;
	}

	public void setNonce(byte []aNonce) {
		FNonce = SBUtils.cloneArray(aNonce);
	}

	public final void setSerialNumber(byte[] aSerialNumber) {
		FSerialNumber = SBUtils.cloneArray(aSerialNumber);
	}

	public void setTSANameSet(boolean aTSANameSet) {
		FTSANameSet = aTSANameSet;
	}

	public void setTime(Date aTime) {
		FTime = aTime;
	}

	@Override
	public void Destroy() 
	{
		// Each release goes through a one-element array, and the field is then read back from that
		// slot.
		Object temp[] = {FTSAName};
        SBUtils.freeAndNil(temp);
        FTSAName = (TElGeneralName) temp[0];
        byte t2[][] = new byte[1][];
        system.fpc_initialize_array_dynarr(t2, 0);
        t2[0] = FNonce;
        SBUtils.releaseArray(t2);
        FNonce = t2[0];
        byte t1[][] = new byte[1][];
        system.fpc_initialize_array_dynarr(t1, 0);
        t1[0] = FSerialNumber;
        SBUtils.releaseArray(t1);
        FSerialNumber = t1[0];
        super.Destroy();		
	}	
}
