/*
 * Sends port-knock sequences: short TCP connection attempts or one-byte UDP datagrams to a list of
 * ports on a target host. Comma-separated rule strings are parsed by parseRuleString into two
 * entry lists, one for before connecting and one for after disconnecting. knock walks the chosen
 * list over a single internal socket, first copying the SOCKS, web-tunnel and local-binding
 * settings held here onto it. DNS events raised by that socket are passed on to the handlers set
 * on this object, with this object as the sender.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPortKnock extends TSBBaseObject
{
	/**
	 * Created once in the constructor and reused for every entry of every knock; it carries the
	 * DNS settings and IPv6 flags directly.
	 */
	protected TElSocket FSocket;
	/**
	 * User handlers, stored by deep copy through the event setters and invoked from the handle*
	 * methods below.
	 */
	protected TSBDNSKeyNeededEvent FOnDNSKeyNeeded = new TSBDNSKeyNeededEvent();
	protected TSBDNSKeyValidateEvent FOnDNSKeyValidate = new TSBDNSKeyValidateEvent();
	protected TSBDNSResolveEvent FOnDNSResolve = new TSBDNSResolveEvent();
	/**
	 * Both lists own their TElPortKnockEntry objects, which clearPorts frees.
	 */
	protected ArrayList FBeforeList = new ArrayList();
	protected ArrayList FAfterList = new ArrayList();
	/**
	 * Rule text is kept exactly as set; the lists above hold its parsed form.
	 */
	protected String FBeforeConnectRules;
	protected String FAfterDisconnectRules;
	protected boolean FUseWebTunneling;
	protected String FWebTunnelAddress;
	protected int FWebTunnelPort;
	protected int FWebTunnelAuthentication;
	protected String FWebTunnelUserId;
	protected String FWebTunnelPassword;
	protected TElStringList FWebTunnelRequestHeaders;
	protected TElStringList FWebTunnelResponseHeaders;
	protected TElClientSocketBinding FSocketBinding;
	protected String FWebTunnelResponseBody;
	/**
	 * Reset to 0 before each entry and refreshed from the socket afterwards, so it reflects the
	 * last entry knock attempted.
	 */
	protected int FProxyResult;
	/**
	 * A non-empty value overrides the address passed to knock.
	 */
	protected String FAddress;
	protected boolean FUseSocks;
	protected int FSocksPort;
	protected String FSocksUserCode;
	protected String FSocksPassword;
	protected int FSocksVersion;
	protected String FSocksServer;
	protected int FSocksAuthentication;
	protected boolean FSocksResolveAddress;
	protected boolean FSocksUseIPv6;


	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Routes the socket's three DNS events to this object's handle* methods, then sets defaults:
	 * SOCKS off on port 1080, version 1, web tunnel port 3128.
	 */
	public TElPortKnock()
	{
		FSocket = new TElSocket();
		FSocket.setOnDNSKeyNeeded(new TSBDNSKeyNeededEvent(this, "handleDNSKeyNeeded", new Class[]{TObject.class, String.class, short.class, byte.class, TElDNSPublicKeyRecord[].class, TSBBoolean.class}));
		FSocket.setOnDNSKeyValidate(new TSBDNSKeyValidateEvent(this, "handleDNSKeyValidate", new Class[]{TObject.class, TElDNSPublicKeyRecord.class, TSBBoolean.class}));
		FSocket.setOnDNSResolve(new TSBDNSResolveEvent(this, "handleDNSResolve", new Class[]{TObject.class, String.class, TElDNSResourceRecordSet.class, int.class, byte.class}));
		FUseSocks = false;
		FSocksPort = 1080;
		FSocksUserCode = "";
		FSocksPassword = "";
		FSocksVersion = 1;
		FWebTunnelPort = 3128;
		FProxyResult = 0;
		FWebTunnelResponseBody = "";
		FSocketBinding = new TElClientSocketBinding();
		FWebTunnelRequestHeaders = new TElStringList();
		FWebTunnelResponseHeaders = new TElStringList();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Validates only: a null knock means the parse adds nothing to any list.
	 */
	public static boolean testRuleString(Class<? extends TElPortKnock> _self, String s)
	{
		return parseRuleString(_self, s, false, null);
	}

	// protocol 0 is TCP, 1 is UDP
	public static boolean parseRuleString(Class<? extends TElPortKnock> _self, String s, boolean anAfterList, TElPortKnock knock)
	{
		// Returns false on the first bad item. With a knock given, its list is cleared first, so
		// entries parsed before the failing item stay in it.
		boolean result = false;
		String[] parts = new String[0];
		if (knock != null)
		{
			knock.clearPorts(anAfterList);
		}
		parts = SBStrUtils.stringSplit(s, (char)(int)',');
		for (int i = 0; i < (int)((parts != null) ? parts.length : 0); i++)
		{
			s = SBStrUtils.stringTrim(parts[i]);
			int pos = 0;
			pos = SBStrUtils.stringIndexOf(s, (char)(int)':');
			// An item with a colon not in first position is read as port:protocol. A leading colon
			// takes the branch below instead.
			if (pos >= 1)
			{
				{
					int[] code = new int[1];
					int port = system.fpc_val_sint_unicodestr(4, SBStrUtils.stringSubstring(s, (int)(1), (int)(pos - 1)), code);
					String protocol = SBStrUtils.lowerCase(SBStrUtils.stringSubstring(s, (int)(pos + 1), (int)((int)(s != null ? s.length() : 0) - pos)));
					// code[0] is nonzero when the port text is not a valid integer. With a colon
					// present, that fails the whole rule.
					if (code[0] != 0)
					{
						return result;
					}
					{
						// Protocol text is lowercased first, so "UDP" and "udp" match alike. The
						// tcp comparison adds protocol 0, the udp one protocol 1, and any other
						// text ends the parse with false.
						if (system.fpc_unicodestr_compare_equal(protocol, "tcp") != 0)
						{
							if (knock != null)
								knock.addPort(port, 0, anAfterList);
						}
						else if (system.fpc_unicodestr_compare_equal(protocol, "udp") != 0)
						{
							if (knock != null)
								knock.addPort(port, 1, anAfterList);
						}
						else
							return result;
					}
				}
			}
			else
			{
				// An item without a colon is a TCP port. A non-numeric item here is skipped
				// without failing, so "1000, x" still yields true with one entry.
				int[] code = new int[1];
				int port = system.fpc_val_sint_unicodestr(4, s, code);
				if (code[0] == 0)
				{
					if (knock != null)
						knock.addPort(port, 0, anAfterList);
				}
			}
		}
		// Example: "7000:udp, 8000" adds UDP 7000 and TCP 8000 and returns true. An empty string
		// yields one empty item, which is skipped, and returns true.
		result = true;
		return result;
	}

	/**
	 * The mask and cast back leave the bits unchanged. The event is re-raised only when a user
	 * handler is assigned; otherwise handled is left as the socket passed it.
	 */
	public final void handleDNSKeyNeeded(TObject sender, String name, short qclass, byte keyType, TElDNSPublicKeyRecord[] key, TSBBoolean handled)
	{
		int qclassValue = (int)(qclass & 0xFFFF);
		int keyTypeValue = (int)(keyType & 0xFF);
		if (FOnDNSKeyNeeded.method.code != null)
			FOnDNSKeyNeeded.invoke((TObject)this, name, (short)(qclassValue), (byte)(keyTypeValue), key, handled);
	}

	public final void handleDNSKeyValidate(TObject sender, TElDNSPublicKeyRecord key, TSBBoolean valid)
	{
		// Unlike the other two events, a missing handler throws error 42832 rather than silently
		// accepting the key.
		if (FOnDNSKeyValidate.method.code == null)
		{
			throw new EElPortKnockError((int)(42832), "DNS key validation handler is not assigned. Please handle the OnDNSKeyValidate event and implement proper key validation code there.");
		}
		else
		{
			FOnDNSKeyValidate.invoke((TObject)this, key, valid);
		}
	}

	public final void handleDNSResolve(TObject sender, String name, TElDNSResourceRecordSet resourceRecordSet, int status, byte statusCode)
	{
		int statusCodeValue = (int)(statusCode & 0xFF);
		// Re-raised only when a user handler is assigned.
		if (FOnDNSResolve.method.code != null)
			FOnDNSResolve.invoke((TObject)this, name, resourceRecordSet, status, (byte)(statusCodeValue));
	}

	/**
	 * AfterDisconnect chooses between the two lists. An empty list sends nothing but still copies
	 * the settings onto the socket.
	 */
	public final void knock(String Address, boolean AfterDisconnect)
	{
		byte[] b = new byte[0];
		TElPortKnockEntry entry = null;
		EObnoRixError recErr = null;
		int sentCnt = 0;
		ArrayList list = null;
		if (!AfterDisconnect)
		{
			list = FBeforeList;
		}
		else
		{
			list = FAfterList;
		}
		if (!SBStrUtils.stringIsEmpty(FAddress))
		{
			Address = FAddress;
		}
		// The socket's settings are refreshed from this object's fields on every call, so changes
		// made between knocks take effect.
		FSocket.setUseSocks(getUseSocks());
		FSocket.setSocksAuthentication(getSocksAuthentication());
		FSocket.setSocksPassword(getSocksPassword());
		FSocket.setSocksUserCode(getSocksUserCode());
		FSocket.setSocksPort(getSocksPort());
		FSocket.setSocksResolveAddress(getSocksResolveAddress());
		FSocket.setSocksServer(getSocksServer());
		FSocket.setSocksPort(getSocksPort());
		FSocket.setSocksVersion(getSocksVersion());
		FSocket.setSocksUseIPv6(FSocksUseIPv6);
		FSocket.setUseWebTunneling(getUseWebTunneling());
		FSocket.setWebTunnelAddress(getWebTunnelAddress());
		FSocket.setWebTunnelPort(getWebTunnelPort());
		FSocket.setWebTunnelAuthentication(getWebTunnelAuthentication());
		FSocket.setWebTunnelUserId(getWebTunnelUserId());
		FSocket.setWebTunnelPassword(getWebTunnelPassword());
		// The headers are copied by assign, so the socket never shares the list returned by
		// getWebTunnelRequestHeaders.
		FSocket.getWebTunnelRequestHeaders().assign(getWebTunnelRequestHeaders());
		FSocket.setOutgoingLocalBinding(getSocketBinding());
		{
			int lastIndex;
			{
				int I = -1;
				lastIndex = list.getCount() - 1;
				if (lastIndex >= 0)
					do
					{
						I = I + 1;
						entry = (TElPortKnockEntry)list.getItem(I);
						FProxyResult = 0;
						FSocket.setAddress(Address);
						FSocket.setPort(entry.Port);
						FSocket.setSocketType(entry.Protocol);
						try
						{
							try
							{
								// UDP: bind, send a single zero byte, close. The port passed to
								// sendTo keeps only its low 16 bits.
								if (entry.Protocol == 1)
								{
									FSocket.bind(true);
									b = (byte[])system.fpc_setlength_dynarr_generic(b, new byte[1], false, true);
									int[] tempVar = new int[]{ sentCnt };
									FSocket.sendTo(b, (int)(0), (int)(1), tempVar, Address, (short)(entry.Port & 0xffff));
									sentCnt = tempVar[0];
									FSocket.close(true);
								}
								else
								{
									// TCP: the connect is started and the socket is torn down at
									// once in both directions. No data is sent.
									FSocket.startAsyncConnect();
									FSocket.shutdownSocket(TElShutdownDirection.sdSendAndReceive);
									FSocket.close(true);
								}
							}
							finally
							{
								// Runs even when the knock fails, so proxy result and web-tunnel
								// response fields describe the entry that was tried last.
								FProxyResult = FSocket.getProxyResult();
								FWebTunnelResponseHeaders.assign(FSocket.getWebTunnelResponseHeaders());
								FWebTunnelResponseBody = FSocket.getWebTunnelResponseBody();
								FSocket.close(true);
							}
						}
						catch (EElSocketError recErr1)
						{
							// A socket error stops the remaining entries and is rethrown with the
							// same code and message as a port-knock error.
							recErr = recErr1;
							throw new EElPortKnockError((int)(recErr.getErrorCode()), recErr.getMessage());
						}
					} while (!(lastIndex <= I));
			}
		}
	}

	@Override
	public void Destroy()
	{
		// Entries are freed before their lists, since freeing a list does not free the objects it
		// holds.
		clearPorts(true);
		clearPorts(false);
		// Passing the field in a one-element array lets freeAndNil free it and return null, which
		// is written back into the field.
		Object[] beforeListRef = new Object[]{FBeforeList};
		SBUtils.freeAndNil(beforeListRef);
		FBeforeList = (ArrayList)beforeListRef[0];
		Object[] afterListRef = new Object[]{FAfterList};
		SBUtils.freeAndNil(afterListRef);
		FAfterList = (ArrayList)afterListRef[0];
		Object[] socketRef = new Object[]{FSocket};
		SBUtils.freeAndNil(socketRef);
		FSocket = (TElSocket)socketRef[0];
		Object[] requestHeadersRef = new Object[]{FWebTunnelRequestHeaders};
		SBUtils.freeAndNil(requestHeadersRef);
		FWebTunnelRequestHeaders = (TElStringList)requestHeadersRef[0];
		Object[] responseHeadersRef = new Object[]{FWebTunnelResponseHeaders};
		SBUtils.freeAndNil(responseHeadersRef);
		FWebTunnelResponseHeaders = (TElStringList)responseHeadersRef[0];
		Object[] bindingRef = new Object[]{FSocketBinding};
		SBUtils.freeAndNil(bindingRef);
		FSocketBinding = (TElClientSocketBinding)bindingRef[0];
		super.Destroy();
	}

	public final void addPort(int port, int protocol, boolean afterList)
	{
		// Port 0 is ignored. No other range check is made, and the protocol is stored as given.
		if (port == 0)
		{
			return;
		}
		TElPortKnockEntry entry = null;
		ArrayList list = null;
		if (!afterList)
		{
			list = FBeforeList;
		}
		else
		{
			list = FAfterList;
		}
		entry = new TElPortKnockEntry();
		entry.Port = port;
		entry.Protocol = protocol;
		list.add_2((Object)entry);
	}

	/**
	 * Frees every entry, then empties the list. Each slot is nulled before its entry is freed so
	 * the list never holds a freed object.
	 */
	public final void clearPorts(boolean afterList)
	{
		ArrayList list = null;
		TElPortKnockEntry entry = null;
		if (!afterList)
		{
			list = FBeforeList;
		}
		else
		{
			list = FAfterList;
		}
		{
			int lastIndex;
			{
				int I = -1;
				lastIndex = list.getCount() - 1;
				if (lastIndex >= 0)
					do
					{
						I = I + 1;
						entry = (TElPortKnockEntry)list.getItem(I);
						list.setItem(I, null);
						Object[] entryRef = new Object[]{entry};
						SBUtils.freeAndNil(entryRef);
						entry = (TElPortKnockEntry)entryRef[0];
					} while (!(lastIndex <= I));
			}
		}
		list.clear();
	}

	public final void setAfterDisconnectRules(String Value)
	{
		FAfterDisconnectRules = Value;
		if (!parseRuleString(getClass(), Value, true, this))
		{
			throw new EElPortKnockError("Error occured when trying to parse the knock rule");
		}
	}

	public final void setBeforeConnectRules(String Value)
	{
		FBeforeConnectRules = Value;
		if (!parseRuleString(getClass(), Value, false, this))
		{
			throw new EElPortKnockError("Error occured when trying to parse the knock rule");
		}
	}

	/**
	 * Copies into the socket's own settings object; getDNS returns that live object, not a copy.
	 */
	public final void setDNS(TElDNSSettings value)
	{
		FSocket.getDNS().assign(value);
	}

	public final TElDNSSettings getDNS()
	{
		return FSocket.getDNS();
	}

	/**
	 * Each event is deep-copied in and out, so callers never hold this object's stored event.
	 */
	public void setOnDNSKeyNeeded(TSBDNSKeyNeededEvent value)
	{
		value.fpcDeepCopy(FOnDNSKeyNeeded);
	}

	public TSBDNSKeyNeededEvent getOnDNSKeyNeeded()
	{
		TSBDNSKeyNeededEvent result = new TSBDNSKeyNeededEvent();
		FOnDNSKeyNeeded.fpcDeepCopy(result);
		return result;
	}

	public void setOnDNSKeyValidate(TSBDNSKeyValidateEvent value)
	{
		value.fpcDeepCopy(FOnDNSKeyValidate);
	}

	public TSBDNSKeyValidateEvent getOnDNSKeyValidate()
	{
		TSBDNSKeyValidateEvent result = new TSBDNSKeyValidateEvent();
		FOnDNSKeyValidate.fpcDeepCopy(result);
		return result;
	}

	public void setOnDNSResolve(TSBDNSResolveEvent value)
	{
		value.fpcDeepCopy(FOnDNSResolve);
	}

	public TSBDNSResolveEvent getOnDNSResolve()
	{
		TSBDNSResolveEvent result = new TSBDNSResolveEvent();
		FOnDNSResolve.fpcDeepCopy(result);
		return result;
	}

	public final boolean getUseIPv6()
	{
		return FSocket.getUseIPv6();
	}

	public final void setUseIPv6(boolean Value)
	{
		FSocket.setUseIPv6(Value);
	}

	public final boolean getUsingIPv6()
	{
		return FSocket.getUsingIPv6();
	}

	/**
	 * SOCKS and web tunneling are mutually exclusive: enabling one turns the other off. The
	 * recursive call stops because it passes false.
	 */
	public final void setUseSocks(boolean Value)
	{
		FUseSocks = Value;
		if (Value)
		{
			setUseWebTunneling(false);
		}
	}

	public final void setUseWebTunneling(boolean Value)
	{
		FUseWebTunneling = Value;
		if (Value)
		{
			setUseSocks(false);
		}
	}

	public String getAfterDisconnectRules()
	{
		return FAfterDisconnectRules;
	}

	public String getBeforeConnectRules()
	{
		return FBeforeConnectRules;
	}

	public String getWebTunnelAddress()
	{
		return FWebTunnelAddress;
	}

	public void setWebTunnelAddress(String Value)
	{
		FWebTunnelAddress = Value;
	}

	public int getWebTunnelPort()
	{
		return FWebTunnelPort;
	}

	public void setWebTunnelPort(int Value)
	{
		FWebTunnelPort = Value;
	}

	public int getWebTunnelAuthentication()
	{
		return FWebTunnelAuthentication;
	}

	public void setWebTunnelAuthentication(int Value)
	{
		FWebTunnelAuthentication = Value;
	}

	public String getWebTunnelUserId()
	{
		return FWebTunnelUserId;
	}

	public void setWebTunnelUserId(String Value)
	{
		FWebTunnelUserId = Value;
	}

	public String getWebTunnelPassword()
	{
		return FWebTunnelPassword;
	}

	public void setWebTunnelPassword(String Value)
	{
		FWebTunnelPassword = Value;
	}

	/**
	 * Returns the live list; knock copies it onto the socket on each call.
	 */
	public TElStringList getWebTunnelRequestHeaders()
	{
		return FWebTunnelRequestHeaders;
	}

	public TElStringList getWebTunnelResponseHeaders()
	{
		return FWebTunnelResponseHeaders;
	}

	public TElClientSocketBinding getSocketBinding()
	{
		return FSocketBinding;
	}

	/**
	 * Copies the values into the binding owned here, which Destroy frees.
	 */
	public final void setSocketBinding(TElClientSocketBinding Value)
	{
		FSocketBinding.assign(Value);
	}

	public String getWebTunnelResponseBody()
	{
		return FWebTunnelResponseBody;
	}

	public int getProxyResult()
	{
		return FProxyResult;
	}

	public boolean getUseWebTunneling()
	{
		return FUseWebTunneling;
	}

	public String getAddress()
	{
		return FAddress;
	}

	public void setAddress(String Value)
	{
		FAddress = Value;
	}

	public boolean getUseSocks()
	{
		return FUseSocks;
	}

	public int getSocksPort()
	{
		return FSocksPort;
	}

	public void setSocksPort(int Value)
	{
		FSocksPort = Value;
	}

	public String getSocksUserCode()
	{
		return FSocksUserCode;
	}

	public void setSocksUserCode(String Value)
	{
		FSocksUserCode = Value;
	}

	public String getSocksPassword()
	{
		return FSocksPassword;
	}

	public void setSocksPassword(String Value)
	{
		FSocksPassword = Value;
	}

	public int getSocksVersion()
	{
		return FSocksVersion;
	}

	public void setSocksVersion(int Value)
	{
		FSocksVersion = Value;
	}

	public String getSocksServer()
	{
		return FSocksServer;
	}

	public void setSocksServer(String Value)
	{
		FSocksServer = Value;
	}

	public int getSocksAuthentication()
	{
		return FSocksAuthentication;
	}

	public void setSocksAuthentication(int Value)
	{
		FSocksAuthentication = Value;
	}

	public boolean getSocksResolveAddress()
	{
		return FSocksResolveAddress;
	}

	public void setSocksResolveAddress(boolean Value)
	{
		FSocksResolveAddress = Value;
	}

	public boolean getSocksUseIPv6()
	{
		return FSocksUseIPv6;
	}

	public void setSocksUseIPv6(boolean Value)
	{
		FSocksUseIPv6 = Value;
	}

	public TElSocket getInternalSocket()
	{
		return FSocket;
	}
}
