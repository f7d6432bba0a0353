/*
 * Holds DNS lookup settings (port, server list, timeouts, IPv6 and security flags, an
 * allowed-status mask) and three event handlers, and resolves host names with them.
 * resolveHostName calls internalResolveHostName, which tries InetAddress first and, when that
 * throws, builds a TElDNSResolver through createResolver and queries IPv6 then IPv4 address
 * records. The resolver's key events are routed back through handleKeyNeeded and handleKeyValidate
 * to doKeyNeeded and doKeyValidate, which call the user handlers. Each lookup stores its result
 * code in FLastLookupResult, and resolveHostName reads it to decide whether to fall back to
 * SBSocket.resolveHostName.
 */
package ObnoRix.Base;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.freepascal.rtl.TObject;

public class TElDNSSettings extends TSBBaseObject
{
	protected TSBDNSKeyNeededEvent FOnKeyNeeded = new TSBDNSKeyNeededEvent();
	protected TSBDNSKeyValidateEvent FOnKeyValidate = new TSBDNSKeyValidateEvent();
	protected TSBDNSResolveEvent FOnResolve = new TSBDNSResolveEvent();
	/**
	 * Bit mask passed to SBSocket.checkLookupResult; resolveHostName also tests its lowest bit to
	 * decide whether a failed lookup may fall back to the system resolver.
	 */
	protected byte FAllowStatuses = 11;
	protected boolean FEnabled = true;
	protected short FPort = 53;
	/**
	 * Owned by this object and freed in Destroy; assign and setServers copy contents into it, so
	 * the list reference itself never changes.
	 */
	protected TElStringList FServers = new TElStringList();
	protected int FQueryTimeout = 15000;
	protected int FTotalTimeout = 30000;
	/**
	 * Zero makes createResolver ignore it and use FQueryTimeout and FTotalTimeout instead.
	 */
	protected int FSocketTimeout = 0;
	protected boolean FUseIPv6 = false;
	protected boolean FUseSecurity = false;
	protected boolean FUseSocketTimeout = true;
	/**
	 * internalResolveHostName resets it to this same value on every call, and resolveHostName
	 * treats this value as one of two that permit falling back to SBSocket.
	 */
	protected int FLastLookupResult = 42754;
	
	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	@Override
	public void Destroy()
	{
		Object[] os = {FServers};
		// freeAndNil takes a one-element array so it can null the slot, which is then written back
		// to the field.
		SBUtils.freeAndNil(os);
		FServers = (TElStringList) os[0];
		
		super.Destroy();
	}
	

	/**
	 * Copies every setting except the three event handlers; server names are copied into the
	 * existing list. A null ASettings throws NullPointerException.
	 */
	public void assign(TElDNSSettings ASettings)
	{
		FAllowStatuses = ASettings.FAllowStatuses;
		FEnabled = ASettings.FEnabled;
		FPort = ASettings.FPort;
		FServers.assign(ASettings.FServers);
		FQueryTimeout = ASettings.FQueryTimeout;
		FTotalTimeout = ASettings.FTotalTimeout;

		FSocketTimeout = ASettings.FSocketTimeout;
		FUseSocketTimeout = ASettings.FUseSocketTimeout;

		FLastLookupResult = ASettings.FLastLookupResult;

		FUseIPv6 = ASettings.FUseIPv6;
		FUseSecurity = ASettings.FUseSecurity;

	}
	
