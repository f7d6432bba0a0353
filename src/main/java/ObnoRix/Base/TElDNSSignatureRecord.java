/*
 * Models a DNS signature resource record whose fields are read from and written to the record's
 * raw data FData. read parses the fixed fields, signer name and trailing signature; prepare
 * rebuilds FData from the fixed fields and signer. validate checks the algorithm against a static
 * set, the name against the signer and label count, and the current time against the validity
 * window, returning 0 or an error code. The paired setters keep the covered code and covered type
 * consistent with each other.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.FpcBitSet;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSSignatureRecord extends TElDNSResourceRecord
{
	/**
	 * Looks up create__fpcvirtualclassmethod__ by name on class x__ and calls it through
	 * VirtualClassMethodProc.
	 */
	public static TElDNSSignatureRecord create(Class x__)
	{
		VirtualClassMethodProc m = new VirtualClassMethodProc();
		new VirtualClassMethodProc(x__, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(m);
		
		return m.invoke();
	}
	
	public static TElDNSSignatureRecord create__fpcvirtualclassmethod__(Class x__)
	{
		return new TElDNSSignatureRecord();
	}

	protected byte FAlgorithm = (byte)0;
	protected short FCoveredCode = (short)0;
	protected TSBDNSResourceType FCoveredType = TSBDNSResourceType.dnsUnknownResource;
	/**
	 * Date(0) is the Unix epoch, used until a value is set or read.
	 */
	protected Date FExpiration = new Date(0);
	protected Date FInception = new Date(0);
	protected short FKeyTag = 0;
	protected byte FLabels = 0;
	protected int FOriginalTTL = 0;
	protected byte[] FSignature = new byte[0];
	protected String FSigner = "";
	/**
	 * Algorithm numbers that validate accepts, filled once in the static initializer.
	 */
	static FpcBitSet supportedAlgorithms = new FpcBitSet();

	static
	{  
		system.fpc_bitset_copy(system.fpc_bitset_from_string("\u57a4"), supportedAlgorithms);
		fpc_init_typed_consts_helper();
	}
	  
	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Base fields are always copied; signature fields only when AValue is also a signature record.
	 * The signature array is cloned, while the Date objects are shared by reference.
	 */
	@Override
	public void assign(TElDNSResourceRecord AValue)
	{
		super.assign(AValue);
		if (AValue instanceof TElDNSSignatureRecord)
		{
			TElDNSSignatureRecord rec = (TElDNSSignatureRecord)AValue;
			FAlgorithm = rec.FAlgorithm;
			FCoveredCode = rec.FCoveredCode;
			FCoveredType = rec.FCoveredType;
			FExpiration = rec.FExpiration;
			FInception = rec.FInception;
			FKeyTag = rec.FKeyTag;
			FLabels = rec.FLabels;
			FOriginalTTL = rec.FOriginalTTL;
			FSignature = SBUtils.cloneArray(rec.FSignature);
			FSigner = rec.FSigner;
		}
	}
	
	public byte getAlgorithm()
	{
		return FAlgorithm;
	}
	
	public short getCoveredCode()
	{
		return FCoveredCode;
	}
	
	public TSBDNSResourceType getCoveredType()
	{
		return FCoveredType;
	}
	
	public Date getExpiration()
	{
		return FExpiration;
	}
	
	public Date getInception()
	{
		return FInception;
	}
	
	public short getKeyTag()
	{
		return FKeyTag;
	}
	
	public byte getLabels()
	{
		return FLabels;
	}
	
	public int getOriginalTTL()
	{
		return FOriginalTTL;
	}
	
	public byte[] getSignature()
	{
		return FSignature;
	}
	
	public String getSigner()
	{
		return FSigner;
	}
	
	@Override
	public void prepare(final String rootDomain, int DNSSECVersion)
	{
		// 18 bytes hold the fixed fields (2+1+1+4+4+4+2) plus the signer's length plus 2; for an
		// 11-character signer that is 31 bytes.
		FData = (byte[])system.fpc_setlength_dynarr_generic(FData, new byte[18 + (FSigner == null ? 0 : FSigner.length()) + 2], false, true);
		
		// i is a shared cursor that the swap helpers advance; b wraps FData so the helpers can
		// replace the array.
		int[] i = new int[]{0};
		byte[][] b = new byte[1][];
		system.fpc_initialize_array_dynarr(b, 0);
		b[0] = FData;
		
		SBUtils.swapUInt16((short)(FCoveredCode & 0xffff), b, i);
		b[0][i[0]++] = (byte)(FAlgorithm & 0xff);
		b[0][i[0]++] = (byte)(FLabels & 0xff);
		SBUtils.swapUInt32(FOriginalTTL, b, i);
		// Dates are written as Unix seconds cast to 32 bits.
		SBUtils.swapUInt32((int)SBUtils.dateTimeToUnixTime(FExpiration), b, i);
		SBUtils.swapUInt32((int)SBUtils.dateTimeToUnixTime(FInception), b, i);
		SBUtils.swapUInt16((short)(FKeyTag & 0xffff), b, i);
		FData = b[0];
		
		byte[][] b1 = new byte[1][];
		system.fpc_initialize_array_dynarr(b1, 0);
		b1[0] = FData;
		// The signer name starts at offset 18, right after the key tag.
		SBDNSSECUtils.writeDomainName(FSigner, b1, i);
		FData = b1[0];
	}
	
	@Override
	public void read(byte[] AData, final short[] offset)
	{
		super.read(AData, offset);
		int i = 0;

		// At least 19 bytes: the 18 fixed bytes plus one byte of signer name.
		if ((FData != null ? FData.length : 0) < 19)
			throw new EElDNSSECError(42811,
				"Invalid Signature (RRSIG) record data size: %d (expected at least 19 bytes)", FData != null ? FData.length : 0);
		// Goes through the setter so FCoveredType is updated together with the code.
		setCoveredCode((short)SBUtils.swapUInt16(FData, i));
		i += 2;
		FAlgorithm = (byte)(FData[i++] & 0xff);
		FLabels = (byte)(FData[i++] & 0xff);
		FOriginalTTL = SBUtils.swapUInt32(FData, i);
		i += 4;
		// Masking with 0xffffffffL reads the 32-bit time as unsigned, so values of 2^31 seconds or
		// more stay positive.
		FExpiration = SBUtils.unixTimeToDateTime(SBUtils.swapUInt32(FData, i) & 0xffffffffL);
		i += 4;
		FInception = SBUtils.unixTimeToDateTime(SBUtils.swapUInt32(FData, i) & 0xffffffffL);
		i += 4;
		FKeyTag = (short)SBUtils.swapUInt16(FData, i);
		i += 2;
		
		// The name is read from offset 18 and the returned offset is masked back to an unsigned
		// value.
		short[] o = new short[]{(short)i};
		FSigner = SBDNSSECUtils.readDomainName(FData, o);
		i = (int)o[0] & 0xffff;
		
		// Everything after the signer name is the signature; with 40 data bytes and a name ending
		// at 31, it is 9 bytes.
		FSignature = (byte[])system.fpc_setlength_dynarr_generic(FSignature, (byte[])new byte[(FData != null ? FData.length : 0) - i], false, true);
		SBUtils.sbMove(FData, i, FSignature, 0, (FSignature != null ? FSignature.length : 0));
		return;
	}
	
	public void setAlgorithm(byte Value)
	{
		FAlgorithm = Value;
	}
	
	/**
	 * Updates the type only when the code actually changes; setCoveredType mirrors this in the
	 * other direction.
	 */
	public final void setCoveredCode(short Value)
	{
		if (FCoveredCode != Value)
		{
			FCoveredType = SBDNSSECUtils.resourceCodeToType(Value);
			FCoveredCode = Value;
		}
	}
	
	public final void setCoveredType(TSBDNSResourceType Value)
	{
		if (Value != FCoveredType)
		{
			FCoveredCode = (short)SBDNSSECUtils.resourceTypeToCode(Value);
			FCoveredType = Value;
		}
	}
	
	public void setExpiration(Date Value)
	{
		FExpiration = Value;
	}
	
	public void setInception(Date Value)
	{
		FInception = Value;
	}
	
	public void setKeyTag(short Value)
	{
		FKeyTag = Value;
	}
	
	public void setLabels(byte Value)
	{
		FLabels = Value;
	}
	
	public void setOriginalTTL(int Value)
	{
		FOriginalTTL = Value;
	}
	
	/**
	 * Cloned so later changes to the caller's array do not affect the record; getSignature returns
	 * the internal array itself.
	 */
	public final void setSignature(byte[] Value)
	{
		FSignature = SBUtils.cloneArray(Value);
	}
	
	public void setSigner(String Value)
	{
		FSigner = Value;
	}
	
	/**
	 * Checks run in order and the first failure returns its nonzero code: algorithm, then name
	 * against signer and labels, then expiration, then inception.
	 */
	public final int validate()
	{
		int result;
		
		if (!supportedAlgorithms.contains((int)(FAlgorithm & 0xff)))
		{
			result = 42773;
			return result;
		}
	
		// The record name must lie under the signer, and the label count may not exceed the number
		// of labels in that name.
		if (!SBDNSSECUtils.isSubdomain(getName(), getSigner()) || ((getLabels() & 0xff) > SBDNSSECUtils.labelCount(getName())))
		{
			result = 42770;
			return result;
		}
	
		Date now = SBUtils.utcNow();
		// Both ends are inclusive: a signature expiring or starting exactly now is accepted.
		if (SBUtils.dateTimeToOADate(getExpiration()) >= SBUtils.dateTimeToOADate(now))
		{
			if (SBUtils.dateTimeToOADate(getInception()) <= SBUtils.dateTimeToOADate(now))
				result = 0;
			else
				result = 42772;
		}
		else
			result = 42771;
		
		return result;
	}
	
	/**
	 * Wraps a method found by name and calls it with no arguments, casting the result to a
	 * signature record.
	 */
	public static final class VirtualClassMethodProc extends FpcBaseProcVarType
	{
		public VirtualClassMethodProc(){}
		
		public VirtualClassMethodProc(Object target, String methodName,
				Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}
		
		public VirtualClassMethodProc(TMethod tMethod)
		{
			super(tMethod);
		}

		public final TElDNSSignatureRecord invoke()
		{
			return (TElDNSSignatureRecord)invokeObjectFunc(new Object[]{});
		}
	}
}
