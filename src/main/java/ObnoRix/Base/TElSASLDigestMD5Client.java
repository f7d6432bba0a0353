/*
 * Computes a Digest-MD5 reply to a server challenge, in either HTTP header form or SASL form.
 * processChallenge turns the challenge bytes into name/value records with parseParamsLine and
 * looks entries up with getParamsPos. It hashes the user name, realm and password from the base
 * class value store together with the server nonce, a client nonce, the nonce count and the
 * request method and URI, and builds the reply text. The fields carry the server nonce, client
 * nonce and count across calls. The first successful reply is also cached, so later calls return a
 * copy of it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

/**
 * Callers set user name, password and URI through the base value store, choose the format with
 * setHTTPAuth and the method with setRequestMethod, and then call processChallenge.
 */
public class TElSASLDigestMD5Client extends TElSASLClient
{
    
    /**
     * Counts successful replies; getComplete needs at least one.
     */
    int FStep = 0;
    /**
     * Cleared once a reply has been built.
     */
    boolean FMore = true;
    /**
     * Zero selects FCRequest as the method name; any other value is a 1-based index into
     * SBHTTPSConstants.HTTPCommandStrings.
     */
    int FReqMethod = 1;
    String FCNonce = "";
    String FSNonce = "";
    /**
     * Sent as nc: reset to 1 for each new server nonce and incremented when the same nonce is seen
     * again.
     */
    int FCNonceCount = 0;
    String FCRequest = "";
    /**
     * A non-empty value short-circuits processChallenge, which then returns a copy of it.
     */
    byte[] FCached = SBUtils.emptyArray();
    /**
     * True builds an HTTP header (quoted response, uri=, algorithm echoed); false builds the SASL
     * form (digest-uri=, unquoted response).
     */
    boolean FHTTPAuth = true;

    /**
     * Runs the empty typed-constant initializer once, when the class loads.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }
    
    /**
     * Case-insensitive linear search that lowercases both names, returning the first match or -1.
     * For records [Realm, nonce] and name "NONCE" it returns 1. Only aList[0] is read; callers
     * wrap their list in a one-element array and unwrap it afterwards.
     */
    public final int getParamsPos(String name, ArrayList[] aList)
	{
		int result = 0;
		while (((aList[0].getCount() > result) && !(0 == system
				.fpc_unicodestr_compare_equal(SBStrUtils.lowerCase(((ParamRecord)
				aList[0].getItem(result)).Name), SBStrUtils.lowerCase(name)))))
		{
			result++;
		}
		// When the loop ran past the end, result equals the count, which maps to -1.
		return (aList[0].getCount() == result) ? (-1) : (result);
	}
    
    /**
     * Splits the line on commas, skipping empty tokens, and splits each token into name and value
     * with stringSplitPV. Tokens that do not split are dropped, and names and values are trimmed.
     * The result keeps challenge order, so duplicates stay and getParamsPos finds the first.
     */
    public final ArrayList parseParamsLine(String line)
	{
		String token;
		ArrayList result;

		result = new ArrayList();
		TElStringTokenizer tokenizer = new TElStringTokenizer();
		try
		{
			tokenizer.setReturnEmptyTokens(false);
			tokenizer.setDelimiters(",");
			tokenizer.setSourceString(line);
			token = "";
			while (true)
			{
				{
					boolean callTmp0_0;
					// getNext returns the next token through this one-element array and returns
					// false when the source is exhausted, which ends the loop.
					String[] tokenRef_L4_28 = new String[1];
					system.fpc_initialize_array_unicodestring
							(tokenRef_L4_28,0);
						tokenRef_L4_28[0] = token;
						callTmp0_0 = tokenizer.getNext(tokenRef_L4_28);
						token =tokenRef_L4_28[0];
					if (!(callTmp0_0))
					{
						break;
					}
				}
				{
					ParamRecord item;
					String name;
					String value;
					String[] nameRef_L5_10 = new String[1];
					system.fpc_initialize_array_unicodestring(nameRef_L5_10,0);
					String[] valueRef_L5_16 = new String[1];
					system.fpc_initialize_array_unicodestring
								(valueRef_L5_16,0);
					if (SBStrUtils.stringSplitPV(token,nameRef_L5_10,
								valueRef_L5_16))
					{
						name =nameRef_L5_10[0];
						value =valueRef_L5_16[0];
						item = new ParamRecord();
						item.Name = SBStrUtils.stringTrim(name);
						item.Value = SBStrUtils.stringTrim(value);
						// Only values of three or more characters are unquoted, so a bare pair of
						// quotes is kept as is.
						if ((item.Value == null ? 0 : item.Value.length()) >= 3)
						{
							// strip surrounding double quotes
							if ((item.Value.charAt(0) == 34) 
								&& 
								(item.Value.charAt((item.Value == null ? 0 : item.Value.length())-1) == 34))
							{
								// Positions here are 1-based: for "\"abc\"" (length 5) this takes
								// 3 characters from position 2, giving abc.
								item.Value = SBStrUtils.stringSubstring(item.Value,
									2, (item.Value == null ? 0 : item.Value.length())-2);
							}
						}
						result.add_2(item);
						item =null;
					}
				}
			} 
		} finally {
			// The tokenizer is freed in finally, so it is released even if parsing throws.
			Object[] tokenizerRef = {tokenizer};
			SBUtils.freeAndNil(tokenizerRef);
			tokenizer =(TElStringTokenizer)tokenizerRef[0];
		}

		return result;
	}
    
