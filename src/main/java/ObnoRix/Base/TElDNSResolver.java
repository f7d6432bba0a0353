/*
 * Resolves a DNS name through a list of servers and, while security is on, checks DNSSEC
 * signatures on the answer, on canonical-name chains, on proofs that a name or record type does
 * not exist, and on the key sets that vouch for them. The public lookup builds a fresh key cache
 * and DNS client, picks the configured or system servers, runs doLookup under the total timeout
 * and frees the client and cache afterwards, so FCache and FClient exist only during that call.
 * doLookup queries through queryServers and queryServer, then hands the reply to verify,
 * verifyRecords, verifyKeys and the non-existence checks, which call doLookup again for signer
 * keys and delegation signer records. Every step takes the remaining budget as a one-element int
 * array, subtracts the ticks it used and passes the rest on. Application handlers plug in through
 * the On* events: prepare, request and response around each query, error reports, key supply and
 * key acceptance.
 */
package ObnoRix.Base;

import java.util.Collections;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Holds resolver settings copied by assign, the event holders fired by the do* methods, and
 * per-lookup working state: FCache and FClient, which lookup creates and frees, and FTempServers,
 * FTempOwner and FBypass, which steer single steps inside a lookup.
 */
public class TElDNSResolver extends TSBBaseObject
{
	/**
	 * Keys that passed verification during the current lookup; verifyRecords and verifyKeys search
	 * it before fetching keys. Created at the start of lookup and cleared and freed at its end, so
	 * any method that reads it must run inside lookup.
	 */
	protected TElDNSCache FCache;
	/**
	 * DNS client used by queryServer; lookup sets its port, IPv6, recursion, security flag and
	 * sending handler, then deactivates and frees it when it ends.
	 */
	protected TElDNSClient FClient;
	/**
	 * Name whose servers doDSWorkaround put into FTempServers; doLookup sends a query to
	 * FTempServers when the queried name matches it.
	 */
	protected String FTempOwner;
	/**
	 * Each event holder fires only when its method.code is non-null, so an unassigned event is a
	 * silent no-op, except OnKeyValidate, where doKeyValidate throws.
	 */
	protected TSBDNSResolverErrorEvent FOnError = new TSBDNSResolverErrorEvent();
	protected TSBDNSKeyNeededEvent FOnKeyNeeded = new TSBDNSKeyNeededEvent();
	protected TSBDNSKeyValidateEvent FOnKeyValidate = new TSBDNSKeyValidateEvent();
	protected TSBDNSResolverPrepareEvent FOnPrepare = new TSBDNSResolverPrepareEvent();
	protected TSBDNSResolverRequestEvent FOnRequest = new TSBDNSResolverRequestEvent();
	protected TSBDNSResolverResponseEvent FOnResponse = new TSBDNSResolverResponseEvent();
	/**
	 * Set only while verifyNonExistenceOfData verifies an SOA set for a record type of ordinal 14,
	 * and cleared in a finally; verifyRecords reads it to skip fetching the keys of a signer equal
	 * to the verified name.
	 */
	protected boolean FBypass;
	/**
	 * Stored as a short; the 0xFFFF masks used around it leave the value unchanged, so a port
	 * above 32767 is held as a negative number, for example 53000 as -12536.
	 */
	protected short FPort;
	/**
	 * Configured servers, owned by the resolver and freed in Destroy. When empty, lookup asks for
	 * the system name servers instead; lookup works on a copy, so the reordering done by
	 * queryServers never touches this list.
	 */
	protected TElStringList FServers;
	/**
	 * Per-query cap handed to the client; queryServer uses the smaller of this and the remaining
	 * total budget.
	 */
	protected int FQueryTimeout;
	/**
	 * Budget for one whole lookup, shared by every query and verification it triggers; zero or
	 * negative means Integer.MAX_VALUE.
	 */
	protected int FTotalTimeout;
	/**
	 * Servers found by doDSWorkaround for FTempOwner; null outside that call unless an outer
	 * doDSWorkaround still holds it.
	 */
	protected TElStringList FTempServers;
	/**
	 * Turns verification in doLookup and followCanonicalNames on or off, and is passed to the
	 * client in lookup.
	 */
	protected boolean FUseSecurity;
	/**
	 * Makes extractNameServers add an IPv6 entry per host, and is passed to the client and to the
	 * system server query.
	 */
	protected boolean FUseIPv6;

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Defaults: port 53, per-query timeout 5000, total timeout 30000, security on, IPv6 off, and
	 * an empty server list so the system servers are used.
	 */
	public TElDNSResolver()
	{
		FUseIPv6 = false;
		FUseSecurity = true;
		FBypass = false;
		FTempServers = null;
		FPort = 53;
		FServers = new TElStringList();
		FQueryTimeout = 5000;
		FTotalTimeout = 30000;
	}

	/**
	 * Copies every key record for f.hiddenCriteria from f.hiddenRRset into the
	 * resolver cache, so later verifications in this lookup find them there.
	 */
	public static final void addKeysToCache(KeyVerifyFrame f)
	{
		// find returns the next match at or after the start index or a negative value; restarting
		// at index + 1 visits each matching record once.
		int index = f.hiddenRRset.find(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, 0);
		while (index >= 0) {
			f.resolver.FCache.addCopy(f.hiddenRRset.getItem(index));
			index = f.hiddenRRset.find(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, index + 1);
		}
	}

	/**
	 * Returns the index of the first NSEC record whose owner sorts before domainName and whose
	 * next name either sorts after it or equals f.hiddenZoneName, the wrap-around at the
	 * end of the zone. Returns -1 if there is none. For example, owner a.example with next name
	 * c.example covers b.example.
	 */
	public static final int findCoveringNSEC(NameVerifyFrame f, TElDNSResourceRecordSet rrset, String domainName)
	{
		int index = rrset.findAny(TSBDNSResourceType.dnsNextSecure, 0);
		while (index >= 0) {
			final TElDNSNextSecureRecord rec = (TElDNSNextSecureRecord) rrset.getItem(index);
			// The first record in set order that passes wins, so when several records qualify the
			// earliest one is returned.
			if (SBDNSSECUtils.compareDomainNames(rec.getName(), domainName) < 0
					&& (SBStrUtils.sameText(rec.getNextDomainName(), f.hiddenZoneName)
					|| SBDNSSECUtils.compareDomainNames(domainName, rec.getNextDomainName()) < 0)) {
				break;
			}
			index = rrset.findAny(TSBDNSResourceType.dnsNextSecure, index + 1);
		}
		return index;
	}

	/**
	 * Binds a procedure variable to the method create__fpcvirtualclassmethod__ on class c, copies
	 * it into procVar with fpcDeepCopy and invokes it with no arguments; the result is whatever
	 * that bound method returns, a plain resolver for this class.
	 */
	public static TElDNSResolver create(Class<? extends TElDNSResolver> c)
	{
		final CreateProcVar procVar = new CreateProcVar();
		new CreateProcVar(c, "create__fpcvirtualclassmethod__", new Class[] {Class.class}).fpcDeepCopy(procVar);
		return procVar.invoke();
	}