	/**
	 * A non-null address replaces the configured servers for this resolver only. The caller owns
	 * the returned resolver; internalResolveHostName frees it when done.
	 */
	public final TObject createResolver(TElStringList address)
	{
		TElDNSResolver result;

		result = new TElDNSResolver();
		
		result.setPort(FPort);

		if (address != null)
			result.getServers().assign(address);
		else
			result.getServers().assign(FServers);

		// With a socket timeout in use, the total is that timeout and each query gets an equal
		// share, capped by a nonzero FQueryTimeout. Example: socket timeout 9000 and 3 servers
		// gives total 9000 and query 3000; with FQueryTimeout 2000 the query drops to 2000.
		// Math.max keeps zero servers from dividing by zero.
		if ((!getUseSocketTimeout()) || (getSocketTimeout() == 0))
		{
			result.setQueryTimeout(FQueryTimeout);
			result.setTotalTimeout(FTotalTimeout);
		}
		else
		{
			result.setTotalTimeout(getSocketTimeout());
			result.setQueryTimeout(getSocketTimeout() / Math.max(1, result.getServers().getCount()));
	
			if (FQueryTimeout != 0)
			{
				if (result.getQueryTimeout() > FQueryTimeout)
					result.setQueryTimeout(FQueryTimeout);
			}
		}

		result.setUseIPv6(FUseIPv6);
		result.setUseSecurity(FUseSecurity);
				
		// Binds the resolver's key events to this object's handler methods by name; the Class
		// arrays must match those methods' parameter lists exactly.
		result.setOnKeyNeeded(new TSBDNSKeyNeededEvent(this, "handleKeyNeeded",
				new Class[]{TObject.class, String.class, short.class, byte.class, TElDNSPublicKeyRecord[].class, TSBBoolean.class}));
		result.setOnKeyValidate(new TSBDNSKeyValidateEvent(this, "handleKeyValidate",
				new Class[]{TObject.class, TElDNSPublicKeyRecord.class, TSBBoolean.class}));
		
		return result;
	}
	
	/**
	 * AKeys is an out parameter whose element 0 the handler may replace; it must hold at least one
	 * element. Nothing happens when no handler is set.
	 */
	public void doKeyNeeded(String ADomain, short ADataType, byte AStatus, final TElDNSPublicKeyRecord[] AKeys, TSBBoolean Abort)
	{
		short lDataType = ADataType;
		byte lStatus = AStatus;
		if (FOnKeyNeeded.method.code != null)
		{
			TElDNSPublicKeyRecord[] lKeys = new TElDNSPublicKeyRecord[]{AKeys[0]};
			FOnKeyNeeded.invoke(this, ADomain, lDataType, lStatus, lKeys, Abort);
			AKeys[0] = lKeys[0];
		}
	}
	
	public void doKeyValidate(TElDNSPublicKeyRecord AKey, TSBBoolean Abort)
	{
		if (FOnKeyValidate.method.code != null)
			FOnKeyValidate.invoke(this, AKey, Abort);
	}
	
	public void doResolve(String ADomain, TElDNSResourceRecordSet AResources, int APacketID, byte AStatus)
	{
		byte lStatus = AStatus;
		if (FOnResolve.method.code != null)
			FOnResolve.invoke(this, ADomain, AResources, APacketID, lStatus);
	}
	
	public byte getAllowStatuses()
	{
		return FAllowStatuses;
	}
	
	public boolean getEnabled()
	{
		return FEnabled;
	}
	
	/**
	 * Returns a copy, so changing the result does not change the stored handler; the setters
	 * likewise copy into the stored event.
	 */
	public TSBDNSKeyNeededEvent getOnKeyNeeded()
	{
		TSBDNSKeyNeededEvent result = new TSBDNSKeyNeededEvent();
		FOnKeyNeeded.fpcDeepCopy(result);
		return result;
	}
	
	public TSBDNSKeyValidateEvent getOnKeyValidate()
	{
		TSBDNSKeyValidateEvent result = new TSBDNSKeyValidateEvent();
		FOnKeyValidate.fpcDeepCopy(result);
		return result;
	}
	
	public TSBDNSResolveEvent getOnResolve()
	{
		TSBDNSResolveEvent result = new TSBDNSResolveEvent();
		FOnResolve.fpcDeepCopy(result);
		return result;
	}
	
	public short getPort()
	{
		return FPort;
	}
	
	public int getQueryTimeout()
	{
		return FQueryTimeout;
	}
	
	/**
	 * Returns the live list, so edits change these settings directly.
	 */
	public TElStringList getServers()
	{
		return FServers;
	}
	
	public int getSocketTimeout()
	{
		return FSocketTimeout;
	}
	
	public int getTotalTimeout()
	{
		return FTotalTimeout;
	}
	