    /**
     * The credentials and URI live in the base class value store under fixed keys, so these
     * accessors only forward to getValue and setValue.
     */
    public final String getUserName()
    {
        return this.getValue("UserName");
    }
    public final void setUserName(String value)
        throws Exception
    {
        setValue("UserName", value);
    }
    
    public final String getURI()
    {
        return this.getValue("URI");
    }
    public final void setURI(String value)
        throws Exception
    {
        setValue("URI", value);
    }
    
    public final String getPassword()
    {
        return this.getValue("Password");
    }
    public final void setPassword(String value)
        throws Exception
    {
        setValue("Password", value);
    }
    
    /**
     * The request URI is the same stored "URI" value, exposed under a second name.
     */
    public final String getRequestURI()
    {
        return this.getURI();
    }
    public final void setRequestURI(String value)
        throws Exception
    {
        this.setURI(value);
    }
    
    /**
     * Response is an out parameter. Response[0] stays null if the challenge lacks realm or nonce.
     * Otherwise it receives the whole reply, built by concatenating name=value fields each
     * followed by ", ", with the response digest last.
     */
    @Override
    public void processChallenge(byte[] Challenge, byte[][] Response) 
    {
        TElHashFunction hash;
        ArrayList params;
        int noncePos;
        String ncS;
        String a1;
        String a2;
        String ha1;
        String ha2;
        String strQoP;
        ArrayList[] aList;
        // Cleared first so that either early return leaves no reply.
        Response[0] = null;
        byte[] instance = new byte[0];
        if ((FCached == null ? 0 : FCached.length) <= 0)
        {
            // Challenge bytes become a string and then a list of records; everything below reads
            // from this list.
            params = parseParamsLine(SBUtils.stringOfBytes(Challenge));
            String[] headerRef = new String[1];
            system.fpc_initialize_array_unicodestring(headerRef, 0);
            headerRef[0] = "";
            String[] userNameRef = new String[3];
            system.fpc_initialize_array_unicodestring(userNameRef, 0);
            // a1 first holds the growing reply text; it is reused later for the hash inputs.
            userNameRef[0] = "username=\"";
            userNameRef[1] = getUserName();
            userNameRef[2] = "\", ";
            system.fpc_unicodestr_concat_multi(headerRef, userNameRef);
            a1 = headerRef[0];
            aList = new ArrayList[]{params};
            // The realm is required. Without it the method returns with no reply and no state
            // change.
            noncePos = getParamsPos("realm", aList);
            params = aList[0];
            if (noncePos == -1)
            {
                return;
            }
            else
            {
                String[] resultRef_L7_20 = new String[1];
                system.fpc_initialize_array_unicodestring(resultRef_L7_20,0);
                resultRef_L7_20[0] = a1;
                String[] realmRef = new String[4];
                system.fpc_initialize_array_unicodestring(realmRef, 0);
                realmRef[0] = a1;
                realmRef[1] = "realm=\"";
                realmRef[2] = ((ParamRecord) params.getItem(noncePos)).Value;
                realmRef[3] = "\", ";
                system.fpc_unicodestr_concat_multi(resultRef_L7_20, realmRef);
                a1 = resultRef_L7_20[0];
                aList = new ArrayList[]{params};
                // The nonce is also required, and it drives the client-nonce bookkeeping below.
                noncePos = getParamsPos("nonce", aList);
                params = aList[0];
                if (noncePos == -1)
                {
                    return;
                }
                else
                {
                    String[] resultRef_L8_31 = new String[1];
                    system.fpc_initialize_array_unicodestring(resultRef_L8_31,0);
                    resultRef_L8_31[0] = a1;
                    String[] nonceRef = new String[4];
                    system.fpc_initialize_array_unicodestring(nonceRef, 0);
                    nonceRef[0] = a1;
                    nonceRef[1] = "nonce=\"";
                    nonceRef[2] = ((ParamRecord) params.getItem(noncePos)).Value;
                    nonceRef[3] = "\", ";
                    system.fpc_unicodestr_concat_multi(resultRef_L8_31, nonceRef);
                    a1 = resultRef_L8_31[0];
                    // a new server nonce restarts the nonce count with a fresh client nonce
                    if (system.fpc_unicodestr_compare_equal(FSNonce, ((ParamRecord) params.getItem(noncePos)).Value) != 0)
                    {
                        FSNonce = ((ParamRecord) params.getItem(noncePos)).Value;
                        FCNonceCount = 1;
                        // Four random bytes become the new client nonce; the padding loop then
                        // prefixes zeros until it is at least 8 characters long.
                        byte[] randBuf = (byte[])system.fpc_setlength_dynarr_generic(instance, new byte[4], false, true);
                        SBRandom.sbRndGenerate(randBuf, 0, 4);
                        FCNonce = SBStrUtils.lowerCase(SBUtils.binaryToString(randBuf)); 
                        while ((FCNonce == null ? 0 : FCNonce.length()) < 8)
                        {
                            String[] resultRef_L9_20 = new String[1];
                            system.fpc_initialize_array_unicodestring(resultRef_L9_20,0);
                            system.fpc_unicodestr_concat(resultRef_L9_20,"0",resultRef_L9_20[0] = FCNonce);
                            FCNonce = resultRef_L9_20[0];
                        }
                    }
                    else
                    {
                        // Same server nonce as last time: the client nonce is kept and only the
                        // count advances.
                        FCNonceCount++;
                    }
                    // From here on, qopRef[0] is the reply text being built.
                    String qopRef[] = new String[1];
                    system.fpc_initialize_array_unicodestring(qopRef, 0);
                    qopRef[0] = a1; 
                    String uriRef[] = new String[4];
                    system.fpc_initialize_array_unicodestring(uriRef, 0);
                    uriRef[0] = a1;
		            if (getHTTPAuth() == false)
		            {
		                uriRef[1] = "digest-uri=\"";
		            }
		            else
		            {
	                    uriRef[1] = "uri=\"";
		            }
                    uriRef[2] = getRequestURI();
                    uriRef[3] = "\", ";
                    system.fpc_unicodestr_concat_multi(qopRef, uriRef);
        			aList = new ArrayList[]{params};
                    // An opaque value is echoed back only when the challenge has one.
                    noncePos = getParamsPos("opaque", aList);
                    params = aList[0];
                    if (noncePos >= 0)
                    {
                        String qopPRef[] = new String[1];
                        system.fpc_initialize_array_unicodestring(qopPRef, 0);
                        qopPRef[0] = qopRef[0]; 
                        String opaqueRef[] = new String[4];
                        system.fpc_initialize_array_unicodestring(opaqueRef, 0);
                        opaqueRef[0] = qopRef[0];
                        opaqueRef[1] = "opaque=\"";
                        opaqueRef[2] = ((ParamRecord) params.getItem(noncePos)).Value;
                        opaqueRef[3] = "\", ";
                        system.fpc_unicodestr_concat_multi(qopPRef, opaqueRef);
                        qopRef[0] = qopPRef[0];
                    }
        			aList = new ArrayList[]{params};
                    noncePos = getParamsPos("qop", aList);
                    params = aList[0];
                    // With no qop in the challenge, strQoP stays empty and nc, cnonce and qop are
                    // left out of both the hash and the reply.
                    if (noncePos == -1)
                    {
                        strQoP = "";
                    }
                    else
                    {
                        String qopTmpRef[] = new String[1];
                        system.fpc_initialize_array_unicodestring(qopTmpRef, 0);  
                        qopTmpRef[0] = "";
                        // A comma is appended so that "auth," matches only the whole option. For
                        // "auth-int,auth-conf" the text becomes "auth-int,auth-conf,", which has
                        // no "auth,", so the first option up to the comma, "auth-int", is chosen.
                        // Any list that contains plain auth selects "auth".
                        system.fpc_unicodestr_concat(qopTmpRef, ((ParamRecord) params.getItem(noncePos)).Value, ",");
    			        // A position below 1 is treated as not found.
    			        if (SBStrUtils.stringIndexOf(qopTmpRef[0],"auth,") < 1)
    			        {
		                    if (SBStrUtils.stringIndexOf(((ParamRecord) params.getItem(noncePos)).Value, ',') < 1)
		                    {
                    			strQoP = ((ParamRecord) params.getItem(noncePos)).Value;
                    		}
		                    else
		                    {
		                        strQoP = SBStrUtils.stringSubstring(((ParamRecord) params.getItem(noncePos)).Value, 1, SBStrUtils.stringIndexOf(((ParamRecord) params.getItem(noncePos)).Value, ',') - 1);
		                    }
		               }
    			     else
    			     {
        			     strQoP = "auth";
    			     }
    			}  
    			// 28930 is the MD5 digest algorithm
    			hash = new TElHashFunction (28930, (TElCustomCryptoProvider) null);
    			                  
    		    // Looked up again because noncePos now holds the qop or opaque position; the
    		    // earlier check guarantees that realm exists.
    		    aList = new ArrayList[]{params};
                noncePos = getParamsPos("realm", aList);
                params = aList[0];
    
                // ha1 calculation
                String ha1Ref[] = new String[1];
                system.fpc_initialize_array_unicodestring(ha1Ref, 0);  
                ha1Ref[0] = "";
                String ha1PartsRef[] = new String[5];
                system.fpc_initialize_array_unicodestring(ha1PartsRef, 0);
                ha1PartsRef[0] = getUserName();
                ha1PartsRef[1] = ":";
                ha1PartsRef[2] = ((ParamRecord) params.getItem(noncePos)).Value;
                ha1PartsRef[3] = ":";
                ha1PartsRef[4] = getPassword();
                system.fpc_unicodestr_concat_multi(ha1Ref, ha1PartsRef);
                a1 = ha1Ref[0];
                hash.update(SBUtils.bytesOfString(a1), 0, a1 == null ? 0 : a1.length());
                byte[] bytes = hash.finish();
                ha1 = SBStrUtils.lowerCase(SBUtils.binaryToString(bytes));
                aList = new ArrayList[]{params};
                noncePos = getParamsPos("algorithm", aList);
                params = aList[0];
    
                // Runs only when algorithm is present and equals md5-sess in any case. ha1 is then
                // rehashed as the raw first digest followed by ":nonce:cnonce".
                if ((noncePos != -1) && !(0 != system
				    .fpc_unicodestr_compare_equal(SBStrUtils.lowerCase(((ParamRecord) params.getItem
				    (noncePos)).Value), "md5-sess")))
                {
                    // Only the HTTP form echoes the algorithm field.
                    if (FHTTPAuth)
                    {
		                String qopRefTmp[] = new String[1];
		                system.fpc_initialize_array_unicodestring(qopRefTmp, 0);  
		                qopRefTmp[0] = qopRef[0]; 
		                String algorithmRef[] = new String[4];
		                system.fpc_initialize_array_unicodestring(algorithmRef, 0);
		                algorithmRef[0] = qopRef[0];
		                algorithmRef[1] = "algorithm=\"";
		                algorithmRef[2] = ((ParamRecord) params.getItem(noncePos)).Value;
		                algorithmRef[3] = "\", ";
                        system.fpc_unicodestr_concat_multi(qopRefTmp, algorithmRef);
	                 	qopRef[0] = qopRefTmp[0];
                    }
                    
    		        aList = new ArrayList[]{params};
                    noncePos = getParamsPos("nonce", aList);
                    params = aList[0];
                    String newHa1[] = new String[1];
                    system.fpc_initialize_array_unicodestring(newHa1, 0);  
                    newHa1[0] = ha1;
                    String newHa1Parts[] = new String[4];
                    system.fpc_initialize_array_unicodestring(newHa1Parts, 0);
                    newHa1Parts[0] = ":";
                    newHa1Parts[1] = ((ParamRecord) params.getItem(noncePos)).Value;
                    newHa1Parts[2] = ":";
                    newHa1Parts[3] = FCNonce;
                    system.fpc_unicodestr_concat_multi(newHa1, newHa1Parts);
                    a1 = newHa1[0];
                    // The hash object is reset before each new digest, because it is reused for
                    // every digest in this method.
                    hash.reset();
                    hash.update(bytes);
                    hash.update(SBUtils.bytesOfString(a1), 0, a1 == null ? 0 : a1.length());

                    ha1 = SBStrUtils.lowerCase(SBUtils.binaryToString(hash.finish()));
                }

                hash.reset();

                String a2Ref[] = new String[1];
                system.fpc_initialize_array_unicodestring(a2Ref, 0);
                a2Ref[0] = a1;
                // SASL form: qop auth gives "AUTHENTICATE:uri"; auth-int or auth-conf add a colon
                // and a run of 32 zeros; any other qop, including empty, gives an empty string.
                if (FHTTPAuth == false)
                {
                    if (0 != system.
                          fpc_unicodestr_compare_equal
                      (SBStrUtils.lowerCase(
                      strQoP),"auth"))
                    {
                        if ((0 !=
                          system.
                          fpc_unicodestr_compare_equal
                          (SBStrUtils.lowerCase(
                          strQoP),"auth-int")) &&
                          (0 !=system.
                          fpc_unicodestr_compare_equal
                          (SBStrUtils.lowerCase(
                          strQoP),"auth-conf")))
                        {
                            a2 = SBStrUtils.EmptyString;
                        }
                        else
                        {
                            String a2Parts[] = new String[3];
                            system.fpc_initialize_array_unicodestring(a2Parts, 0);
                            a2Parts[0] = "AUTHENTICATE:";
                            a2Parts[1] = getRequestURI();
                            a2Parts[2] = ":00000000000000000000000000000000";
                            system.fpc_unicodestr_concat_multi(a2Ref, a2Parts);
                            a2 = a2Ref[0];
                        }
                    }
                    else
                    {
                        system.fpc_unicodestr_concat(a2Ref, "AUTHENTICATE:", getRequestURI());
                        a2 = a2Ref[0];
                    }
                }
                else
                {
                        // HTTP form: "method:uri". With the default method value 1 the name is
                        // HTTPCommandStrings[0]; with 0 it is the custom method string.
                        String a2Parts[] = new String[3];
                        system.fpc_initialize_array_unicodestring(a2Parts, 0);
                        if (getRequestMethod() == 0)
                        {
                            a2Parts[0] = FCRequest;
                        }
                        else
                        {
                            a2Parts[0] = SBHTTPSConstants.HTTPCommandStrings[getRequestMethod() - 1];
                        }
                        a2Parts[1] = ":";
                        a2Parts[2] = getRequestURI();
                        system.fpc_unicodestr_concat_multi(a2Ref, a2Parts);
                        a2 = a2Ref[0];
                }

				// ha2 is the lowercase string form of the hash of this second part.
				byte[] _a2 = SBUtils.bytesOfString(a2);
				hash.update(_a2);
				releaseBytes(_a2);

				ha2 = SBStrUtils.lowerCase(SBUtils.binaryToString(hash.
						finish()));
                hash.reset();
                
				// The final digest input is ha1:nonce:, then nc:cnonce:qop: when a qop is chosen,
				// then ha2. The updates must stay in this order.
				byte[] _ha1 = SBUtils.bytesOfString(ha1);
				hash.update(_ha1, 0, _ha1==null ? 0 : _ha1.length);
				releaseBytes(_ha1);
				
                // One separator array serves every colon and is released only after its last use
                // below.
                byte[] sep = SBUtils.bytesOfString(":");
				hash.update(sep, 0, sep==null ? 0 : sep.length);
				aList = new ArrayList[]{params};
                noncePos = getParamsPos("nonce", aList);
                params = aList[0];
				instance = SBUtils.bytesOfString(((ParamRecord) params.getItem(noncePos)).Value);
				hash.update(instance, 0, instance==null ? 0 : instance.length);
				releaseBytes(instance);
				hash.update(sep, 0, sep==null ? 0 : sep.length);

                if (( strQoP == null ? 0 : strQoP.length() )!= 0)
                {
				    // The count is zero-padded to eight digits, so a count of 1 becomes
				    // "00000001".
				    ncS = SBStrUtils.intToStr(FCNonceCount);
                  	while ((ncS == null ? 0 : ncS.length()) < 8)
                  	{
                        String[] ncSRef = new String[1];
                        system.fpc_initialize_array_unicodestring(ncSRef,0);
                        ncSRef[0] = ncS;
                        system.fpc_unicodestr_concat(ncSRef,"0",ncS);
                        ncS=ncSRef[0];
                  	}
				    byte[] _nc = SBUtils.bytesOfString(ncS);
					hash.update(_nc, 0, _nc==null ? 0 : _nc.length);
					releaseBytes(_nc);
				
					hash.update(sep, 0, sep==null ? 0 : sep.length);

					byte[] _ccn = SBUtils.bytesOfString(FCNonce);
					hash.update(_ccn, 0, _ccn==null ? 0 : _ccn.length);
					releaseBytes(_ccn);
				
					hash.update(sep, 0, sep==null ? 0 : sep.length);

					byte[] _qop = SBUtils.bytesOfString(strQoP);
					hash.update(_qop, 0, _qop==null ? 0 : _qop.length);
					releaseBytes(_qop);
				
					hash.update(sep, 0, sep==null ? 0 : sep.length);

                    String qopTmpRef[] = new String[1];
                    system.fpc_initialize_array_unicodestring(qopTmpRef, 0);
                    qopTmpRef[0] = qopRef[0];
                    String qopParts[] = new String[8];
                    system.fpc_initialize_array_unicodestring(qopParts, 0);
                    qopParts[0] = qopRef[0];
                    // qop and nc are written unquoted and cnonce quoted; these fields come right
                    // before the response field.
                    qopParts[1] = "qop=";
                    qopParts[2] = strQoP;
                    qopParts[3] = ", cnonce=\"";
                    qopParts[4] = FCNonce;
                    qopParts[5] = "\", nc=";
                    qopParts[6] = ncS;
                    qopParts[7] = ", ";
                    system.fpc_unicodestr_concat_multi(qopTmpRef, qopParts);
                    qopRef[0] = qopTmpRef[0];
                }

				releaseBytes(sep);
				byte[] _ha2 = SBUtils.bytesOfString(ha2);
				hash.update(_ha2, 0, _ha2==null ? 0 : _ha2.length);
				releaseBytes(_ha2);

				// Despite its name, this is the final response digest, not the second part's hash.
				String a2Hash = SBStrUtils.lowerCase(SBUtils.binaryToString(
						hash.finish()));
				
				// The hash object is freed here; it is not used after this point.
				Object[] hashRef = {hash};
				SBUtils.freeAndNil(hashRef);
				hash = (TElHashFunction) hashRef[0];

                String responseRef[] = new String[1];
                system.fpc_initialize_array_unicodestring(responseRef, 0);
                responseRef[0] = qopRef[0];
                // Only the HTTP form quotes the response value. The response is the last field, so
                // no separator follows it.
                if (FHTTPAuth == false)
                {
                    String responseParts[] = new String[3];
                    system.fpc_initialize_array_unicodestring(responseParts, 0);
                    responseParts[0] = qopRef[0];
                    responseParts[1] = "response=";
                    responseParts[2] = a2Hash;
                    system.fpc_unicodestr_concat_multi(responseRef, responseParts);
                }
                else
                {
                    String responseParts[] = new String[4];
                    system.fpc_initialize_array_unicodestring(responseParts, 0);
                    responseParts[0] = qopRef[0];
                    responseParts[1] = "response=\"";
                    responseParts[2] = a2Hash;
                    responseParts[3] = "\"";
                    system.fpc_unicodestr_concat_multi(responseRef, responseParts);
                }
                Response[0] = SBUtils.bytesOfString(responseRef[0]);
                // The stored copy lets later calls repeat the reply without reading their
                // challenge.
                FCached = SBStrUtils.sbCopy(Response[0]);
                // Marks the exchange complete after this single reply.
                FMore = false;
                FStep++;
            }
        }
        }
        else
        {
            // Cached path: the incoming challenge is ignored and nonce state is not touched.
            Response[0] = SBStrUtils.sbCopy(FCached);
        }
    }

