/*
 * Models a DNS service location record whose owner name is expected as _SERVICE._PROTOCOL.DOMAIN.
 * read takes the RDATA through the base class and splits the already stored owner name into
 * service, protocol and domain. It then decodes priority, weight, port and target from the RDATA.
 * saveRData writes those four fields back in the same order, and calcRData sizes them for the base
 * prepare.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDNSServiceLocationRecord extends TElDNSResourceRecord
{
	
	protected String FDomain = "";
	protected short FPort = 0;
	protected short FPriority = 0;
	protected String FProtocol = "";
	protected String FService = "";
	protected String FTarget = "";
	protected short FWeight = 0;
	
	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	
	/**
	 * Setting the type through setResourceType also derives the matching type code.
	 */
	public TElDNSServiceLocationRecord() 
	{
		super();
		setResourceType(TSBDNSResourceType.dnsServiceLocation);
	}
	
	public static TElDNSServiceLocationRecord create(Class c) 
	{
		__fpc_virtualclassmethod_pv_t435 __fpc_virtualclassmethod_pv_t = new __fpc_virtualclassmethod_pv_t435(); 
		
		(new __fpc_virtualclassmethod_pv_t435(c, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy( __fpc_virtualclassmethod_pv_t); 
		
		return __fpc_virtualclassmethod_pv_t.invoke(); 
	} 
	
	public static TElDNSServiceLocationRecord create__fpcvirtualclassmethod__(Class c) 
	{
		return new TElDNSServiceLocationRecord();
	}
	
	public static void fpc_init_typed_consts_helper() 
	{
	}
	
	
	
	/**
	 * Copies the base fields first, then the service location fields only when record is of this
	 * class; otherwise those fields keep their current values.
	 */
	@Override
	public  void  assign(TElDNSResourceRecord record) 
	{
		super.assign(record);
		if (record instanceof TElDNSServiceLocationRecord) 
		{
			this.FDomain = ((TElDNSServiceLocationRecord) record).FDomain;
			
			short portValue = ((TElDNSServiceLocationRecord) record).FPort;
			portValue = (short) (0xFFFF & portValue);
			portValue = (short) (0xFFFF & portValue);
			
			this.FPort = (short) portValue;
			
			short priorityValue = ((TElDNSServiceLocationRecord) record).FPriority;
			priorityValue = (short) (0xFFFF & priorityValue);
			priorityValue = (short) (0xFFFF & priorityValue);
			
			this.FPriority = (short) priorityValue;
			this.FProtocol = ((TElDNSServiceLocationRecord) record).FProtocol;
			this.FService = ((TElDNSServiceLocationRecord) record).FService;
			this.FTarget = ((TElDNSServiceLocationRecord) record).FTarget;
			
			short weightValue = ((TElDNSServiceLocationRecord) record).FWeight;
			weightValue = (short) (0xFFFF & weightValue);
			weightValue = (short) (0xFFFF & weightValue);
			
			this.FWeight = (short) weightValue;
		}
	}
	
	/**
	 * Sizes the RDATA as 6 bytes for priority, weight and port, plus the target's character count,
	 * plus 2; a 16-character target gives 24.
	 */
	@Override
	public  int  calcRData() 
	{
		int result;
		result = (FTarget == null ? 0 : FTarget.length());
		result +=  6;
		result +=  2;
		return result;
	}
	
	public  String getDomain() 
	{
		String result;
		result =  this.FDomain;
		
		return result;
	}
	
	public  short getPort() 
	{
		short result;
		result = (short) (0xFFFF & this.FPort);
		result = (short) (0xFFFF & result);
		return result;
	}
	
	public  short getPriority() 
	{
		short result;
		result = (short) (0xFFFF & this.FPriority);
		result = (short) (0xFFFF & result);
		return result;
	}
	
	public  String getProtocol() 
	{
		String result;
		result =  this.FProtocol;
		
		return result;
	}
	
	public  String getService() 
	{
		String result;
		result =  this.FService;
		
		return result;
	}
	
	public  String getTarget() 
	{
		String result;
		result =  this.FTarget;
		
		return result;
	}
	
	public  short getWeight() 
	{
		short result;
		result = (short) (0xFFFF & this.FWeight);
		result = (short) (0xFFFF & result);
		return result;
	}
	
	/**
	 * Parses FName as it is already set, since the base read only fills FData. A name shorter than
	 * 2 characters or not starting with an underscore throws EElDNSSECError 42813.
	 */
	@Override
	public  void  read(byte[] data,short[] offset) 
	{
		short offsetValue = offset[0];
		offsetValue = (short) (0xFFFF & offsetValue);
		offsetValue = (short) (0xFFFF & offsetValue);
		
		short[] offsetRef = new short[1]; 
		
		offsetRef[0] = (short) offsetValue; 
		
		super.read(data, offsetRef); 
		
		offset[0] = offsetRef[0]; 
		
		// Cleared first so that parts from an earlier read never survive a name that lacks them.
		this.FDomain = "";
		this.FProtocol = "";
		this.FService = "";
		if ((FName == null ? 0 : FName.length())>= 2 && FName.charAt(0) ==  (char)0x5F) 
		{
			int sdot = SBStrUtils.stringIndexOf(FName, (char)0x2E); /* . */
			
			if (sdot >= 1) 
			{
				// Positions are 1-based. For _sip._tcp.example.com the first dot is at 5, so the
				// service is the 3 characters from position 2, sip, and removing the first 5
				// characters leaves _tcp.example.com.
				FService = SBStrUtils.stringSubstring(FName, 2 , sdot -1-1 );
				
				String tmpName = SBStrUtils.stringRemove(FName, 1, sdot);
				if ((tmpName == null ? 0 : tmpName.length())< 2 || tmpName.charAt(0)!= (char)0x5F) 
				{ /* _ */
					
					throw new EElDNSSECError(42813,"Invalid Service Location name format: %s (expected _SERVICE._PROTOCOL.DOMAIN.NAME)", FName ); 
				}
				
				// The same split on the remainder gives protocol tcp and domain example.com.
				int pdot = SBStrUtils.stringIndexOf(tmpName, (char)0x2E); /* . */
				
				if (pdot >= 1) 
				{
					FProtocol = SBStrUtils.stringSubstring(tmpName, 2 , pdot -1-1 );
					
					this.FDomain = SBStrUtils.stringRemove(tmpName, 1, pdot);
					
					String[] domainRef = new String[1]; system.fpc_initialize_array_unicodestring(domainRef, 0); 
					
					domainRef[0] = this.FDomain; 
					
					SBUtils.releaseString(domainRef); 
					
					// Priority, weight and port are 16-bit values at RDATA offsets 0, 2 and 4, and
					// the target name starts at 6, matching the order saveRData writes.
					this.FPriority = (short) (0xFFFF & SBUtils.swapUInt16(FData, 0));
					
					this.FWeight = (short) (0xFFFF & SBUtils.swapUInt16(FData, 2));
					
					this.FPort = (short) (0xFFFF & SBUtils.swapUInt16(FData, 4));
					
					this.FTarget = SBDNSSECUtils.readDomainName(FData, new short[]{(short) 6});
				}
				else
				{
					// Without a second dot, the whole remainder, underscore included, becomes the
					// protocol, and the RDATA fields keep their previous values.
					FProtocol = tmpName;
				}
			}
			else
			{
				// Without any dot, the whole name, underscore included, becomes the service.
				FService = FName;
			}
			return;
		} 
		
		throw new EElDNSSECError(42813,"Invalid Service Location name format: %s (expected _SERVICE._PROTOCOL.DOMAIN.NAME)", FName ); 
	}
	
	/**
	 * Appends priority, weight and port as 16-bit values and then the target as a domain name at
	 * posRef[0]. Each buffer is read back from its holder and the advanced position is carried
	 * forward, so prepare's RDATA length must cover these bytes, as calcRData does.
	 */
	@Override
	public  void  saveRData(byte[][] dataRef,int[] posRef) 
	{
		short priorityValue = FPriority;
		priorityValue = (short) (0xFFFF & priorityValue);
		priorityValue = (short) (0xFFFF & priorityValue);
		
		byte[][] priorityData = new byte[1][];
		system.fpc_initialize_array_dynarr(priorityData, 0);
		priorityData[0] = dataRef[0];
		
		int[] priorityPos = new int[1]; 
		
		priorityPos[0] = posRef[0]; 
		
		SBUtils.swapUInt16(priorityValue, priorityData, priorityPos); 
		
		dataRef[0] = priorityData[0];
		
		posRef[0] = priorityPos[0]; 
		
		short weightValue = FWeight;
		weightValue = (short) (0xFFFF & weightValue);
		weightValue = (short) (0xFFFF & weightValue);
		
		byte[][] weightData = new byte[1][];
		system.fpc_initialize_array_dynarr(weightData, 0);
		weightData[0] = dataRef[0];
		
		int[] weightPos = new int[1]; 
		
		weightPos[0] = posRef[0]; 
		
		SBUtils.swapUInt16(weightValue, weightData, weightPos); 
		
		dataRef[0] = weightData[0];
		
		posRef[0] = weightPos[0]; 
		
		short portValue = FPort;
		portValue = (short) (0xFFFF & portValue);
		portValue = (short) (0xFFFF & portValue);
		
		byte[][] portData = new byte[1][];
		system.fpc_initialize_array_dynarr(portData, 0);
		portData[0] = dataRef[0];
		
		int[] portPos = new int[1]; 
		
		portPos[0] = posRef[0]; 
		
		SBUtils.swapUInt16(portValue, portData, portPos); 
		
		dataRef[0] = portData[0];
		
		posRef[0] = portPos[0]; 
		String targetValue = FTarget;
		byte[][] targetData = new byte[1][];
		system.fpc_initialize_array_dynarr(targetData, 0);
		targetData[0] = dataRef[0];
		int[] targetPos = new int[1]; 
		
		targetPos[0] = posRef[0]; 
		
		SBDNSSECUtils.writeDomainName(targetValue, targetData, targetPos); 
		
		dataRef[0] = targetData[0];
		
		posRef[0] = targetPos[0]; 
	}
	
	/**
	 * The domain, service and protocol set here are not written by saveRData; prepare takes the
	 * owner name from its own argument.
	 */
	public  void  setDomain(String newValue) 
	{
		this.FDomain = newValue;
	}
	
	public  void  setPort(short newValue) 
	{
		
		short portValue = newValue;
		portValue = (short) (0xFFFF & portValue);
		portValue = (short) (0xFFFF & portValue);
		
		this.FPort = (short) portValue;
	}
	
	public  void  setPriority(short newValue) 
	{
		
		short priorityValue = newValue;
		priorityValue = (short) (0xFFFF & priorityValue);
		priorityValue = (short) (0xFFFF & priorityValue);
		
		this.FPriority = (short) priorityValue;
	}
	
	public  void  setProtocol(String newValue) 
	{
		this.FProtocol = newValue;
	}
	
	public  void  setService(String newValue) 
	{
		
		
		this.FService = newValue;
	}
	
	public  void  setTarget(String newValue) 
	{
		
		
		this.FTarget = newValue;
	}
	
	public  void  setWeight(short newValue) 
	{
		
		short weightValue = newValue;
		weightValue = (short) (0xFFFF & weightValue);
		weightValue = (short) (0xFFFF & weightValue);
		
		this.FWeight = (short) weightValue;
	}
	
	
	public static final class __fpc_virtualclassmethod_pv_t435 extends FpcBaseProcVarType 
	{
		
		public __fpc_virtualclassmethod_pv_t435(Object code,String methodName,Class[] _params) 
		{
			super(code,methodName,_params);
		}
		
		public final TElDNSServiceLocationRecord invoke() 
		{
			return (TElDNSServiceLocationRecord ) invokeObjectFunc(new Object[]{});
		} 
		
		public __fpc_virtualclassmethod_pv_t435() 
		{
			super();
		}public __fpc_virtualclassmethod_pv_t435(TMethod m) {super(m);} 
		
		
	} 
	
	
}