	/**
	 * Ignores c and returns a resolver with the constructor defaults.
	 */
	public static TElDNSResolver create__fpcvirtualclassmethod__(Class<? extends TElDNSResolver> c)
	{
		return new TElDNSResolver();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * freeAndNil receives the field through a one-element holder so it can null the slot; the
	 * value is read back, leaving FServers null after destruction. The same holder pattern is used
	 * for every freed object below.
	 */
	@Override
	public void Destroy()
	{
		final Object[] holder = new Object[] {FServers};
		SBUtils.freeAndNil(holder);
		FServers = (TElStringList) holder[0];
		super.Destroy();
	}

	/**
	 * Copies port, server list contents, both timeouts and the IPv6 and security flags. Event
	 * handlers and per-lookup state such as the cache, client and temporary servers are left as
	 * they are.
	 */
	public void assign(TElDNSResolver source)
	{
		FPort = (short) (source.FPort & 0xFFFF & 0xFFFF);
		FServers.assign(source.FServers);
		FQueryTimeout = source.FQueryTimeout;
		FTotalTimeout = source.FTotalTimeout;
		FUseIPv6 = source.getUseIPv6();
		FUseSecurity = source.FUseSecurity;
	}

	/**
	 * Registered by lookup as the client's sending event, so OnRequest sees each message just
	 * before it is sent.
	 */
	public final void clientSendingHandler(TObject sender, TElDNSMessage msg)
	{
		doRequest(msg);
	}

	/**
	 * Fallback used by verifyKeys when a delegation signer lookup returns 42753. It asks for the
	 * name server records of the name built from labelCount - 1 labels of domainName, puts those
	 * servers into FTempServers under FTempOwner, and repeats the delegation signer lookup through
	 * doLookup. Returns 42752 for a name with no labels without sending anything, 42754 when
	 * nothing usable came back, and the doLookup result otherwise; vcode and timeout carry
	 * doLookup's status and leftover budget.
	 */
	public final int doDSWorkaround(TElStringList servers, String domainName, TElDNSResourceRecordSet rrset, byte[] vcode, int[] timeout)
	{
		vcode[0] = 0;
		final int labelCount = SBDNSSECUtils.labelCount(domainName);
		int result;
		if (labelCount != 0) {
			TElDNSMessage msg = new TElDNSMessage();
			try {
				// vcode is 1 from here on unless the inner doLookup replaces it.
				vcode[0] = 1;
				final String label = SBDNSSECUtils.extractLabels(domainName, labelCount - 1);
				TElDNSMessage[] msgRef = {msg};
				int[] queryTimeout = {timeout[0]};
				final int n = queryServers(servers, label, TSBDNSResourceType.dnsNameServer, msgRef, queryTimeout);
				msg = msgRef[0];
				timeout[0] = queryTimeout[0];
				// Stays 42754 when the reply holds no name server records from which to build a
				// server list.
				result = 42754;
				if (n == 0) {
					// A nested call finds FTempServers already set, clears it and reuses it; only
					// the call that created the list frees it in the finally, so an outer call
					// never has its list freed by an inner one.
					final boolean ownsTempServers = FTempServers == null;
					if (FTempServers != null) {
						FTempServers.clear();
					}
					else {
						FTempServers = new TElStringList();
					}
					try {
						// doLookup compares the queried name with FTempOwner when deciding whether
						// to use FTempServers.
						FTempOwner = label;
						// This overload takes every name server record in the answers regardless
						// of owner, with the additionals as the address source.
						if (extractNameServers(msg.getAnswers(), msg.getAdditionals(), FTempServers)) {
							byte[] lookupStatus = new byte[1];
							int[] lookupTimeout = {timeout[0]};
							result = doLookup(servers, domainName, TSBDNSResourceType.dnsDelegationSigner, rrset, lookupStatus, lookupTimeout);
							vcode[0] = (byte) (lookupStatus[0] & 0xFF & 0xFF);
							timeout[0] = lookupTimeout[0];
						}
					}
					finally {
						if (ownsTempServers) {
							final Object[] holder = new Object[] {FTempServers};
							SBUtils.freeAndNil(holder);
							FTempServers = (TElStringList) holder[0];
						}
					}
					final String[] labelRef = new String[1];
					system.fpc_initialize_array_unicodestring(labelRef, 0);
					labelRef[0] = label;
					SBUtils.releaseString(labelRef);
				}
				else {
					// A failed name server query maps to 42754, except a spent budget, 42755,
					// which is passed through; for example n = 42752 gives 42754.
					result = n != 42755 ? 42754 : n;
				}
			}
			finally {
				final Object[] holder = new Object[] {msg};
				SBUtils.freeAndNil(holder);
				msg = (TElDNSMessage) holder[0];
			}
		}
		else {
			// With no labels there is no shorter name to ask about.
			result = 42752;
		}
		return result;
	}

	/**
	 * Reports a failure to OnError when assigned; queryServer calls it for exceptions raised while
	 * querying a server.
	 */
	public void doError(int code, String message)
	{
		final TSBDNSResolverErrorEvent onError = FOnError;
		if (onError.method.code != null) {
			onError.invoke(this, code, message);
		}
	}

	/**
	 * Gives OnKeyNeeded the signer, key tag and algorithm of sigRec; the handler may return a key
	 * in key[0] and set overridePredefined, which makes verifyWithEvent free that key after use.
	 */
	public void doKeyNeeded(TElDNSSignatureRecord sigRec, TElDNSPublicKeyRecord[] key, TSBBoolean overridePredefined)
	{
		final TSBDNSKeyNeededEvent onKeyNeeded = FOnKeyNeeded;
		if (onKeyNeeded.method.code != null) {
			final String signer = sigRec.getSigner();
			final short keyTag = (short) (sigRec.getKeyTag() & 0xFFFF);
			final byte algorithm = (byte) (sigRec.getAlgorithm() & 0xFF);
			TElDNSPublicKeyRecord[] keyRef = new TElDNSPublicKeyRecord[1];
			keyRef[0] = key[0];
			onKeyNeeded.invoke(this, signer, keyTag, algorithm, keyRef, overridePredefined);
			key[0] = keyRef[0];
		}
	}

	/**
	 * Asks OnKeyValidate whether a self-signed key is acceptable; the answer starts as false and
	 * the handler sets it. With no handler it throws EElDNSSECError 42832, which nothing on the
	 * path from lookup catches, so it ends the lookup while the finally blocks still free the
	 * message, client and cache.
	 */
	public TSBBoolean doKeyValidate(TElDNSPublicKeyRecord key)
	{
		TSBBoolean result = new TSBBoolean();
		TSBBoolean.assign(false).fpcDeepCopy(result);

		final TSBDNSKeyValidateEvent onKeyValidate = FOnKeyValidate;
		if (onKeyValidate.method.code != null) {
			onKeyValidate.invoke(this, key, result);
		}
		else {
			throw new EElDNSSECError(42832,
					"DNS key validation handler is not assigned. " +
					"Please handle the OnDNSKeyValidate event and implement proper key validation code there.");
		}
		return result;
	}

	/**
	 * Resolves one name and type through the given servers and fills rrset with the matching
	 * answer records. Query results 42752 and 0 go on to checks. With security on, 42752 is backed
	 * by verifyNonExistenceOfName. A result of 0 leads to following canonical names, copying
	 * records under the final name and verifying them, or, when there are no such records, to
	 * checks on the authority section. Any 42779 from a check ends as 42755, the same code a spent
	 * budget gives. vcode carries the security status and timeout the remaining budget.
	 */
	public final int doLookup(TElStringList servers, String domainName, TSBDNSResourceType recordType, TElDNSResourceRecordSet rrset, byte[] vcode, int[] timeout)
	{
		String targetName = domainName;
		vcode[0] = 0;
		// vcode starts at 1 and keeps it when no check runs, as with security off.
		vcode[0] = 1;
		TElDNSMessage msg = new TElDNSMessage();
		int result;
		try {
			TElDNSMessage[] msgRef = {msg};
			int[] queryTimeout = {timeout[0]};
			// FTempServers is used when it exists and either the record type has ordinal 14 or the
			// name equals FTempOwner; otherwise the caller's list is used.
			if (FTempServers == null || recordType.fpcOrdinal() != 14 && !SBStrUtils.sameText(FTempOwner, domainName)) {
				result = queryServers(servers, domainName, recordType, msgRef, queryTimeout);
			}
			else {
				result = queryServers(FTempServers, domainName, recordType, msgRef, queryTimeout);
			}
			msg = msgRef[0];
			timeout[0] = queryTimeout[0];
			// outcome becomes the result only on the success path; it is left at 42755 only when a
			// check below returned 42779.
			int outcome = 42755;
			if (result == 42752 && FUseSecurity) {
				int[] verifyTimeout = {timeout[0]};
				final int n2 = verifyNonExistenceOfName(servers, msg, domainName, recordType, verifyTimeout);
				timeout[0] = verifyTimeout[0];
				// Otherwise the result stays 42752 and vcode gets the status derived from the
				// check.
				if (n2 != 42779) {
					vcode[0] = (byte) (SBDNSSEC.vCodeToStatus(n2) & 0xFF);
				}
				else {
					result = 42755;
				}
			}
			if (result == 0) {
				answersCheck:
				{
					if (msg.getAnswers().getCount() > 0) {
						int n3;
						// Type ordinal 3 is taken as asked, with no canonical-name following; n3
						// stays 42778, which also keeps the chain status out of vcode below.
						if (recordType.fpcOrdinal() == 3) {
							n3 = 42778;
						}
						else {
							String[] nameRef = new String[1];
							system.fpc_initialize_array_unicodestring(nameRef, 0);
							nameRef[0] = domainName;
							int[] chainTimeout = {timeout[0]};
							n3 = followCanonicalNames(servers, msg.getAnswers(), nameRef, chainTimeout);
							targetName = nameRef[0];
							timeout[0] = chainTimeout[0];
						}
						// Matching records are copied into rrset before verification, so rrset
						// keeps them whatever the check says; vcode is what reports the result.
						int index = msg.getAnswers().find(targetName, recordType, 0);
						if (index >= 0) {
							do {
								rrset.addCopy(msg.getAnswers().getItem(index));
								index = msg.getAnswers().find(targetName, recordType, index + 1);
							}
							while (index >= 0);
							if (FUseSecurity) {
								int[] verifyTimeout = {timeout[0]};
								final int n4 = verify(servers, msg.getAnswers(), targetName, recordType, verifyTimeout);
								timeout[0] = verifyTimeout[0];
								// 42779 leaves outcome at 42755.
								if (n4 == 42779) {
									break answersCheck;
								}
								vcode[0] = (byte) (SBDNSSEC.vCodeToStatus(n4) & 0xFF);
								// When a chain was followed, its status is merged with the
								// answer's through muxStatus.
								if (n3 != 42778) {
									vcode[0] = (byte) (SBDNSSEC.muxStatus((byte) (vcode[0] & 0xFF & 0xFF),
											(byte) (SBDNSSEC.vCodeToStatus(n3) & 0xFF)) & 0xFF);
								}
							}
							outcome = result;
							break answersCheck;
						}
					}
					// Reached when no answer record matches the final name and type.
					if (msg.getAuthorities().getCount() <= 0) {
						return 42753;
					}
					// A name server record among the authorities gives 42754 rather than a data
					// check.
					if (msg.getAuthorities().findAny(TSBDNSResourceType.dnsNameServer, 0) >= 0) {
						return 42754;
					}
					// With security off, an empty answer is reported as 42753 straight away.
					if (FUseSecurity) {
						int[] verifyTimeout = {timeout[0]};
						final int n5 = verifyNonExistenceOfData(servers, msg, targetName, recordType, verifyTimeout);
						timeout[0] = verifyTimeout[0];
						if (n5 != 42779) {
							vcode[0] = (byte) (SBDNSSEC.vCodeToStatus(n5) & 0xFF);
							outcome = 42753;
						}
					}
					else {
						outcome = 42753;
					}
				}
				result = outcome;
			}
		}
		finally {
			final Object[] holder = new Object[] {msg};
			SBUtils.freeAndNil(holder);
			msg = (TElDNSMessage) holder[0];
		}
		return result;
	}

	/**
	 * Fires OnPrepare before each query, with the host part of a host=address entry as extraData,
	 * the address as serverInfo and the client's port; the port masks do not change the value.
	 */
	public void doPrepare(String extraData, String serverInfo, short port, String domainName, TSBDNSResourceType recordType)
	{
		final int port2 = port & 0xFFFF & 0xFFFF;
		final TSBDNSResolverPrepareEvent onPrepare = FOnPrepare;
		if (onPrepare.method.code != null) {
			onPrepare.invoke(this, extraData, serverInfo, (short) port2, domainName, recordType);
		}
	}

	/**
	 * Called through clientSendingHandler for each message the client sends.
	 */
	public void doRequest(TElDNSMessage msg)
	{
		final TSBDNSResolverRequestEvent onRequest = FOnRequest;
		if (onRequest.method.code != null) {
			onRequest.invoke(this, msg);
		}
	}

	/**
	 * Fired after every client.lookup in queryServer, before the reply is judged, so the handler
	 * also sees truncated or rejected replies.
	 */
	public void doResponse(TElDNSMessage msg)
	{
		final TSBDNSResolverResponseEvent onResponse = FOnResponse;
		if (onResponse.method.code != null) {
			onResponse.invoke(this, msg);
		}
	}

	/**
	 * Appends to servers an entry for each name server record owned by rootDomain. The entry is
	 * host=IPv6 address when FUseIPv6 is set and the additionals hold one, host=IPv4 address when
	 * they hold one, or the bare host name when neither is found, so one host may yield two
	 * entries. The list is not cleared first, and afterwards it is sorted with
	 * NameServersComparer, existing entries included. Returns true when at least one name server
	 * record was seen.
	 */
	public final boolean extractNameServers(TElDNSResourceRecordSet rrset, TElDNSResourceRecordSet additionals, String rootDomain, TElStringList servers)
	{
		boolean result = false;
		if (rrset != null) {
			// With no additional section, the address records are searched in rrset itself.
			if (additionals == null) {
				additionals = rrset;
			}
			int index = rrset.find(rootDomain, TSBDNSResourceType.dnsNameServer, 0);
			result = false;
			while (index >= 0) {
				final String host = ((TElDNSNameServerRecord) rrset.getItem(index)).getHostName();
				boolean b = false;
				if (FUseIPv6) {
					final int n = additionals.find(host, TSBDNSResourceType.dnsIPv6Address, 0);
					if (n >= 0) {
						String[] entry = new String[1];
						system.fpc_initialize_array_unicodestring(entry, 0);
						entry[0] = "";
						String[] parts = new String[3];
						system.fpc_initialize_array_unicodestring(parts, 0);
						parts[0] = host;
						parts[1] = "=";
						parts[2] = ((TElDNSIPv6AddressRecord) additionals.getItem(n)).getAddress();
						system.fpc_unicodestr_concat_multi(entry, parts);
						servers.add(entry[0]);
						b = true;
					}
				}
				final int n2 = additionals.find(host, TSBDNSResourceType.dnsIPv4Address, 0);
				if (n2 >= 0) {
					String[] entry = new String[1];
					system.fpc_initialize_array_unicodestring(entry, 0);
					entry[0] = "";
					final String[] parts = new String[3];
					system.fpc_initialize_array_unicodestring(parts, 0);
					parts[0] = host;
					parts[1] = "=";
					parts[2] = ((TElDNSIPv4AddressRecord) additionals.getItem(n2)).getAddress();
					system.fpc_unicodestr_concat_multi(entry, parts);
					servers.add(entry[0]);
					b = true;
				}
				if (!b) {
					servers.add(host);
				}
				final String[] hostRef = new String[1];
				system.fpc_initialize_array_unicodestring(hostRef, 0);
				hostRef[0] = host;
				SBUtils.releaseString(hostRef);
				index = rrset.find(rootDomain, TSBDNSResourceType.dnsNameServer, index + 1);
				result = true;
			}
			if (servers.getCount() > 0) {
				Collections.sort(servers, new NameServersComparer());
			}
		}
		return result;
	}

	/**
	 * Walks canonical-name records in rrset from domainName[0], replacing it at each hop with the
	 * record's target, so on return it holds the last name reached. Returns 42778 when the start
	 * name has no such record. With security on, each hop is verified and the results merge toward
	 * the worse one: the first hop's result is taken as is, then 42782 always wins, 42780 replaces
	 * anything but 42782, and 42781 only replaces 0; 42779 returns at once. For example, hops
	 * giving 0, 42781 and 42780 end as 42780. Without security, each hop sets 42780.
	 */
	public final int followCanonicalNames(TElStringList servers, TElDNSResourceRecordSet rrset, String[] domainName, int[] timeout)
	{
		int result = 42778;
		int hops = 0;
		while (true) {
			final TSBDNSResourceType dnsCanonicalName = TSBDNSResourceType.dnsCanonicalName;
			int index = rrset.find(domainName[0], dnsCanonicalName, 0);
			if (index < 0) {
				return result;
			}
			// a chain with more hops than records in the set repeats a name
			if (hops++ >= rrset.getCount()) {
				return result;
			}
			if (FUseSecurity) {
				int[] verifyTimeout = {timeout[0]};
				final int n = verify(servers, rrset, domainName[0], dnsCanonicalName, verifyTimeout);
				timeout[0] = verifyTimeout[0];
				if (n == 42779) {
					return 42779;
				}
				if (result == 42778) {
					result = n;
				}
				else if (n == 42780) {
					if (result != 42782) {
						result = 42780;
					}
				}
				else if (n == 42781) {
					if (result == 0) {
						result = 42781;
					}
				}
				else if (n == 42782) {
					result = 42782;
				}
			}
			else {
				result = 42780;
			}
			domainName[0] = ((TElDNSCanonicalNameRecord) rrset.getItem(index)).getDomain();
		}
	}

	/**
	 * Each getter fills a new holder from its field through fpcDeepCopy and returns that holder;
	 * each setter fills the field's existing holder from value.
	 */
	public TSBDNSResolverErrorEvent getOnError()
	{
		final TSBDNSResolverErrorEvent result = new TSBDNSResolverErrorEvent();
		FOnError.fpcDeepCopy(result);
		return result;
	}

	public TSBDNSKeyNeededEvent getOnKeyNeeded()
	{
		final TSBDNSKeyNeededEvent result = new TSBDNSKeyNeededEvent();
		FOnKeyNeeded.fpcDeepCopy(result);
		return result;
	}

	public TSBDNSKeyValidateEvent getOnKeyValidate()
	{
		final TSBDNSKeyValidateEvent result = new TSBDNSKeyValidateEvent();
		FOnKeyValidate.fpcDeepCopy(result);
		return result;
	}

	public TSBDNSResolverPrepareEvent getOnPrepare()
	{
		final TSBDNSResolverPrepareEvent result = new TSBDNSResolverPrepareEvent();
		FOnPrepare.fpcDeepCopy(result);
		return result;
	}

	public TSBDNSResolverRequestEvent getOnRequest()
	{
		final TSBDNSResolverRequestEvent result = new TSBDNSResolverRequestEvent();
		FOnRequest.fpcDeepCopy(result);
		return result;
	}

	public TSBDNSResolverResponseEvent getOnResponse()
	{
		final TSBDNSResolverResponseEvent result = new TSBDNSResolverResponseEvent();
		FOnResponse.fpcDeepCopy(result);
		return result;
	}

	public short getPort()
	{
		return (short) (FPort & 0xFFFF & 0xFFFF);
	}

	public int getQueryTimeout()
	{
		return FQueryTimeout;
	}

	/**
	 * Returns the list object itself, so changes to it change the servers the next lookup copies.
	 */
	public TElStringList getServers()
	{
		return FServers;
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

	/**
	 * Same as the byte-array overload, with the status stored in vresult.value.
	 */
	public final int lookup(String domainName, TSBDNSResourceType recordType, TElDNSResourceRecordSet rrset,
			TSBDNSSecurityStatusRef vresult)
	{
		final byte[] status = new byte[1];
		final int result = lookup(domainName, recordType, rrset, status);
		vresult.value = (byte) (status[0] & 0xff & 0xff);
		return result;
	}

	/**
	 * Sends one query to a single server entry and classifies the reply: 0 or 42752 for the two
	 * response codes it accepts, and 42754 for every other outcome. That includes a truncated
	 * reply, a reply with neither recursion-available nor authoritative set, other response codes
	 * and swallowed exceptions. With no budget left it returns 42755 without sending. msg[0]
	 * receives the client's reply for the caller to read.
	 */
	public final int queryServer(String serverInfo, String domainName, TSBDNSResourceType recordType, TElDNSMessage[] msg, int[] timeout)
	{
		String serverAddr = serverInfo;
		final int startTime = (int) SBUtils.getTickCount();
		int result;
		try {
			if (timeout[0] > 0) {
				// entries may have the form "host=address"
				final int delimPos = SBStrUtils.stringIndexOf(serverInfo, '=');
				// For host=address entries, the part before '=' becomes serverName for OnPrepare
				// and the part after becomes the address; a plain entry is all address, with an
				// empty name.
				String serverName;
				if (delimPos >= 1) {
					serverName = SBStrUtils.stringSubstring(serverInfo, 1, delimPos - 1);
					serverAddr = SBStrUtils.stringSubstring(serverInfo, delimPos + 1);
				}
				else {
					serverName = SBStrUtils.EmptyString;
				}
				FClient.setAddress(serverAddr);
				// The client waits at most the smaller of the per-query cap and what is left, for
				// example min(5000, 2800) = 2800 near the end of the budget.
				FClient.setTimeout((int) SBUtils.min((long) FQueryTimeout, (long) timeout[0]));
				doPrepare(serverName, serverAddr, (short) (FClient.getPort() & 0xFFFF), domainName, recordType);
				final String[] nameRef = new String[1];
				system.fpc_initialize_array_unicodestring(nameRef, 0);
				nameRef[0] = serverName;
				SBUtils.releaseString(nameRef);
				final String[] addrRef = new String[1];
				system.fpc_initialize_array_unicodestring(addrRef, 0);
				addrRef[0] = serverAddr;
				SBUtils.releaseString(addrRef);
				// Default for every path below that does not settle the reply.
				result = 42754;
				try {
					final TElDNSClient client = FClient;
					TElDNSMessage[] lookupMsg = new TElDNSMessage[1];
					lookupMsg[0] = msg[0];
					client.lookup(domainName, recordType, lookupMsg);
					msg[0] = lookupMsg[0];
					doResponse(msg[0]);
					// The reply counts only if it is not truncated and recursion-available or
					// authoritative is set; of its response codes, ordinal 4 maps to 42752 and
					// ordinal 1 to 0, and any other keeps 42754.
					if (!msg[0].getTruncated() && (msg[0].getRecursionAvailable() || msg[0].getAuthoritative())) {
						if (msg[0].getResponseCode().fpcOrdinal() == 4) {
							result = 42752;
						}
						else if (msg[0].getResponseCode().fpcOrdinal() == 1) {
							result = 0;
						}
					}
				}
				catch (EObnoRixError e) {
					// Library errors are reported through OnError and swallowed, so queryServers
					// can try the next server; code 42832 is rethrown and ends the lookup.
					doError(e.getErrorCode(), e.getMessage());
					if (e.getErrorCode() == 42832) {
						throw e;
					}
				}
				catch (Exception e) {
					// Other exceptions are rethrown when defaultExceptionHandler says so;
					// otherwise they are reported with code 0 and swallowed.
					if (SBUtils.defaultExceptionHandler(e)) {
						throw e;
					}
					doError(0, e.getMessage());
				}
			}
			else {
				result = 42755;
			}
		}
		finally {
			// Runs on every path, including thrown exceptions, so the budget always shrinks by the
			// ticks spent and can go below zero; the next queryServer call then returns 42755.
			final int elapsed = SBUtils.tickDiff(startTime, (int) SBUtils.getTickCount());
			timeout[0] -= elapsed;
		}
		return result;
	}

	/**
	 * Tries servers from the head of the list, at most once each per call. A result other than
	 * 42754 is returned at once, including 42755 from a spent budget. On 42754 the head moves to
	 * the end, and because the list is the caller's, it keeps the new order for later queries in
	 * the same lookup: with [A, B, C] and A failing, B is asked next and the list stays [B, C, A].
	 * An empty list returns 42754 without querying.
	 */
	public final int queryServers(TElStringList servers, String domainName, TSBDNSResourceType recordType, TElDNSMessage[] msg, int[] timeout)
	{
		int result = 42754;
		int idx = 0;
		while (servers.getCount() > idx) {
			final String server = servers.getString(0);
			final TElDNSMessage[] msgRef = new TElDNSMessage[1];
			msgRef[0] = msg[0];
			final int[] serverTimeout = new int[1];
			serverTimeout[0] = timeout[0];
			result = queryServer(server, domainName, recordType, msgRef, serverTimeout);
			msg[0] = msgRef[0];
			timeout[0] = serverTimeout[0];
			idx++;
			if (result != 42754) {
				return result;
			}
			// move the failed server to the end of the list
			if (servers.getCount() > 1) {
				servers.add(servers.getString(0));
				servers.removeAt(0);
			}
		}
		return result;
	}

	public void setOnError(TSBDNSResolverErrorEvent value)
	{
		value.fpcDeepCopy(FOnError);
	}

	public void setOnKeyNeeded(TSBDNSKeyNeededEvent value)
	{
		value.fpcDeepCopy(FOnKeyNeeded);
	}

	public void setOnKeyValidate(TSBDNSKeyValidateEvent value)
	{
		value.fpcDeepCopy(FOnKeyValidate);
	}

	public void setOnPrepare(TSBDNSResolverPrepareEvent value)
	{
		value.fpcDeepCopy(FOnPrepare);
	}

	public void setOnRequest(TSBDNSResolverRequestEvent value)
	{
		value.fpcDeepCopy(FOnRequest);
	}

	public void setOnResponse(TSBDNSResolverResponseEvent value)
	{
		value.fpcDeepCopy(FOnResponse);
	}

	public void setPort(short value)
	{
		FPort = (short) (value & 0xFFFF & 0xFFFF);
	}

	public void setQueryTimeout(int value)
	{
		FQueryTimeout = value;
	}

	/**
	 * Fills the existing FServers with the contents of value; the field keeps the same list
	 * object, so a list obtained from getServers stays current.
	 */
	public final void setServers(TElStringList value)
	{
		FServers.assign(value);
	}

	public void setTotalTimeout(int value)
	{
		FTotalTimeout = value;
	}

	public void setUseIPv6(boolean value)
	{
		FUseIPv6 = value;
	}

	public void setUseSecurity(boolean value)
	{
		FUseSecurity = value;
	}

	/**
	 * Key sets, type ordinal 17, need verifyKeys, which also decides whether the keys themselves
	 * are trusted; every other type goes to verifyRecords, which checks signatures with keys that
	 * are cached, supplied or fetched. Both return the verification code and shrink timeout.
	 */
	public final int verify(TElStringList servers, TElDNSResourceRecordSet rrset, String criteria, TSBDNSResourceType recordType, int[] timeout)
	{
		int result;
		if (recordType.fpcOrdinal() != 17) {
			int[] verifyTimeout = {timeout[0]};
			final int n = verifyRecords(servers, rrset, criteria, recordType, verifyTimeout);
			timeout[0] = verifyTimeout[0];
			result = n;
		}
		else {
			int[] verifyTimeout = {timeout[0]};
			final int n2 = verifyKeys(servers, rrset, criteria, verifyTimeout);
			timeout[0] = verifyTimeout[0];
			result = n2;
		}
		return result;
	}

	/**
	 * Establishes trust in the key set of criteria in rrset by four routes tried in order. The
	 * first is a signature by a key already in FCache. The second is a self-signature by a key the
	 * application accepts through OnKeyValidate. The third is a delegation signer record that
	 * matches a key which also verifies the set. The fourth is a signature by an upper-level key
	 * fetched with doLookup. The first route that succeeds copies the set's keys into FCache and
	 * yields 0. Returns 42780 at once when the set carries no signature over keys.
	 */
	public final int verifyKeys(TElStringList servers, TElDNSResourceRecordSet rrset, String criteria, int[] timeout)
	{
		final KeyVerifyFrame f = new KeyVerifyFrame();
		f.resolver = this;
		// These frame fields are the working set for addKeysToCache and for every loop below.
		// They must be assigned before any of them run.
		f.hiddenCriteria = criteria;
		f.hiddenRRset = rrset;

		int result = 0;
		int sigIndex = rrset.findSignature(criteria, TSBDNSResourceType.dnsPublicKey, 0);
		if (sigIndex < 0) {
			return 42780;
		}

		// keys signed by a key that is already cached
		for (; sigIndex >= 0; sigIndex = f.hiddenRRset.findSignature(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, sigIndex + 1)) {
			// Each signer, key tag and algorithm triple is matched against every cached key until
			// one verifies the set.
			final TElDNSSignatureRecord sig = (TElDNSSignatureRecord) f.hiddenRRset.getItem(sigIndex);
			for (int keyIndex = f.resolver.FCache.findKey(sig.getSigner(), (short) (sig.getKeyTag() & 0xFFFF),
					(byte) (sig.getAlgorithm() & 0xFF), 0); keyIndex >= 0; keyIndex = f.resolver.FCache.findKey(sig.getSigner(),
					(short) (sig.getKeyTag() & 0xFFFF), (byte) (sig.getAlgorithm() & 0xFF), keyIndex + 1)) {
				if (f.hiddenRRset.verify(sig, (TElDNSPublicKeyRecord) f.resolver.FCache.getItem(keyIndex)) == 0) {
					addKeysToCache(f);
					return result;
				}
			}
		}

		// self-signed keys accepted by the application
		for (int keyIndex = f.hiddenRRset.find(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, 0); keyIndex >= 0;
				keyIndex = f.hiddenRRset.find(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, keyIndex + 1)) {
			// For each key, its own signatures over the set are looked up by that key.
			final TElDNSPublicKeyRecord rec = (TElDNSPublicKeyRecord) f.hiddenRRset.getItem(keyIndex);
			int n = f.hiddenRRset.findSignature(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, rec, 0);
			boolean signed = true;
			if (n < 0) {
				signed = false;
			}
			// Both arguments are evaluated, so doKeyValidate runs for every key here, signed or
			// not, and throws when OnKeyValidate is unassigned.
			if (TSBBoolean.and(signed, f.resolver.doKeyValidate(rec))) {
				// A signature that fails moves on to the next one by the same key; the first that
				// verifies caches the whole key set and returns 0.
				while (n >= 0) {
					if (f.hiddenRRset.verify((TElDNSSignatureRecord) f.hiddenRRset.getItem(n), rec) != 0) {
						n = f.hiddenRRset.findSignature(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, rec, n + 1);
						continue;
					}
					for (int i2 = f.hiddenRRset.find(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, 0); i2 >= 0;
							i2 = f.hiddenRRset.find(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, i2 + 1)) {
						f.resolver.FCache.addCopy(f.hiddenRRset.getItem(i2));
					}
					return result;
				}
			}
		}

		// keys confirmed by delegation signer records of the parent zone
		boolean checkUpperLevel = true;
		// dsRecords receives the delegation signer records and is freed in the finally whatever
		// the outcome.
		TElDNSResourceRecordSet dsRecords = new TElDNSResourceRecordSet();
		try {
			// This route is tried only when the set has a self-signed signature; without one the
			// result is 42780 and the upper-level route still runs.
			final int n2 = f.hiddenRRset.findSelfSignedSignature(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, 0);
			if (n2 >= 0) {
				byte[] dsStatus = new byte[1];
				int[] dsTimeout = {timeout[0]};
				int n3 = f.resolver.doLookup(servers, f.hiddenCriteria, TSBDNSResourceType.dnsDelegationSigner, dsRecords, dsStatus, dsTimeout);
				int vcode = dsStatus[0] & 0xFF & 0xFF;
				timeout[0] = dsTimeout[0];
				// 42753 gets one more try through doDSWorkaround, whose result, status and budget
				// then replace these.
				if (n3 == 42753) {
					byte[] workaroundStatus = new byte[1];
					int[] workaroundTimeout = {timeout[0]};
					n3 = f.resolver.doDSWorkaround(servers, f.hiddenCriteria, dsRecords, workaroundStatus, workaroundTimeout);
					vcode = workaroundStatus[0] & 0xFF & 0xFF;
					timeout[0] = workaroundTimeout[0];
				}
				// 42755 ends verification as 42779 and skips the upper-level route.
				if (n3 == 42755) {
					result = 42779;
					checkUpperLevel = false;
				}
				else {
					// Status mapping before any record is examined: lookup result 42752 or status
					// 4 gives 42782; result 42754, status 2, or result 42753 with status 8 gives
					// 42781; status 1 gives 42780; any other case searches the records. A failed
					// search leaves 42782 and lets the upper-level route try.
					result = 42782;
					if (n3 != 42752 && vcode != 4) {
						if (n3 == 42754 || vcode == 2 || n3 == 42753 && vcode == 8) {
							result = 42781;
						}
						else if (vcode == 1) {
							result = 42780;
						}
						else {
							dsSearch:
							for (int n5 = dsRecords.find(f.hiddenCriteria, TSBDNSResourceType.dnsDelegationSigner, 0); n5 >= 0;
									n5 = dsRecords.find(f.hiddenCriteria, TSBDNSResourceType.dnsDelegationSigner, n5 + 1)) {
								final TElDNSDelegationSignerRecord ds = (TElDNSDelegationSignerRecord) dsRecords.getItem(n5);
								for (int keyIndex = f.hiddenRRset.findKey(ds.getName(), (short) (ds.getKeyTag() & 0xFFFF),
										(byte) (ds.getAlgorithm() & 0xFF), 0); keyIndex >= 0; keyIndex = f.hiddenRRset.findKey(ds.getName(),
										(short) (ds.getKeyTag() & 0xFFFF), (byte) (ds.getAlgorithm() & 0xFF), keyIndex + 1)) {
									final TElDNSPublicKeyRecord key = (TElDNSPublicKeyRecord) f.hiddenRRset.getItem(keyIndex);
									// A match needs both ds.validate(key) to pass and a signature
									// by that same key over the set.
									if (ds.validate(key) == 0) {
										for (int keySig = f.hiddenRRset.findSignature(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, key, 0); keySig >= 0;
												keySig = f.hiddenRRset.findSignature(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, key, keySig + 1)) {
											if (f.hiddenRRset.verify((TElDNSSignatureRecord) f.hiddenRRset.getItem(keySig), key) == 0) {
												addKeysToCache(f);
												result = 0;
												checkUpperLevel = false;
												break dsSearch;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			else {
				result = 42780;
			}
		}
		finally {
			final Object[] holder = new Object[] {dsRecords};
			SBUtils.freeAndNil(holder);
			dsRecords = (TElDNSResourceRecordSet) holder[0];
		}

		// keys signed by a key of the upper level zone
		if (checkUpperLevel) {
			// cachedKeys holds the key set of the last signer fetched, so consecutive signatures
			// by one signer share one lookup; a signer not in it triggers a fresh doLookup into
			// the cleared set.
			TElDNSResourceRecordSet cachedKeys = new TElDNSResourceRecordSet();
			try {
				int i = f.hiddenRRset.findSignatureByUpperLevel(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, 0);
				upperLevel:
				while (i >= 0) {
					final TElDNSSignatureRecord rec2 = (TElDNSSignatureRecord) f.hiddenRRset.getItem(i);
					final int j = cachedKeys.find(rec2.getSigner(), TSBDNSResourceType.dnsPublicKey, 0);
					if (cachedKeys.getCount() == 0 || j < 0) {
						cachedKeys.clear();
						byte[] keyStatus = new byte[1];
						int[] keyTimeout = {timeout[0]};
						final int n7 = f.resolver.doLookup(servers, rec2.getSigner(), TSBDNSResourceType.dnsPublicKey, cachedKeys, keyStatus, keyTimeout);
						final int vcode2 = keyStatus[0] & 0xFF & 0xFF;
						timeout[0] = keyTimeout[0];
						// A spent budget stops the route with 42779.
						if (n7 == 42755) {
							result = 42779;
							break;
						}
						// Lookup status moves the result toward the worse case: 42752 or status 4
						// sets 42782; 42754, status 2, or 42753 with status 8 sets 42781 unless
						// 42782 is already held; status 1 sets 42780 only over 0. A key that then
						// verifies the signature still wins with 0.
						if (n7 != 42752 && vcode2 != 4) {
							if (n7 != 42754 && vcode2 != 2) {
								if (n7 != 42753 || vcode2 != 8) {
									if (vcode2 == 1 && result == 0) {
										result = 42780;
									}
								}
								else if (result != 42782) {
									result = 42781;
								}
							}
							else if (result != 42782) {
								result = 42781;
							}
						}
						else {
							result = 42782;
						}
					}
					for (int n8 = cachedKeys.findKey(rec2.getSigner(), (short) (rec2.getKeyTag() & 0xFFFF),
							(byte) (rec2.getAlgorithm() & 0xFF), 0); n8 >= 0; n8 = cachedKeys.findKey(rec2.getSigner(),
							(short) (rec2.getKeyTag() & 0xFFFF), (byte) (rec2.getAlgorithm() & 0xFF), n8 + 1)) {
						final TElDNSPublicKeyRecord key2 = (TElDNSPublicKeyRecord) cachedKeys.getItem(n8);
						if (f.hiddenRRset.verify(rec2, key2) == 0) {
							addKeysToCache(f);
							result = 0;
							break upperLevel;
						}
					}
					i = f.hiddenRRset.findSignatureByUpperLevel(f.hiddenCriteria, TSBDNSResourceType.dnsPublicKey, i + 1);
				}
			}
			finally {
				final Object[] holder = new Object[] {cachedKeys};
				SBUtils.freeAndNil(holder);
				cachedKeys = (TElDNSResourceRecordSet) holder[0];
			}
		}
		return result;
	}

	/**
	 * Checks a no-data reply: the authorities must hold an SOA record, else the result is 42782.
	 * The SOA record set is verified first, with FBypass raised for record type ordinal 14, and a
	 * failure there is returned as is. On success the NSEC proof is tried, then the NSEC3 proof
	 * when the reply has no NSEC records, and the result is 42780 when it has neither.
	 */
	public final int verifyNonExistenceOfData(TElStringList servers, TElDNSMessage msg, String domainName, TSBDNSResourceType recordType, int[] timeout)
	{
		final TSBDNSResourceType soaType = TSBDNSResourceType.dnsStartOfAuthority;
		final int index = msg.getAuthorities().findAny(soaType, 0);
		int result;
		if (index >= 0) {
			final String localname = ((TElDNSStartOfAuthorityRecord) msg.getAuthorities().getItem(index)).getName();
			if (recordType.fpcOrdinal() == 14) {
				FBypass = true;
			}
			int[] soaTimeout = {timeout[0]};
			try {
				result = verifyRecords(servers, msg.getAuthorities(), localname, soaType, soaTimeout);
			}
			finally {
				FBypass = false;
			}
			timeout[0] = soaTimeout[0];
			if (result == 0) {
				final int[] nsecTimeout = {timeout[0]};
				final int[] nsecResult = {result};
				final boolean byNSEC = verifyNonExistenceOfDataUsingNSEC(servers, msg, domainName, localname, recordType, nsecTimeout, nsecResult);
				timeout[0] = nsecTimeout[0];
				result = nsecResult[0];
				if (!byNSEC) {
					final int[] nsec3Timeout = {timeout[0]};
					final int[] nsec3Result = {result};
					final boolean byNSEC3 = verifyNonExistenceOfDataUsingNSEC3(servers, msg, domainName, localname, recordType, nsec3Timeout, nsec3Result);
					timeout[0] = nsec3Timeout[0];
					result = nsec3Result[0];
					if (!byNSEC3) {
						result = 42780;
					}
				}
				final String[] nameRef = new String[1];
				system.fpc_initialize_array_unicodestring(nameRef, 0);
				nameRef[0] = localname;
				SBUtils.releaseString(nameRef);
			}
		}
		else {
			result = 42782;
		}
		return result;
	}

	/**
	 * Returns false only when the authorities hold no NSEC record; otherwise the outcome is in
	 * vcode. An NSEC record owned by domainName is proof enough when it verifies, lacks recordType
	 * in its bitmap, and its signature labels equal its owner's label count. Otherwise a verified
	 * covering record is required, and the first wildcard-owned record, if any, must verify and
	 * lack recordType; failing either gives 42782 or the verification code.
	 */
	public final boolean verifyNonExistenceOfDataUsingNSEC(TElStringList servers, TElDNSMessage msg, String domainName, String origin, TSBDNSResourceType recordType, int[] timeout, int[] vcode)
	{
		final TSBDNSResourceType nextSecureType = TSBDNSResourceType.dnsNextSecure;
		if (msg.getAuthorities().findAny(nextSecureType, 0) < 0) {
			return false;
		}
		final int index = msg.getAuthorities().find(domainName, nextSecureType, 0);
		exactMatch:
		{
			if (index >= 0) {
				int[] verifyTimeout = {timeout[0]};
				final int n = verifyRecords(servers, msg.getAuthorities(), domainName, nextSecureType, verifyTimeout);
				timeout[0] = verifyTimeout[0];
				vcode[0] = n;
				if (n != 0) {
					break exactMatch;
				}
				// If the record lists recordType, the absence is not proven.
				if (((TElDNSNextSecureRecord) msg.getAuthorities().getItem(index)).getResourceByType(recordType)) {
					vcode[0] = 42782;
					break exactMatch;
				}
				final int sigIndex = msg.getAuthorities().findSignature(domainName, nextSecureType, 0);
				// On equal counts the exact match stands alone; any other labels value drops to
				// the covering and wildcard scan below.
				if ((((TElDNSSignatureRecord) msg.getAuthorities().getItem(sigIndex)).getLabels() & 0xFF)
						== SBDNSSECUtils.labelCount(((TElDNSNextSecureRecord) msg.getAuthorities().getItem(index)).getName())) {
					break exactMatch;
				}
			}
			// covered and wildcardChecked make the scan verify at most one covering record and one
			// wildcard record; a verification failure stops it with that code in vcode.
			boolean covered = false;
			boolean wildcardChecked = false;
			int i = msg.getAuthorities().findAny(nextSecureType, 0);
			while (true) {
				// Ending the scan without a covering record gives 42782; with one, vcode keeps the
				// last verification result.
				if (i < 0) {
					if (!covered) {
						vcode[0] = 42782;
					}
					break;
				}
				if (!covered && SBDNSSECUtils.compareDomainNames(msg.getAuthorities().getItem(i).getName(), domainName) < 0
						&& (SBStrUtils.sameText(((TElDNSNextSecureRecord) msg.getAuthorities().getItem(i)).getNextDomainName(), origin)
						|| SBDNSSECUtils.compareDomainNames(domainName, ((TElDNSNextSecureRecord) msg.getAuthorities().getItem(i)).getNextDomainName()) < 0)) {
					final String name = msg.getAuthorities().getItem(i).getName();
					int[] verifyTimeout = {timeout[0]};
					final int n2 = verifyRecords(servers, msg.getAuthorities(), name, TSBDNSResourceType.dnsNextSecure, verifyTimeout);
					timeout[0] = verifyTimeout[0];
					vcode[0] = n2;
					if (n2 != 0) {
						break;
					}
					covered = true;
				}
				if (!wildcardChecked) {
					final String name = msg.getAuthorities().getItem(i).getName();
					if ((name == null ? 0 : name.length()) > 0 && msg.getAuthorities().getItem(i).getName().charAt(0) == '*') {
						final String wildcard = msg.getAuthorities().getItem(i).getName();
						int[] verifyTimeout = {timeout[0]};
						final int n2 = verifyRecords(servers, msg.getAuthorities(), wildcard, TSBDNSResourceType.dnsNextSecure, verifyTimeout);
						timeout[0] = verifyTimeout[0];
						vcode[0] = n2;
						if (n2 != 0) {
							break;
						}
						if (((TElDNSNextSecureRecord) msg.getAuthorities().getItem(i)).getResourceByType(recordType)) {
							vcode[0] = 42782;
							break;
						}
						wildcardChecked = true;
					}
				}
				i = msg.getAuthorities().findAny(TSBDNSResourceType.dnsNextSecure, i + 1);
			}
		}
		return true;
	}

	/**
	 * Returns false when the authorities hold no NSEC3 record with hash algorithm 1. If the hash
	 * of domainName matches a record, that record must verify and list neither recordType nor a
	 * canonical name. Otherwise a closest-encloser proof is needed: the encloser and next-closer
	 * records must verify. Then, for type ordinal 14, the next-closer record must be opt-out; for
	 * other types, a record matching the hashed wildcard under the encloser must verify and lack
	 * both types.
	 */
	public final boolean verifyNonExistenceOfDataUsingNSEC3(TElStringList servers, TElDNSMessage msg, String domainName, String origin, TSBDNSResourceType recordType, int[] timeout, int[] vcode)
	{
		String nextCloserName = "";
		final TSBDNSResourceType nextSecureType3 = TSBDNSResourceType.dnsNextSecure3;
		int index = msg.getAuthorities().findAny(nextSecureType3, 0);
		// only NSEC3 records with hash algorithm 1 are used
		while (index >= 0 && (((TElDNSNextSecure3Record) msg.getAuthorities().getItem(index)).getAlgorithm() & 0xFF) != 1) {
			index = msg.getAuthorities().findAny(TSBDNSResourceType.dnsNextSecure3, index + 1);
		}
		if (index < 0) {
			return false;
		}
		// Salt and iterations of the first algorithm-1 record are used to hash every name in this
		// proof.
		final TElNSEC3Hash hashHandler = new TElNSEC3Hash(origin, origin,
				((TElDNSNextSecure3Record) msg.getAuthorities().getItem(index)).getSalt(),
				(short) (((TElDNSNextSecure3Record) msg.getAuthorities().getItem(index)).getIterations() & 0xFFFF));
		String ceKnownPart = "";
		try {
			final String hashedName = SBDNSSEC.nsec3HashToDomainName(SBDNSSEC.hashNSEC3ToBuffer(domainName,
					hashHandler.getSalt(), hashHandler.getIterations() & 0xFFFF), origin, true);
			final int n = msg.getAuthorities().find(hashedName, nextSecureType3, 0);
			if (n < 0) {
				final String[] domainKnownPart = new String[1];
				system.fpc_initialize_array_unicodestring(domainKnownPart, 0);
				final int[] encloserIndex = new int[1];
				final int[] nextCloserIndex = new int[1];
				final boolean success = SBDNSSEC.findClosestEncloser(msg.getAuthorities(), hashHandler, domainName,
						domainKnownPart, encloserIndex, nextCloserIndex);
				ceKnownPart = domainKnownPart[0];
				if (!success) {
					// Without a closest encloser there is no proof.
					vcode[0] = 42782;
				}
				else {
					final String encloserName = ((TElDNSNextSecure3Record) msg.getAuthorities().getItem(encloserIndex[0])).getName();
					int[] encloserTimeout = {timeout[0]};
					final int n2 = verifyRecords(servers, msg.getAuthorities(), encloserName, nextSecureType3, encloserTimeout);
					timeout[0] = encloserTimeout[0];
					vcode[0] = n2;
					if (n2 == 0) {
						final String nextCloser = ((TElDNSNextSecure3Record) msg.getAuthorities().getItem(nextCloserIndex[0])).getName();
						int[] nextCloserTimeout = {timeout[0]};
						final int n3 = verifyRecords(servers, msg.getAuthorities(), nextCloser, nextSecureType3, nextCloserTimeout);
						timeout[0] = nextCloserTimeout[0];
						vcode[0] = n3;
						if (n3 == 0) {
							if (recordType.fpcOrdinal() != 14) {
								// An empty known part builds the bare wildcard '*'; otherwise it
								// is '*.' plus the known part, for example '*.example' for the
								// known part 'example'.
								if ((ceKnownPart == null ? 0 : ceKnownPart.length()) != 0) {
									final String[] wildcardRef = new String[1];
									system.fpc_initialize_array_unicodestring(wildcardRef, 0);
									wildcardRef[0] = "";
									system.fpc_unicodestr_concat(wildcardRef, "*.", ceKnownPart);
									nextCloserName = wildcardRef[0];
								}
								else {
									nextCloserName = "*";
								}
								nextCloserName = SBDNSSEC.nsec3HashToDomainName(SBDNSSEC.hashNSEC3ToBuffer(nextCloserName,
										hashHandler.getSalt(), hashHandler.getIterations() & 0xFFFF), origin, true);
								// Only exact matches of the wildcard hash with hash algorithm 1
								// count; a missing one gives 42782.
								int wildcardIndex = msg.getAuthorities().find(nextCloserName, nextSecureType3, 0);
								while (wildcardIndex >= 0 && (((TElDNSNextSecure3Record) msg.getAuthorities()
										.getItem(wildcardIndex)).getAlgorithm() & 0xFF) != 1) {
									wildcardIndex = msg.getAuthorities().find(nextCloserName, TSBDNSResourceType.dnsNextSecure3, wildcardIndex + 1);
								}
								if (wildcardIndex >= 0) {
									int[] wildcardTimeout = {timeout[0]};
									final int n4 = verifyRecords(servers, msg.getAuthorities(), nextCloserName,
											TSBDNSResourceType.dnsNextSecure3, wildcardTimeout);
									timeout[0] = wildcardTimeout[0];
									vcode[0] = n4;
									if (n4 == 0
											&& (((TElDNSNextSecure3Record) msg.getAuthorities().getItem(wildcardIndex)).getResourceByType(recordType)
											|| ((TElDNSNextSecure3Record) msg.getAuthorities().getItem(wildcardIndex))
											.getResourceByType(TSBDNSResourceType.dnsCanonicalName))) {
										vcode[0] = 42782;
									}
								}
								else {
									vcode[0] = 42782;
								}
							}
							else if (!((TElDNSNextSecure3Record) msg.getAuthorities().getItem(nextCloserIndex[0])).getOptOut()) {
								vcode[0] = 42782;
							}
						}
					}
				}
			}
			else {
				// An exact hash match is a record for the name itself; it must not list recordType
				// or a canonical name.
				final String name = msg.getAuthorities().getItem(n).getName();
				int[] verifyTimeout = {timeout[0]};
				final int n2 = verifyRecords(servers, msg.getAuthorities(), name, nextSecureType3, verifyTimeout);
				timeout[0] = verifyTimeout[0];
				vcode[0] = n2;
				if (n2 == 0 && (((TElDNSNextSecure3Record) msg.getAuthorities().getItem(n)).getResourceByType(recordType)
						|| ((TElDNSNextSecure3Record) msg.getAuthorities().getItem(n)).getResourceByType(TSBDNSResourceType.dnsCanonicalName))) {
					vcode[0] = 42782;
				}
			}
		}
		finally {
			// hashHandler is freed on every path, including exceptions.
			final Object[] holder = new Object[] {hashHandler};
			SBUtils.freeAndNil(holder);
			final String[] wildcardRef = new String[1];
			system.fpc_initialize_array_unicodestring(wildcardRef, 0);
			wildcardRef[0] = nextCloserName;
			SBUtils.releaseString(wildcardRef);
			final String[] knownPartRef = new String[1];
			system.fpc_initialize_array_unicodestring(knownPartRef, 0);
			knownPartRef[0] = ceKnownPart;
			SBUtils.releaseString(knownPartRef);
		}
		return true;
	}

	/**
	 * Checks a name-error reply. The authorities must hold an SOA record whose set verifies: a
	 * missing SOA gives 42782 and a failed verification returns its code. With no NSEC records the
	 * NSEC3 route runs: no algorithm-1 record gives 42780, and a closest encloser that lists type
	 * code 39, or a name server type without SOA, leaves 42782. Otherwise the encloser, the
	 * next-closer record and the record covering the wildcard must verify, and the last
	 * verification gives the result. With NSEC records, the record covering domainName and the one
	 * covering its wildcard must verify.
	 */
	public final int verifyNonExistenceOfName(TElStringList servers, TElDNSMessage msg, String domainName, TSBDNSResourceType recordType, int[] timeout)
	{
		final NameVerifyFrame f = new NameVerifyFrame();
		String nextCloserName = "";
		f.hiddenZoneName = "";
		int result = 42782;
		final int index = msg.getAuthorities().findAny(TSBDNSResourceType.dnsStartOfAuthority, 0);
		if (index >= 0) {
			// findCoveringNSEC reads this frame field as the name the last NSEC record of the
			// zone points back to. It must be set before that call.
			f.hiddenZoneName = ((TElDNSStartOfAuthorityRecord) msg.getAuthorities().getItem(index)).getName();
			int[] soaTimeout = {timeout[0]};
			final int verificationResult = verifyRecords(servers, msg.getAuthorities(), f.hiddenZoneName, TSBDNSResourceType.dnsStartOfAuthority, soaTimeout);
			timeout[0] = soaTimeout[0];
			if (verificationResult == 0) {
				if (msg.getAuthorities().findAny(TSBDNSResourceType.dnsNextSecure, 0) < 0) {
					int i = msg.getAuthorities().findAny(TSBDNSResourceType.dnsNextSecure3, 0);
					// only NSEC3 records with hash algorithm 1 are used
					while (i >= 0 && (((TElDNSNextSecure3Record) msg.getAuthorities().getItem(i)).getAlgorithm() & 0xFF) != 1) {
						i = msg.getAuthorities().findAny(TSBDNSResourceType.dnsNextSecure3, i + 1);
					}
					if (i < 0) {
						return 42780;
					}
					final TElNSEC3Hash hashHandler = new TElNSEC3Hash(f.hiddenZoneName, f.hiddenZoneName,
							((TElDNSNextSecure3Record) msg.getAuthorities().getItem(i)).getSalt(),
							(short) (((TElDNSNextSecure3Record) msg.getAuthorities().getItem(i)).getIterations() & 0xFFFF));
					String ceKnownPart = "";
					try {
						final String[] knownPartRef = new String[1];
						system.fpc_initialize_array_unicodestring(knownPartRef, 0);
						final int[] encloserIndex = new int[1];
						final int[] nextCloserIndex = new int[1];
						final boolean bret = SBDNSSEC.findClosestEncloser(msg.getAuthorities(), hashHandler, domainName,
								knownPartRef, encloserIndex, nextCloserIndex);
						ceKnownPart = knownPartRef[0];
						if (bret && !((TElDNSNextSecure3Record) msg.getAuthorities().getItem(encloserIndex[0])).getResourceByCode((short) 39)
								&& (!((TElDNSNextSecure3Record) msg.getAuthorities().getItem(encloserIndex[0])).getResourceByType(TSBDNSResourceType.dnsNameServer)
								|| ((TElDNSNextSecure3Record) msg.getAuthorities().getItem(encloserIndex[0])).getResourceByType(TSBDNSResourceType.dnsStartOfAuthority))) {
							final String encloserName = msg.getAuthorities().getItem(encloserIndex[0]).getName();
							int[] encloserTimeout = {timeout[0]};
							final int n2 = verifyRecords(servers, msg.getAuthorities(), encloserName, TSBDNSResourceType.dnsNextSecure3, encloserTimeout);
							timeout[0] = encloserTimeout[0];
							if (n2 == 0) {
								final String nextCloser = msg.getAuthorities().getItem(nextCloserIndex[0]).getName();
								int[] nextCloserTimeout = {timeout[0]};
								final int n3 = verifyRecords(servers, msg.getAuthorities(), nextCloser, TSBDNSResourceType.dnsNextSecure3, nextCloserTimeout);
								timeout[0] = nextCloserTimeout[0];
								if (n3 == 0) {
									if ((ceKnownPart == null ? 0 : ceKnownPart.length()) != 0) {
										final String[] wildcardRef = new String[1];
										system.fpc_initialize_array_unicodestring(wildcardRef, 0);
										wildcardRef[0] = "";
										system.fpc_unicodestr_concat(wildcardRef, "*.", ceKnownPart);
										nextCloserName = wildcardRef[0];
									}
									else {
										nextCloserName = "*";
									}
									// No covering record for the wildcard leaves 42782.
									final int i2 = SBDNSSEC.findCoveringNSEC3(msg.getAuthorities(), nextCloserName, hashHandler);
									if (i2 >= 0) {
										final String coveringName = msg.getAuthorities().getItem(i2).getName();
										int[] coveringTimeout = {timeout[0]};
										result = verifyRecords(servers, msg.getAuthorities(), coveringName, TSBDNSResourceType.dnsNextSecure3, coveringTimeout);
										timeout[0] = coveringTimeout[0];
									}
								}
								else {
									result = n3;
								}
							}
							else {
								result = n2;
							}
						}
					}
					finally {
						final Object[] holder = new Object[] {hashHandler};
						SBUtils.freeAndNil(holder);
						final String[] zoneRef = new String[1];
						system.fpc_initialize_array_unicodestring(zoneRef, 0);
						zoneRef[0] = f.hiddenZoneName;
						SBUtils.releaseString(zoneRef);
						f.hiddenZoneName = zoneRef[0];
						final String[] knownPartRef = new String[1];
						system.fpc_initialize_array_unicodestring(knownPartRef, 0);
						knownPartRef[0] = ceKnownPart;
						SBUtils.releaseString(knownPartRef);
						final String[] wildcardRef = new String[1];
						system.fpc_initialize_array_unicodestring(wildcardRef, 0);
						wildcardRef[0] = nextCloserName;
						SBUtils.releaseString(wildcardRef);
					}
					return result;
				}
				// No record covering domainName leaves 42782.
				final int i3 = findCoveringNSEC(f, msg.getAuthorities(), domainName);
				if (i3 >= 0) {
					final String coveringName = msg.getAuthorities().getItem(i3).getName();
					int[] coveringTimeout = {timeout[0]};
					final int verificationResult2 = verifyRecords(servers, msg.getAuthorities(), coveringName, TSBDNSResourceType.dnsNextSecure, coveringTimeout);
					timeout[0] = coveringTimeout[0];
					if (verificationResult2 == 0) {
						final int labelCount = SBDNSSECUtils.labelCount(domainName);
						int wildcardIndex;
						// The wildcard is '*' for a one-label name, and '*.' plus the name built
						// from labelCount - 1 labels otherwise.
						if (labelCount != 1) {
							final TElDNSResourceRecordSet authorities = msg.getAuthorities();
							final String[] wildcardRef = new String[1];
							system.fpc_initialize_array_unicodestring(wildcardRef, 0);
							wildcardRef[0] = "";
							system.fpc_unicodestr_concat(wildcardRef, "*.", SBDNSSECUtils.extractLabels(domainName, labelCount - 1));
							wildcardIndex = findCoveringNSEC(f, authorities, wildcardRef[0]);
						}
						else {
							wildcardIndex = findCoveringNSEC(f, msg.getAuthorities(), "*");
						}
						// No record covering the wildcard gives 42782.
						if (wildcardIndex < 0) {
							return result;
						}
						// When one record covers both names it was already verified, and
						// verificationResult2, which is 0 here, stands.
						if (i3 != wildcardIndex) {
							final String wildcardName = msg.getAuthorities().getItem(wildcardIndex).getName();
							int[] wildcardTimeout = {timeout[0]};
							result = verifyRecords(servers, msg.getAuthorities(), wildcardName, TSBDNSResourceType.dnsNextSecure, wildcardTimeout);
							timeout[0] = wildcardTimeout[0];
							return result;
						}
					}
					result = verificationResult2;
				}
			}
			else {
				result = verificationResult;
			}
		}
		return result;
	}

	/**
	 * Verifies the signatures over the records of criteria and recordType. For each valid
	 * signature it tries the keys in FCache, then a key from OnKeyNeeded, then the signer's keys
	 * fetched through doLookup; the first verification with an accepted key returns 0. Returns
	 * 42780 when there is no signature or nothing settles the result. Fetching recurses into
	 * doLookup and verify, and each step draws on the same budget.
	 */
	public final int verifyRecords(TElStringList servers, TElDNSResourceRecordSet rrset, String criteria, TSBDNSResourceType recordType, int[] timeout)
	{
		TElDNSResourceRecordSet cachedKeys = null;
		int result;
		try {
			int i = rrset.findSignature(criteria, recordType, 0);
			if (i < 0) {
				return 42780;
			}
			// Security status of the fetched signer keys; it stays 1 until a fetch sets it.
			int keyStatus = 1;
			result = 42780;
			while (true) {
				final TElDNSSignatureRecord sig = (TElDNSSignatureRecord) rrset.getItem(i);
				final int validity = sig.validate();
				if (validity != 0) {
					// A signature that fails validate() turns an unsettled result into 42782,
					// except for codes 42771 and 42772, which leave it as it is.
					if (result == 42780 && validity != 42771 && validity != 42772) {
						result = 42782;
					}
				}
				else {
					for (int index = FCache.findKey(sig.getSigner(), (short) (sig.getKeyTag() & 0xFFFF),
							(byte) (sig.getAlgorithm() & 0xFF), 0); index >= 0; index = FCache.findKey(sig.getSigner(),
							(short) (sig.getKeyTag() & 0xFFFF), (byte) (sig.getAlgorithm() & 0xFF), index + 1)) {
						if (rrset.verify(sig, (TElDNSPublicKeyRecord) FCache.getItem(index)) == 0) {
							return 0;
						}
					}
					int[] eventTimeout = {timeout[0]};
					final int eventResult = verifyWithEvent(rrset, sig, eventTimeout);
					timeout[0] = eventTimeout[0];
					// 0 and 42779 end the method; 42774, which verifyWithEvent returns when the
					// handler supplies no key, and other failures fall through to fetching.
					if (eventResult == 0 || eventResult == 42779) {
						return eventResult;
					}
					// cachedKeys is fetched once per call, for the signer of the first signature
					// that gets this far, and later signatures search it with their own signer.
					if (cachedKeys == null) {
						// Under FBypass, a record type of ordinal 4 signed by criteria itself is
						// not fetched: the signature is skipped with 42781 and the loop moves on,
						// leaving cachedKeys null.
						if (recordType.fpcOrdinal() == 4 && FBypass && SBStrUtils.sameText(criteria, sig.getSigner())) {
							i = rrset.findSignature(criteria, recordType, i + 1);
							result = 42781;
							if (i < 0) {
								break;
							}
							continue;
						}
						cachedKeys = new TElDNSResourceRecordSet();
						byte[] lookupStatus = new byte[1];
						int[] lookupTimeout = {timeout[0]};
						final int lookupResult = doLookup(servers, sig.getSigner(), TSBDNSResourceType.dnsPublicKey, cachedKeys, lookupStatus, lookupTimeout);
						keyStatus = lookupStatus[0] & 0xFF & 0xFF;
						timeout[0] = lookupTimeout[0];
						// Fetch outcome: 42755 gives 42779, 42754 gives 42781, and any other
						// non-zero result or key status 4 gives 42782.
						if (lookupResult == 42755) {
							return 42779;
						}
						if (lookupResult == 42754) {
							return 42781;
						}
						if (lookupResult != 0 || keyStatus == 4) {
							return 42782;
						}
					}
					for (int j = cachedKeys.findKey(sig.getSigner(), (short) (sig.getKeyTag() & 0xFFFF),
							(byte) (sig.getAlgorithm() & 0xFF), 0); j >= 0; j = cachedKeys.findKey(sig.getSigner(),
							(short) (sig.getKeyTag() & 0xFFFF), (byte) (sig.getAlgorithm() & 0xFF), j + 1)) {
						// A verifying key returns 0 only when the fetched keys had status 8;
						// status 2 lowers an unsettled result to 42781, and other statuses leave
						// it as it is.
						if (rrset.verify(sig, (TElDNSPublicKeyRecord) cachedKeys.getItem(j)) != 0) {
							result = 42782;
						}
						else {
							if (keyStatus == 8) {
								return 0;
							}
							if (keyStatus == 2 && result == 42780) {
								result = 42781;
							}
						}
					}
				}
				i = rrset.findSignature(criteria, recordType, i + 1);
				if (i < 0) {
					break;
				}
			}
		}
		finally {
			final Object[] holder = new Object[] {cachedKeys};
			SBUtils.freeAndNil(holder);
			cachedKeys = (TElDNSResourceRecordSet) holder[0];
		}
		return result;
	}

	/**
	 * Asks OnKeyNeeded for a key and verifies sig with it. No key ends with 42774, and a verifying
	 * key ends with 0. A key that fails makes it ask again until the budget is spent, then it
	 * returns 42779. For example, with 50 left and each round taking 20 ticks, the rounds leave
	 * 30, 10 and -10, so the third wrong key ends it.
	 */
	public final int verifyWithEvent(TElDNSResourceRecordSet rrset, TElDNSSignatureRecord sig, int[] timeout)
	{
		final TSBBoolean overrideKey = new TSBBoolean();
		int result = 42774;
		int remaining;
		do {
			final int startTime = (int) SBUtils.getTickCount();
			boolean finished;
			try {
				TSBBoolean.assign(false).fpcDeepCopy(overrideKey);
				finished = true;
				TElDNSPublicKeyRecord key = null;
				try {
					final TElDNSPublicKeyRecord[] keyRef = {null};
					doKeyNeeded(sig, keyRef, overrideKey);
					key = keyRef[0];
				}
				catch (Exception e) {
					// Exceptions from the handler are swallowed unless defaultExceptionHandler
					// asks for a rethrow; the round then counts as having no key.
					if (SBUtils.defaultExceptionHandler(e)) {
						throw e;
					}
				}
				if (key != null) {
					final int n = rrset.verify(sig, key);
					// the application handed over ownership of the key
					if (TSBBoolean.assign(overrideKey)) {
						// Freed after its verification result is taken; with overrideKey false,
						// the application keeps the key.
						final Object[] holder = new Object[] {key};
						SBUtils.freeAndNil(holder);
					}
					if (n != 0) {
						finished = false;
					}
					else {
						result = 0;
					}
				}
			}
			finally {
				// The elapsed ticks come off the budget even when an exception escapes.
				final int elapsed = SBUtils.tickDiff(startTime, (int) SBUtils.getTickCount());
				timeout[0] -= elapsed;
			}
			remaining = timeout[0];
			if (finished) {
				return result;
			}
		}
		while (remaining > 0);
		return 42779;
	}

	/**
	 * Entry point: each call gets its own cache and client, so keys accepted in one lookup are not
	 * carried into the next. It works on a copy of FServers, or on the system name servers when
	 * none are set, so the rotation done by queryServers never changes FServers. Returns 42754
	 * when no server is known; vcode receives doLookup's status.
	 */
	public final int lookup(String domainName, TSBDNSResourceType recordType, TElDNSResourceRecordSet rrset, byte[] vcode)
	{
		vcode[0] = 0;
		vcode[0] = 1;
		FCache = new TElDNSCache();
		final TElDNSClient client = FClient = new TElDNSClient();
		int result;
		try {
			client.setPort((short) (FPort & 0xFFFF & 0xFFFF));
			FClient.setUseIPv6(FUseIPv6);
			FClient.setUseRecursion(true);
			FClient.setUseSecurity(FUseSecurity);
			// Routes each outgoing message to OnRequest through clientSendingHandler.
			FClient.setOnSending(new TSBDNSClientSendingEvent(this, "clientSendingHandler", new Class[] {TObject.class, TElDNSMessage.class}));

			TElStringList servers = new TElStringList();
			try {
				if (FServers.getCount() != 0) {
					servers.assign(FServers);
				}
				else {
					try {
						SBDNSSEC.getSystemNameServers(servers, FUseIPv6);
					}
					catch (Throwable e) {
						// a failure leaves the server list empty
					}
				}
				int totalTimeout = FTotalTimeout;
				if (totalTimeout <= 0) {
					totalTimeout = Integer.MAX_VALUE;
				}
				if (servers.getCount() != 0) {
					final byte[] vcodeTemp = new byte[1];
					result = doLookup(servers, domainName, recordType, rrset, vcodeTemp, new int[] {totalTimeout});
					vcode[0] = (byte) (vcodeTemp[0] & 0xFF & 0xFF);
				}
				else {
					result = 42754;
				}
			}
			finally {
				final Object[] holder = new Object[] {servers};
				SBUtils.freeAndNil(holder);
				servers = (TElStringList) holder[0];
			}
		}
		finally {
			// Client and cache are released on every path, including exceptions, which leaves both
			// fields null until the next call.
			FClient.deactivate();
			final Object[] clientHolder = new Object[] {FClient};
			SBUtils.freeAndNil(clientHolder);
			FClient = (TElDNSClient) clientHolder[0];
			FCache.clear();
			final Object[] cacheHolder = new Object[] {FCache};
			SBUtils.freeAndNil(cacheHolder);
			FCache = (TElDNSCache) cacheHolder[0];
		}
		return result;
	}

	/**
	 * Like the overload above, but takes every name server record in rrset whatever its owner;
	 * doDSWorkaround uses it on the reply to a name server query.
	 */
	public final boolean extractNameServers(TElDNSResourceRecordSet rrset, TElDNSResourceRecordSet additionals, TElStringList servers)
	{
		boolean result = false;
		if (rrset != null) {
			if (additionals == null) {
				additionals = rrset;
			}
			int index = rrset.findAny(TSBDNSResourceType.dnsNameServer, 0);
			result = false;
			while (index >= 0) {
				final String host = ((TElDNSNameServerRecord) rrset.getItem(index)).getHostName();
				boolean found = false;
				if (FUseIPv6) {
					final int n = additionals.find(host, TSBDNSResourceType.dnsIPv6Address, 0);
					if (n >= 0) {
						final String[] entry = new String[1];
						system.fpc_initialize_array_unicodestring(entry, 0);
						entry[0] = "";
						final String[] parts = new String[3];
						system.fpc_initialize_array_unicodestring(parts, 0);
						parts[0] = host;
						parts[1] = "=";
						parts[2] = ((TElDNSIPv6AddressRecord) additionals.getItem(n)).getAddress();
						system.fpc_unicodestr_concat_multi(entry, parts);
						servers.add(entry[0]);
						found = true;
					}
				}
				final int n = additionals.find(host, TSBDNSResourceType.dnsIPv4Address, 0);
				if (n >= 0) {
					final String[] entry = new String[1];
					system.fpc_initialize_array_unicodestring(entry, 0);
					entry[0] = "";
					final String[] parts = new String[3];
					system.fpc_initialize_array_unicodestring(parts, 0);
					parts[0] = host;
					parts[1] = "=";
					parts[2] = ((TElDNSIPv4AddressRecord) additionals.getItem(n)).getAddress();
					system.fpc_unicodestr_concat_multi(entry, parts);
					servers.add(entry[0]);
					found = true;
				}
				if (!found) {
					servers.add(host);
				}
				final String[] hostRef = new String[1];
				system.fpc_initialize_array_unicodestring(hostRef, 0);
				hostRef[0] = host;
				SBUtils.releaseString(hostRef);
				index = rrset.findAny(TSBDNSResourceType.dnsNameServer, index + 1);
				result = true;
			}
			if (servers.getCount() > 0) {
				Collections.sort(servers, new NameServersComparer());
			}
		}
		return result;
	}

	/**
	 * Procedure-variable wrapper used by create: invoke calls the bound function with no arguments
	 * and casts its result to TElDNSResolver. The no-argument constructor makes an empty target
	 * for fpcDeepCopy.
	 */
	public static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object o, String methodName, Class[] paramTypes)
		{
			super(o, methodName, paramTypes);
		}

		public final TElDNSResolver invoke()
		{
			return (TElDNSResolver) invokeObjectFunc(new Object[0]);
		}

		public CreateProcVar(TMethod method)
		{
			super(method);
		}

		public CreateProcVar()
		{
		}
	}

}