	public boolean getUseIPv6()
	{
		return FUseIPv6;
	}
	
	public boolean getUseSecurity()
	{
		return FUseSecurity;
	}
	
	public boolean getUseSocketTimeout()
	{
		return FUseSocketTimeout;
	}
	
	/**
	 * The sender from the resolver is dropped; doKeyNeeded reports this settings object as the
	 * sender instead.
	 */
	public final void handleKeyNeeded(TObject ASender, String ADomain, short ADataType, byte AStatus, final TElDNSPublicKeyRecord[] AKeys, TSBBoolean Abort)
	{
		TElDNSPublicKeyRecord[] lKeys = new TElDNSPublicKeyRecord[]{AKeys[0]};
		doKeyNeeded(ADomain, ADataType, AStatus, lKeys, Abort);
		AKeys[0] = lKeys[0];
	}
	
	public final void handleKeyValidate(TObject ASender, TElDNSPublicKeyRecord AKey, TSBBoolean Abort)
	{
		doKeyValidate(AKey, Abort);
	}
	
	public final InetAddress internalResolveHostName(String ADomain, boolean AUseIPv6) throws UnknownHostException
	{
		InetAddress lIres = null;
		TElDNSResourceRecordSet lResources = null;
		TElDNSResolver lRes = null;
		try
		{
			// Reset first so a stale code from an earlier call cannot steer the fallback in
			// resolveHostName.
			FLastLookupResult = 42754;
			
			if (!FEnabled)
				lIres = SBSocket.resolveHostName(ADomain, AUseIPv6);
			else if (!SBStrUtils.stringEquals(ADomain, "localhost", true))
			{
				try
				{
					// When InetAddress returns an IPv6 address but IPv6 was not asked for, the
					// result is dropped and null is returned without a DNS query.
					lIres = InetAddress.getByName(ADomain);
					if (SBSocket.isIPv6Address(lIres) && !AUseIPv6)
						lIres = null;
				}
				catch(Exception x)
				{
					// If defaultExceptionHandler returns true, the exception is rethrown;
					// otherwise the lookup continues against DNS servers.
					if (SBUtils.defaultExceptionHandler(x))
					{
						throw x;
					}
	
					// the system resolver failed, so the DNS servers are queried directly
					TElStringList lDNSServers = null;
					try
					{
						// With no configured servers, system name servers go into a temporary
						// list; if none are found, a distinct result code is stored and null is
						// returned. Otherwise lDNSServers stays null, so createResolver falls back
						// to FServers.
						if (FServers.getCount() == 0)
						{
							lDNSServers = new TElStringList();
			
							if (!SBDNSSEC.checkSystemNameServers(lDNSServers, FUseIPv6))
							{
								FLastLookupResult = 42756;
								return lIres;
							}
						}
						
						lRes = (TElDNSResolver)(createResolver(lDNSServers));
						lResources = new TElDNSResourceRecordSet();
						try
						{
						
							byte stat;
							
							// IPv6 records are tried first and returned on success; any failure
							// falls through to the IPv4 query.
							if (AUseIPv6)
							{
								byte[] staB0 = new byte[1];
								int b = lRes.lookup(ADomain, TSBDNSResourceType.dnsIPv6Address, lResources, staB0);
								stat = staB0[0];
								doResolve(ADomain, lResources, b, stat);
								FLastLookupResult = b;
								
								// Only when the configured servers were used, the resolver's
								// server list is copied back into FServers.
								if (lDNSServers == null)
									FServers.assign(lRes.getServers());
								
								if (SBSocket.checkLookupResult(FUseSecurity, FAllowStatuses, FLastLookupResult, stat))
								{
									try
									{
										// Only the first record is used.
										lIres = InetAddress.getByName( ((TElDNSIPv6AddressRecord)lResources.getItem(0)).getAddress());
										return lIres;
									}
									catch(Exception ex)
									{
										if (SBUtils.defaultExceptionHandler(ex))
										{
											throw ex;
										}
									}
								}
							}
							byte[] staB0 = new byte[1];
							int b = lRes.lookup(ADomain, TSBDNSResourceType.dnsIPv4Address, lResources, staB0);
							stat = staB0[0];
							doResolve(ADomain, lResources, b, stat);
							FLastLookupResult = b;
							
							if (lDNSServers == null)
								FServers.assign(lRes.getServers());
							
							if (SBSocket.checkLookupResult(FUseSecurity, FAllowStatuses, FLastLookupResult, stat))
							{
								try
								{
									lIres = InetAddress.getByName( ((TElDNSIPv4AddressRecord)lResources.getItem(0)).getAddress());
								}
								catch(Exception ex)
								{
									if (SBUtils.defaultExceptionHandler(ex))
									{
										throw ex;
									}
								}
							}
						}
						finally
						{
							Object[] os = {lResources};
							SBUtils.freeAndNil(os);
							lResources = (TElDNSResourceRecordSet) os[0];
						}
					}
					finally
					{
						// lDNSServers is null when FServers was used, so only a temporary list is
						// freed here, never FServers.
						Object[] os = {lRes};
						SBUtils.freeAndNil(os);
						lRes = (TElDNSResolver) os[0];
						Object[] os1 = {lDNSServers};
						SBUtils.freeAndNil(os1);
						lDNSServers = (TElStringList) os1[0];
					}
				}
			}
			else
			{
				// localhost is answered without any lookup, using the loopback address of the
				// requested family.
				if (!AUseIPv6)
				{
					lIres = InetAddress.getByName("127.0.0.1");
				}
				else
				{ 
					lIres = InetAddress.getByName("::1");
				}
			}
			
			return lIres;
		}
		catch(java.net.UnknownHostException e)
		{
			throw e;
		}
	}
	