    /**
     * Wraps the array in a one-element holder for SBUtils.releaseArray; the caller's own reference
     * is not cleared.
     */
    private static void releaseBytes(byte[] data)
    {
        byte[][] dataRef = new byte[1][];
        system.fpc_initialize_array_dynarr(dataRef, 0);
        dataRef[0] = data;
        SBUtils.releaseArray(dataRef);
    }
    
    /**
     * Releases the nonces, the custom method string and the cached reply through the SBUtils
     * helpers, then runs the base teardown.
     */
    @Override
    public void Destroy()
    {
        String[] SNonceRef = new String[1];
        system.fpc_initialize_array_unicodestring(SNonceRef, 0);
        SNonceRef[0] = FSNonce;
        SBUtils.releaseString(SNonceRef);
        FSNonce = SNonceRef[0];

        String[] CNonceRef = new String[1];
        system.fpc_initialize_array_unicodestring(CNonceRef, 0);
        CNonceRef[0] = FCNonce;
        SBUtils.releaseString(CNonceRef);
        FCNonce = CNonceRef[0];

        String[] requestRef = new String[1];
        system.fpc_initialize_array_unicodestring(requestRef, 0);
        requestRef[0] = FCRequest;
        SBUtils.releaseString(requestRef);
        FCRequest = requestRef[0];

        byte[][] cachedRef = new byte[1][];
        system.fpc_initialize_array_dynarr(cachedRef, 0);
        cachedRef[0] = FCached;
        SBUtils.releaseArray(cachedRef);
        FCached = cachedRef[0];
        
        super.Destroy();
    }
    
