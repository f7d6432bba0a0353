/*
 * Holds one DNS resource record's owner name, type, class, time to live and a data buffer, and
 * moves the record to and from wire form. prepare asks calcRData for the RDATA size and then
 * writes the name, type code, class, TTL, RDATA length and, through saveRData, the RDATA into
 * FData. read instead fills FData with only the RDATA that follows a 16-bit length. write copies
 * whatever FData holds to a stream. Here calcRData and saveRData only throw, so only subclasses
 * that override them can be prepared. setType and setCode keep FType and FTypeCode matched.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSResourceRecord extends TSBBaseObject
{
	
	protected short FClass = 0;
	/**
	 * Holds the full encoded record after prepare but only the RDATA after read; write emits it as
	 * it is.
	 */
	protected byte[] FData = new byte[0];
	protected String FName = SBStrUtils.EmptyString;
	protected int FTimeToLive = 0;
	protected TSBDNSResourceType FType = TSBDNSResourceType.dnsUnknownResource;
	protected short FTypeCode = 0;
	
	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	
	/**
	 * Builds the instance through a procedure-variable wrapper bound to the static
	 * create__fpcvirtualclassmethod__ named for class c, deep-copied into a fresh wrapper before
	 * invoke.
	 */
	public static TElDNSResourceRecord create(Class<? extends TElDNSResourceRecord> c) 
	{
		__fpc_virtualclassmethod_pv_t92 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t92(); 
		
		(new __fpc_virtualclassmethod_pv_t92(c, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy( __fpc_virtualclassmethod_pv_t); 
		
		return __fpc_virtualclassmethod_pv_t.invoke(); 
	} 
	
	public static TElDNSResourceRecord create__fpcvirtualclassmethod__(Class<? extends TElDNSResourceRecord> c) 
	{
		return new TElDNSResourceRecord();
	}
	
	public static void fpc_init_typed_consts_helper() 
	{
	}
	
	
	
	/**
	 * Copies every field from record. The data buffer is cloned so the two records never share
	 * bytes, and a null buffer becomes an empty one. A null record throws NullPointerException.
	 */
	public  void  assign(TElDNSResourceRecord  record) 
	{
		this.FName = record.FName;
		this.FTimeToLive = record.FTimeToLive;
		this.FType = record.FType;
		this.FTypeCode = record.FTypeCode;
		this.FClass = record.FClass;
		this.FData = record.FData == null ? new byte[0] : record.FData.clone();
	}
	
	/**
	 * Gives prepare the RDATA size in bytes; this version always throws EElNotImplementedError
	 * naming the runtime class.
	 */
	public  int  calcRData() 
	{
		String[] message = new String[1]; system.fpc_initialize_array_unicodestring(message,0);{
			message[0] = ""; 
			system.fpc_unicodestr_concat(message,"\"CalcRData\" is not implemented in class ",getClass().getName());
			
		};
		throw new EElNotImplementedError(message[0]);
	}
	
	public  byte[] getData() 
	{
		byte[] result;
		result =  this.FData;
		
		return result;
	}
	
	public  String getName() 
	{
		String result;
		result =  this.FName;
		
		return result;
	}
	
	public  short getResourceClass() 
	{
		short result;
		result = (short) (0xFFFF & this.FClass);
		result = (short) (0xFFFF & result);
		return result;
	}
	
	public  short getResourceCode() 
	{
		short result;
		result = (short) (0xFFFF & this.FTypeCode);
		result = (short) (0xFFFF & result);
		return result;
	}
	
	public  TSBDNSResourceType getResourceType() 
	{
		TSBDNSResourceType result;
		result = TSBDNSResourceType.dnsUnknownResource;
		result =  this.FType;
		
		return result;
	}
	
	public  int getTimeToLive() 
	{
		int result;
		result =  this.FTimeToLive;
		
		return result;
	}
	
	/**
	 * Encodes the whole record into FData: owner name from domainName, 2-byte type code, 2-byte
	 * class, 4-byte timeToLive, 2-byte RDATA length, then saveRData's bytes; FName and FTimeToLive
	 * are not read here.
	 */
	public  void  prepare(String domainName,int  timeToLive) 
	{
		int rDataLength = calcRData();
		
		// Reserves the RDATA size plus 12 fixed bytes plus one byte per domainName character, so
		// "a.b" with 10 RDATA bytes gives 25.
		FData = (byte[]) system.fpc_setlength_dynarr_generic(FData, new byte[rDataLength + 2 + 4 + 2 + 2 + 2  + (domainName == null ? 0 : domainName.length())],false,true);
		
		byte[][] nameData = new byte[1][];
		system.fpc_initialize_array_dynarr(nameData, 0);
		nameData[0] = FData;
		
		int[] namePos = new int[1]; 
		
		namePos[0] = 0; 
		
		// Each writer takes the buffer and position in one-element holders and advances the
		// position. FData is read back from the holder after every call, so any array the writer
		// puts there is kept.
		SBDNSSECUtils.writeDomainName(domainName, nameData, namePos); 
		
		FData = nameData[0];
		
		int pos = namePos[0]; 
		
		short typeCode = FTypeCode;
		typeCode = (short) (0xFFFF & typeCode);
		typeCode = (short) (0xFFFF & typeCode);
		
		byte[][] typeCodeData = new byte[1][];
		system.fpc_initialize_array_dynarr(typeCodeData, 0);
		typeCodeData[0] = FData;
		
		int[] typeCodePos = new int[1]; 
		
		typeCodePos[0] = pos; 
		
		SBUtils.swapUInt16(typeCode, typeCodeData, typeCodePos); 
		
		FData = typeCodeData[0];
		
		pos = typeCodePos[0]; 
		
		short resourceClass = FClass;
		resourceClass = (short) (0xFFFF & resourceClass);
		resourceClass = (short) (0xFFFF & resourceClass);
		
		byte[][] classData = new byte[1][];
		system.fpc_initialize_array_dynarr(classData, 0);
		classData[0] = FData;
		
		int[] classPos = new int[1]; 
		
		classPos[0] = pos; 
		
		SBUtils.swapUInt16(resourceClass, classData, classPos); 
		
		FData = classData[0];
		
		pos = classPos[0]; 
		
		int ttl = timeToLive;
		
		byte[][] ttlData = new byte[1][];
		system.fpc_initialize_array_dynarr(ttlData, 0);
		ttlData[0] = FData;
		
		int[] ttlPos = new int[1]; 
		
		ttlPos[0] = pos; 
		
		SBUtils.swapUInt32(ttl, ttlData, ttlPos); 
		
		FData = ttlData[0];
		
		pos = ttlPos[0]; 
		
		// Only the low 16 bits of the size are written, so 70000 would be stored as 4464.
		short rDataLength16 = (short) rDataLength;
		rDataLength16 = (short) (0xFFFF & rDataLength16);
		rDataLength16 = (short) (0xFFFF & rDataLength16);
		
		byte[][] lengthData = new byte[1][];
		system.fpc_initialize_array_dynarr(lengthData, 0);
		lengthData[0] = FData;
		
		int[] lengthPos = new int[1]; 
		
		lengthPos[0] = pos; 
		
		SBUtils.swapUInt16(rDataLength16, lengthData, lengthPos); 
		
		FData = lengthData[0];
		
		pos = lengthPos[0]; 
		
		byte[][] rData = new byte[1][];
		system.fpc_initialize_array_dynarr(rData, 0);
		rData[0] = FData;
		
		int[] rDataPos = new int[1]; 
		
		rDataPos[0] = pos; 
		
		saveRData(rData, rDataPos); 
		
		FData = rData[0];
	}
	
	/**
	 * Reads a 16-bit RDATA length at offset[0], passes the length position and the first and last
	 * data positions to checkBufferBounds, copies the data into FData and moves offset[0] past it.
	 * With offset 10 and length 4, bytes 12 to 15 are copied and offset becomes 16. Offsets are
	 * treated as unsigned 16-bit values.
	 */
	public  void  read(byte[] Data,short[] offset) 
	{
		// Cleared first so that a zero length leaves FData empty instead of holding earlier bytes.
		FData = new byte[0];
		
		short offsetValue = offset[0];
		offsetValue = (short) (0xFFFF & offsetValue);
		offsetValue = (short) (0xFFFF & offsetValue);
		
		SBDNSSECUtils.checkBufferBounds(Data, offsetValue); 
		
		int rDataLength = SBUtils.swapUInt16(Data, offset[0] & 0xFFFF) & 0xFFFF;
		
		offset[0] +=  2; 
		
		if (rDataLength > 0)
		{
			short dataOffset = offset[0];
			dataOffset = (short) (0xFFFF & dataOffset);
			dataOffset = (short) (0xFFFF & dataOffset);
			
			SBDNSSECUtils.checkBufferBounds(Data, dataOffset); 
			
			// Capped at 0xFFFF because the index is checked as a 16-bit offset.
			int lastIndex = Math.min((dataOffset & 0xFFFF) + rDataLength - 1, 0xFFFF);
			
			SBDNSSECUtils.checkBufferBounds(Data, (short) lastIndex); 
			
			FData = (byte[]) system.fpc_setlength_dynarr_generic(FData, new byte[rDataLength],false,true);
			
			SBUtils.sbMove(Data, offset[0] & 0xFFFF, FData, 0, rDataLength); 
			
			offset[0] +=  rDataLength; 
		}
	}
	
	/**
	 * Writes this record's RDATA into dataRef[0] at posRef[0] and advances posRef; subclasses
	 * supply the format.
	 */
	public  void  saveRData(byte[][] dataRef,int[] posRef) 
	{
		throw new EElNotImplementedError("Not implemented");
	}
	
	/**
	 * Stores the code only when it differs, then derives FType from it so the pair stays
	 * consistent.
	 */
	public final void setCode(short  code) 
	{
		int nc = code;
		nc = (nc & 0xFFFF);
		nc = (nc & 0xFFFF);
		if ( ((this.FTypeCode & 0xFFFF)) !=  nc)
		{
			this.FTypeCode = (short) nc;
			this.FType = SBDNSSECUtils.resourceCodeToType(this.FTypeCode);
		}
	}
	
	public  void  setName(String  newValue) 
	{
		
		
		this.FName = newValue;
	}
	
	public  void  setResourceClass(short  rclass) 
	{
		
		short classValue = rclass;
		classValue = (short) (0xFFFF & classValue);
		classValue = (short) (0xFFFF & classValue);
		
		this.FClass = (short) classValue;
	}
	
	public final void setResourceCode(short  code) 
	{
		
		short codeValue = code;
		codeValue = (short) (0xFFFF & codeValue);
		codeValue = (short) (0xFFFF & codeValue);
		
		setCode((short) codeValue);
	}
	
	public final void setResourceType(TSBDNSResourceType  newValue) 
	{
		
		
		setType(newValue);
	}
	
	public  void  setTimeToLive(int  newValue) 
	{
		
		
		this.FTimeToLive = newValue;
	}
	
	/**
	 * Ordinal 0 gives type code 0 and any other type is looked up. Nothing changes when the
	 * ordinal already matches, and a null value throws NullPointerException.
	 */
	public final void setType(TSBDNSResourceType  newValue) 
	{
		if ( newValue.fpcOrdinal() != this.FType.fpcOrdinal())
		{
			this.FType = newValue;
			switch (this.FType.fpcOrdinal())
			{
				case 0:  
				{
					this.FTypeCode = 0;
				}
				break;
				default:
				{
					this.FTypeCode = (short) (0xFFFF & SBDNSSECUtils.resourceTypeToCode(this.FType));
				}
			} //switch
		}
	}
	
	/**
	 * Writes nothing when FData is empty, which is the state after construction or after reading
	 * zero-length RDATA.
	 */
	public  void  write(TElStream stream) 
	{
		if ((FData == null ? 0 : FData.length)> 0)
		{
			stream.write(FData, 0, FData == null ? 0 : FData.length); 
		}
	}
	
	
	public static final class __fpc_virtualclassmethod_pv_t92 extends FpcBaseProcVarType 
	{
		
		public __fpc_virtualclassmethod_pv_t92(Object code,String methodName,Class[] _params) 
		{
			super(code,methodName,_params);
		}
		
		public final TElDNSResourceRecord invoke() 
		{
			return (TElDNSResourceRecord ) invokeObjectFunc(new Object[]{});
		} 
		
		public __fpc_virtualclassmethod_pv_t92() 
		{
			super();
		}public __fpc_virtualclassmethod_pv_t92(TMethod m) {super(m);} 
		
		
	} 
	
	
	
}