	/**
	 * Falls back to SBSocket only when the DNS path returned null, the settings are enabled, the
	 * lowest AllowStatuses bit is set, and the last result is one of two codes. Example: the
	 * default mask 11 has 11 & 1 = 1, and a call that discarded an IPv6 answer leaves the reset
	 * code 42754, so the system resolver is tried.
	 */
	public final InetAddress resolveHostName(String ADomain, boolean AUseIPv6) throws UnknownHostException
	{
		InetAddress result = null;
		
		result = internalResolveHostName(ADomain, AUseIPv6);
		
		if ((result == null) && FEnabled)
		{
			if (((getAllowStatuses() & 1) == 1) &&
				((FLastLookupResult == 42752) || (FLastLookupResult == 42754)))
					result = SBSocket.resolveHostName(ADomain, AUseIPv6);
		}
		
		return result;
	}
	
	public void setAllowStatuses(byte se)
	{
		FAllowStatuses = se;
	}
	
	public void setEnabled(boolean Value)
	{
		FEnabled = Value;
	}
	
	/**
	 * Copies Value into the stored event; a null Value throws.
	 */
	public void setOnKeyNeeded(TSBDNSKeyNeededEvent Value)
	{
		Value.fpcDeepCopy(FOnKeyNeeded);
	}
	
	public void setOnKeyValidate(TSBDNSKeyValidateEvent Value)
	{
		Value.fpcDeepCopy(FOnKeyValidate);
	}
	
	public void setOnResolve(TSBDNSResolveEvent Value)
	{
		Value.fpcDeepCopy(FOnResolve);
	}
	
	public void setPort(short v)
	{
		FPort = v;
	}
	
	public void setQueryTimeout(int Value)
	{
		FQueryTimeout = Value;
	}
	
	public final void setServers(TElStringList Value)
	{
		FServers.assign(Value);
	}
	
	public void setSocketTimeout(int Value)
	{
		FSocketTimeout = Value;
	}
	
	public void setTotalTimeout(int Value)
	{
		FTotalTimeout = Value;
	}
	
	public void setUseIPv6(boolean Value)
	{
		FUseIPv6 = Value;
	}
	
	public void setUseSecurity(boolean Value)
	{
		FUseSecurity = Value;
	}
	
	public void setUseSocketTimeout(boolean Value)
	{
		FUseSocketTimeout = Value;
	}

}