    @Override
    public String getMechanismName()
	{
		return "DIGEST-MD5";
	}
    
    /**
     * True only after a reply has been built, because both FStep and FMore change together at that
     * point.
     */
    @Override
    public boolean getComplete()
    {
        return (FStep >= 1) && !FMore;
    }
    
    public String getCustomRequestMethod()
    {
        return FCRequest;
    }
    /**
     * Used only in HTTP mode, and only when the request method value is 0.
     */
    public void setCustomRequestMethod(String value)
    {
        FCRequest = value;
    }
    
    
    public int getRequestMethod()
    {
        return FReqMethod;
    }
    /**
     * Should be 0 or a valid 1-based index into HTTPCommandStrings, since processChallenge
     * subtracts one from it and indexes the array.
     */
    public void setRequestMethod(int value)
    {
        FReqMethod = value;
    }
    
    public boolean getHTTPAuth()
    {
        return FHTTPAuth;
    }
    public void setHTTPAuth(boolean value)
    {
        FHTTPAuth = value;
    }

    /**
     * Builds a procedure-variable object bound to self and the named factory method, deep-copies
     * it into proc and invokes it, which returns the new instance.
     */
    public static TElSASLDigestMD5Client create(Class self)
    {
        __fpc_virtualclassmethod_pv_t255 proc = new __fpc_virtualclassmethod_pv_t255();
        new __fpc_virtualclassmethod_pv_t255(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
                .fpcDeepCopy(proc);
        return proc.invoke();
    }

    public static TElSASLDigestMD5Client create__fpcvirtualclassmethod__(Class self)
    {
        return new TElSASLDigestMD5Client();
    }

    /**
     * Procedure-variable type whose invoke calls the bound method with no arguments and casts the
     * result to this client type.
     */
    public static final class __fpc_virtualclassmethod_pv_t255 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t255(Object self, String methodName, Class[] paramTypes)
        {
            super(self, methodName, paramTypes);
        }

        public final TElSASLDigestMD5Client invoke()
        {
            return (TElSASLDigestMD5Client) invokeObjectFunc(new Object[0]);
        }

        public __fpc_virtualclassmethod_pv_t255(TMethod method)
        {
            super(method);
        }

        public __fpc_virtualclassmethod_pv_t255()
        {
        }
    }
}
