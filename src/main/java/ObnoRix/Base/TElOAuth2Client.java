/*
 * Runs an OAuth 2.0 client exchange as a series of requests to build and responses to parse; the
 * shown code does no network I/O itself. start() clears the session state and, depending on the
 * grant type, either builds an authorization URL for the caller to open or builds a form-encoded
 * POST to the token endpoint. process() takes each response's headers and body, reads redirect
 * data through processUrlResponse or JSON through processJsonResponse, and either returns a
 * follow-up request or marks the exchange complete. refresh() builds a token request from a stored
 * refresh token. The fields hold both the configuration and the session results (code, tokens,
 * expiry), and all three entry points read and overwrite them.
 */
package ObnoRix.Base;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.freepascal.rtl.system;

public class TElOAuth2Client extends TSBBaseObject
{
  protected String FClientID;

  protected String FClientSecret;

  protected String FAuthURL;

  protected String FTokenURL;

  protected String FRedirectURL;

  protected String FScope;

  /**
   * When non-empty, it is sent with authorization requests and must match the state value in every
   * parsed response. raiseUrlError overwrites it with whatever state the server returned.
   */
  protected String FState;

  /**
   * Chooses where client credentials go for the password and client-credentials grants: false
   * sends them in an HTTP Basic Authorization header, true sends them as client_id/client_secret
   * form fields.
   */
  protected boolean FUseURLParams;

  /**
   * Authorization code taken from the redirect. In the authorization-code flow, process() uses
   * empty versus non-empty to tell the redirect step from the token-response step.
   */
  protected String FCode;

  /**
   * Set only after a token response has been parsed successfully; start() and refresh() set it
   * back to false.
   */
  protected boolean FComplete;

  protected String FAccessToken;

  protected String FTokenType;

  /**
   * Until a response supplies expires_in, this defaults to one year after the current UTC time.
   * The constructor, start() and refresh() all reset it that way.
   */
  protected Date FExpiresAt;

  protected TSBOAuth2GrantType FGrantType;

  protected String FUserName;

  protected String FPassword;

  protected int FExpiresIn;

  /**
   * Its being non-empty makes process() treat the next response as a refresh reply, so any grant
   * that stores one changes how later process() calls behave.
   */
  protected String FRefreshToken;

  /**
   * Created lazily and kept null when there are no custom parameters; every reader checks for null
   * before using it.
   */
  protected TElStringList FCustomParams;

  public TElOAuth2Client()
  {
    String empty = SBStrUtils.EmptyString;
    this.FAccessToken = empty;
    this.FAuthURL = empty;
    this.FClientID = empty;
    this.FClientSecret = empty;
    this.FCode = empty;
    this.FComplete = false;
    this.FCustomParams = null;
    // The placeholder expiry is one year after now, so an unset expiry is never earlier than the
    // current time.
    this.FExpiresAt = SBUtils.dateTimeAddYears(SBUtils.dateTimeUtcNow(), 1);
    this.FExpiresIn = 0;
    this.FGrantType = TSBOAuth2GrantType.oauthResourceOwnerPassword;
    String empty1 = SBStrUtils.EmptyString;
    this.FPassword = empty1;
    this.FRedirectURL = empty1;
    this.FRefreshToken = empty1;
    this.FScope = empty1;
    this.FState = empty1;
    this.FTokenType = empty1;
    this.FTokenURL = empty1;
    this.FUseURLParams = false;
    this.FUserName = empty1;
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  @Override
  public void Destroy()
  {
    // The list is released through freeAndNil with a one-element holder, and the field then takes
    // whatever the holder keeps. Parameters must be released before the base class is destroyed.
    Object[] holder = new Object[1];
    holder[0] = this.FCustomParams;
    SBUtils.freeAndNil(holder);
    this.FCustomParams = (TElStringList)holder[0];
    super.Destroy();
  }

  public final void appendCustomParams(StringBuilder StringBuilder)
    throws EPlConvError, UnsupportedEncodingException
  {
    // The index starts at -1 and is incremented before each use, so the loop visits indexes 0
    // through count-1. A null or empty list appends nothing.
    int i = -1;
    if (this.FCustomParams != null)
    {
      int i1 = this.FCustomParams.getCount() - 1;
      if (i1 >= 0)
      {
        do
        {
          i++;
          appendParam(StringBuilder, this.FCustomParams.name(i), this.FCustomParams.value(i));
        }
        while (i1 > i);
      }
    }
  }

  /**
   * Adds one name=value pair. Only the value is URL-encoded; the name is appended as given, so
   * names must already be URL-safe.
   */
  public final void appendParam(StringBuilder StringBuilder, String s, String s1)
    throws EPlConvError, UnsupportedEncodingException
  {
    int i = StringBuilder.length();
    if (i != 0)
    {
      i--;
      if (StringBuilder.charAt(i) != 63)
      {
        StringBuilder.append((char)38);
      }
    }
    StringBuilder.append(s);
    StringBuilder.append((char)61);
    StringBuilder.append(SBEncoding.urlEncode(s1));
  }

  /**
   * A non-null list replaces the whole current set by assign(), creating the list first if needed.
   * A null argument clears all custom parameters.
   */
  public final void applyCustomParams(TElStringList TElStringList)
  {
    if (TElStringList != null)
    {
      if (this.FCustomParams == null)
      {
        this.FCustomParams = new TElStringList();
      }
      this.FCustomParams.assign(TElStringList);
    }
    else
    {
      clearCustomParams();
    }
  }

  public final void clearCustomParams()
  {
    Object[] holder = new Object[1];
    holder[0] = this.FCustomParams;
    SBUtils.freeAndNil(holder);
    this.FCustomParams = (TElStringList)holder[0];
  }

  public String getAccessToken()
  {
    return this.FAccessToken;
  }

  public String getAuthURL()
  {
    return this.FAuthURL;
  }

  public String getClientID()
  {
    return this.FClientID;
  }

  public String getClientSecret()
  {
    return this.FClientSecret;
  }

  public boolean getComplete()
  {
    return this.FComplete;
  }

  /**
   * With no custom list this returns the empty string, not null.
   */
  public final String getCustomParam(String s)
  {
    String result = null;
    if (this.FCustomParams != null)
    {
      result = this.FCustomParams.value(s);
    }
    else
    {
      result = SBStrUtils.EmptyString;
    }
    return result;
  }

  public Date getExpiresAt()
  {
    return this.FExpiresAt;
  }

  public int getExpiresIn()
  {
    return this.FExpiresIn;
  }

  public TSBOAuth2GrantType getGrantType()
  {
    // The initial value is overwritten at once; the result is always the stored grant type.
    TSBOAuth2GrantType result = TSBOAuth2GrantType.oauthAuthorizationCode;
    result = this.FGrantType;
    return result;
  }

  public String getPassword()
  {
    return this.FPassword;
  }

  public String getRedirectURL()
  {
    return this.FRedirectURL;
  }

  public String getRefreshToken()
  {
    return this.FRefreshToken;
  }

  public String getScope()
  {
    return this.FScope;
  }

  public String getState()
  {
    return this.FState;
  }

  public String getTokenType()
  {
    return this.FTokenType;
  }

  public String getTokenURL()
  {
    return this.FTokenURL;
  }

  public boolean getUseURLParams()
  {
    return this.FUseURLParams;
  }

  public String getUserName()
  {
    return this.FUserName;
  }

  /**
   * Accepts only a Content-Type header from the headers and a body whose root is a JSON object.
   * The caller owns the returned object and must release it, as processJsonResponse does in its
   * finally block.
   */
  public final TElJsonObject parseJsonResponse(TElStringList TElStringList, byte[] TBytes)
  {
    TElJsonObject result = null;
    TElJsonEntity jsonval = null;

    String headerByName;
    headerByName = SBOAuth2.getHeaderByName(TElStringList, "Content-Type");
    if (SBStrUtils.stringIsEmpty(headerByName))
    {
      throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No content type specified in the response header");
    }
    // The header value is passed through getHeaderParam with an empty name. The result is compared
    // case-insensitively against five JSON and JavaScript media types; any other value is reported
    // back in the error message.
    String s = SBOAuth2.getHeaderParam(headerByName, SBStrUtils.EmptyString);
    if (SBStrUtils.stringEquals(s, "application/js", true) || SBStrUtils.stringEquals(s, "application/json", true) || SBStrUtils.stringEquals(s, "application/javascript", true) || SBStrUtils.stringEquals(s, "application/x-javascript", true) || SBStrUtils.stringEquals(s, "text/javascript", true))
    {
      try
      {
        jsonval = TElJsonEntity.read(TElJsonEntity.class, TBytes);
        // A root that is not an object, such as an array or a bare value, is released here before
        // the error is thrown, so the parsed entity does not outlive the failure.
        if (!(jsonval instanceof TElJsonObject))
        {
          Object[] holder = new Object[1];
          holder[0] = jsonval;
          SBUtils.freeAndNil(holder);
          jsonval = (TElJsonEntity)holder[0];
          throw new EElOAuth2Error(174082, "JSON root entity must be an object");
        }
        result = (TElJsonObject)jsonval;
      }
      catch (Exception E)
      {
        // If defaultExceptionHandler returns false, the failure is rewrapped as an OAuth format
        // error carrying the original message; otherwise the original exception is rethrown
        // unchanged.
        if (!SBUtils.defaultExceptionHandler(E))
        {
          throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", E.getMessage());
        }
        throw E;
      }
    }
    else
    {
      throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", s);
    }
    return result;
  }

  /**
   * Handles one server response. The outputs go into single-element arrays: i gets a method code,
   * s gets a URL, TElStringList1 receives request headers and TBytes1 gets a body. It returns true
   * when the exchange is finished. It returns false either when a follow-up request has been
   * filled in or when the grant type is not handled.
   */
  public final boolean process(TElStringList TElStringList, byte[] TBytes, int[] i, String[] s, TElStringList TElStringList1, byte[][] TBytes1)
    throws EPlConvError, UnsupportedEncodingException
  {
    Object[] holder;
    int i1, j1;

    boolean result = false;
    StringBuilder StringBuilder = null;

    // Each output is first set to 0, the empty string and an empty byte array. A call that does
    // not build a request therefore leaves i[0] at 0 and the URL and body empty rather than null.
    i[0] = 0;
    s[0] = null;
    TBytes1[0] = null;
    StringBuilder = new StringBuilder();
    i[0] = 0;
    s[0] = SBStrUtils.EmptyString;
    TBytes1[0] = new byte[0];
    // A pending refresh token means the response is the reply to refresh(). The token is cleared
    // before parsing, so only a refresh token present in this reply survives.
    if (!SBStrUtils.stringIsEmpty(this.FRefreshToken))
    {
      this.FRefreshToken = SBStrUtils.EmptyString;
      processJsonResponse(TElStringList, TBytes);
      this.FComplete = true;
    }
    else
    {
      // Dispatch on the grant ordinal. 0 is the two-step authorization-code flow, and 1 parses a
      // redirect URL. For 2, i2 is 1 and i1 is 0; for 3, i2 is 2 and i1 is 1; both parse a JSON
      // token response. For 4 or more, i1 is above 1, so it returns false with no request.
      j1 = this.FGrantType.fpcOrdinal();
      if (j1 < 0)
      {
        return result;
      }
      if (j1 != 0)
      {
        int i2 = j1 - 1;
        if (j1 != 1)
        {
          i1 = i2 - 1;
          if ((i2 < 1) || (i1 > 1))
          {
            return result;
          }
          processJsonResponse(TElStringList, TBytes);
          this.FComplete = true;
        }
        else
        {
          processUrlResponse(TElStringList);
          this.FComplete = true;
        }
      }
      else
      {
        // An empty code means this response is the authorization redirect. The code is pulled from
        // it, and a token request is built for the caller to send; false signals that one more
        // process() call is needed.
        if (SBStrUtils.stringIsEmpty(this.FCode))
        {
          this.processUrlResponse(TElStringList);

          // Method code 2 goes with a form body sent to the token URL. start() uses 1 when it
          // returns an authorization URL with no body.
          i[0] = 2;
          s[0] = this.FTokenURL;
          SBOAuth2.setHeaderByName(TElStringList1, "Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
          this.appendParam(StringBuilder, "grant_type", "authorization_code");
          this.appendParam(StringBuilder, "code", this.FCode);
          this.appendParam(StringBuilder, "redirect_uri", this.FRedirectURL);
          // The client secret is sent only together with a non-empty client ID; a secret on its
          // own is never added.
          if (!SBStrUtils.stringIsEmpty(this.FClientID))
          {
            this.appendParam(StringBuilder, "client_id", this.FClientID);
            if (!SBStrUtils.stringIsEmpty(this.FClientSecret))
            {
              this.appendParam(StringBuilder, "client_secret", this.FClientSecret);
            }
          }
          if (!SBStrUtils.stringIsEmpty(this.FState))
          {
            this.appendParam(StringBuilder, "state", this.FState);
          }
          this.appendCustomParams(StringBuilder);
          // The builder is turned into a string before it is released, and the body bytes come
          // from that string.
          String sTmp = StringBuilder.toString();
          holder = new Object[1];
          holder[0] = StringBuilder;
          SBUtils.freeAndNil(holder);
          StringBuilder = (StringBuilder)holder[0];

          TBytes1[0] = SBUtils.bytesOfString(sTmp);

          String[] s1 = new String[1];
          s1[0] = sTmp;
          SBUtils.releaseString(s1);

          // Content-Length is the byte length of the encoded body. For example, the ASCII body
          // "grant_type=refresh_token&refresh_token=r1" gives 41.
          SBOAuth2.setHeaderByName(TElStringList1, "Content-Length", SBStrUtils.intToStr(TBytes1[0] == null ? 0 : TBytes1[0].length));
          return result;
        }
        // The second step consumes the code, clearing it before the token JSON is parsed. A later
        // process() call on the same flow would then take the redirect path again.
        this.FCode = SBStrUtils.EmptyString;
        processJsonResponse(TElStringList, TBytes);
        this.FComplete = true;
      }
    }
    return true;
  }

  /**
   * Validates a token response and copies its fields into the session. The order of checks is
   * state, then error, then the required access_token and token_type strings, then the optional
   * expires_in, refresh_token and scope. Any failure throws after the fields already checked have
   * been set.
   */
  public final void processJsonResponse(TElStringList TElStringList, byte[] TBytes)
  {
    Object[] holder;
    int i1, i2, i3, i4, i5, i6;

    TElJsonEntity jsonval = null;
    TElJsonObject TElJsonObject = null;

    TElJsonObject = this.parseJsonResponse(TElStringList, TBytes);
    try
    {
      // The state check runs only when a state was configured. A missing state, a non-string state
      // or a different state all raise the same error.
      if (!SBStrUtils.stringIsEmpty(this.FState))
      {
        i1 = TElJsonObject.indexOf("state");
        if (i1 < 0)
        {
          throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid state parameter value");
        }
        jsonval = TElJsonObject.valueAtIndex(i1);
        if (!(jsonval instanceof TElJsonValue) || !((TElJsonValue)jsonval).getIsString())
        {
          throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid state parameter value");
        }

        if (SBStrUtils.stringEquals(((TElJsonValue)jsonval).getAsString(), this.FState) == false)
        {
          throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid state parameter value");
        }
      }

      // An "error" member takes precedence over any token fields. raiseJsonError always throws, so
      // execution never continues past it.
      i2 = TElJsonObject.indexOf("error"); // error message received
      if (i2 >= 0)
      {
        raiseJsonError(TElJsonObject);
      }

      i3 = TElJsonObject.indexOf("access_token");
      if (i3 < 0)
      {
        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No access token returned by authorization server");
      }
      jsonval = TElJsonObject.valueAtIndex(i3);
      if (!(jsonval instanceof TElJsonValue) || !((TElJsonValue)jsonval).getIsString())
      {
        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid access token value type");
      }
      this.FAccessToken = ((TElJsonValue)jsonval).getAsString();

      i4 = TElJsonObject.indexOf("token_type");
      if (i4 < 0)
      {
        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No token type returned by authorization server");
      }
      jsonval = TElJsonObject.valueAtIndex(i4);
      if (!(jsonval instanceof TElJsonValue) || !((TElJsonValue)jsonval).getIsString())
      {
        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid token type value type");
      }
      this.FTokenType = ((TElJsonValue)jsonval).getAsString();

      i5 = TElJsonObject.indexOf("expires_in");
      if ( i5 >= 0 )
      {
        jsonval = TElJsonObject.valueAtIndex(i5);
        if (!(jsonval instanceof TElJsonValue))
        {
          throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid expires value type");
        }
        try
        {
          // The number is rounded to an int, so 3599.6 becomes 3600. Failures in conversion follow
          // the same defaultExceptionHandler rule as in parseJsonResponse.
          this.FExpiresIn = (int)system.fpc_round_real(((TElJsonValue)jsonval).getAsNumber());
        }
        catch (Exception E)
        {
          if (!SBUtils.defaultExceptionHandler(E))
          {
            throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid expires value type");
          }
          throw E;
        }
        // The expiry is counted from the time the response is parsed, not from when it was sent.
        // For example, expires_in 3600 gives now plus one hour in UTC.
        this.FExpiresAt = SBUtils.dateTimeAddSeconds(SBUtils.dateTimeUtcNow(), this.FExpiresIn);
      }

      i6 = TElJsonObject.indexOf("refresh_token");
      if (i6 >= 0)
      {
        jsonval = TElJsonObject.valueAtIndex(i6);
        if (!(jsonval instanceof TElJsonValue) || !((TElJsonValue)jsonval).getIsString())
        {
          throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid refresh token value type");
        }
        this.FRefreshToken = ((TElJsonValue)jsonval).getAsString();
      }

      // Reuses i6; scope is optional, and when it is absent the previously configured scope is
      // kept.
      i6 = TElJsonObject.indexOf("scope");
      if (i6 >= 0)
      {
        jsonval = TElJsonObject.valueAtIndex(i6);
        if (!(jsonval instanceof TElJsonValue) || !((TElJsonValue)jsonval).getIsString())
        {
          throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid scope value type");
        }
        this.FScope = ((TElJsonValue)jsonval).getAsString();
      }

    }
    finally
    {
      // Releases the parsed object whether parsing succeeded or threw.
      holder = new Object[1];
      holder[0] = TElJsonObject;
      SBUtils.freeAndNil(holder);
      TElJsonObject = (TElJsonObject)holder[0];
    }
  }

  /**
   * Takes the authorization result from a redirect. The first header line is either an HTTP status
   * line, in which case the URL comes from the Location header, or a "GET " request line, in which
   * case the request target is the URL. Any other first line is itself treated as the URL.
   */
  public final void processUrlResponse(TElStringList TElStringList)
    throws EPlConvError
  {
    String sTmp = null, sTmp1 = null;
    int nIndex = 0, nIndex1 = 0, nIndex2 = 0;

    // A null or empty header list gives no line to read, so it is reported as a missing Location.
    if ((TElStringList == null) || (TElStringList.getCount() == 0))
    {
      throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No Location field in the response");
    }
    sTmp = TElStringList.getString(0);
    if (!SBStrUtils.stringStartsWith(sTmp, "HTTP/1.", true))
    {
      if (SBStrUtils.stringStartsWith(sTmp, "GET ", true))
      {
        // For a request line, the text between "GET " and the last space is kept and trimmed,
        // which strips the trailing protocol token.
        nIndex = SBStrUtils.stringLastIndexOf(sTmp, (char)32);
        sTmp = SBStrUtils.stringTrim(SBStrUtils.stringSubstring(sTmp, 5, ((nIndex - 4) - 1)));
      }
    }
    else
    {
      // The status code is the text between the first and second spaces. Anything other than 302
      // fails, and a non-numeric code becomes 0 and fails too. With fewer than two spaces the code
      // is not checked, but a Location header is still required.
      nIndex = SBStrUtils.stringIndexOf(sTmp, (char)32);
      if (nIndex >= 1)
      {
        nIndex1 = SBStrUtils.stringIndexOf(sTmp, (char)32, nIndex + 1);
        if (nIndex1 >= 1)
        {
          nIndex2 = SBStrUtils.strToIntDef(SBStrUtils.stringSubstring(sTmp, nIndex + 1, ((nIndex1 - nIndex) - 1)), 0);

          if (nIndex2 != 302)
          {
            throw new EElOAuth2Error(174081, nIndex2, "Invalid HTTP response code received (%d) while %d expected", nIndex2, 302);
          }
        }
      }
      sTmp = SBOAuth2.getHeaderByName(TElStringList, "Location");
      if (SBStrUtils.stringIsEmpty(sTmp))
      {
        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No Location field in the response");
      }
    }
    // The authorization-code flow, ordinal 0, reads the result from the URL query. Every other
    // grant reads it from the fragment.
    if (this.FGrantType.fpcOrdinal() != 0 /* oauthAuthorizationCode */)
    {
      sTmp1 = SBOAuth2.getFragmentFromURL(sTmp);
    }
    else
    {
      sTmp1 = SBOAuth2.getQueryFromURL(sTmp);
    }
    if (SBStrUtils.stringIsEmpty(sTmp1))
    {
      throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No authorization result data");
    }
    // For example, "?code=abc&state=xyz" becomes "code=abc&state=xyz" before parameters are looked
    // up.
    sTmp1 = SBStrUtils.stringRemove(sTmp1, 1, 1); // Remove the leading delimiter character
    if (!SBStrUtils.stringIsEmpty(this.FState))
    {
      // When a state was configured, the decoded returned state must be non-empty and equal to it.
      // The state is checked before any error parameter is looked at.
      sTmp = SBEncoding.urlDecode(SBOAuth2.getQueryParam(sTmp1, "state"), false);
      if (SBStrUtils.stringIsEmpty(sTmp) || (SBStrUtils.stringEquals(sTmp, this.FState) == false))
      {
        throw new EElOAuth2Error(174083, "Invalid state parameter value");
      }
    }
    // Any non-empty error parameter makes raiseUrlError throw, so no result fields are set.
    sTmp = SBOAuth2.getQueryParam(sTmp1, "error");
    if (!SBStrUtils.stringIsEmpty(sTmp))
    {
      raiseUrlError(sTmp1);
    }
    // The code, access token and token type are always overwritten, with empty values when absent,
    // because each flow fills only some of them.
    sTmp = SBEncoding.urlDecode(SBOAuth2.getQueryParam(sTmp1, "code"), false);
    this.FCode = sTmp;
    sTmp = SBEncoding.urlDecode(SBOAuth2.getQueryParam(sTmp1, "access_token"), false);
    this.FAccessToken = sTmp;
    sTmp = SBEncoding.urlDecode(SBOAuth2.getQueryParam(sTmp1, "token_type"), false);
    this.FTokenType = sTmp;
    // expires_in that is missing or not an integer becomes 0. The expiry is then left unchanged,
    // while FExpiresIn is still set to 0.
    nIndex = SBStrUtils.strToIntDef(SBOAuth2.getQueryParam(sTmp1, "expires_in"), 0);

    this.FExpiresIn = nIndex;
    if (nIndex > 0)
    {
      this.FExpiresAt = SBUtils.dateTimeAddSeconds(SBUtils.dateTimeUtcNow(), this.FExpiresIn);
    }
    // The refresh token and scope are replaced only when the redirect carries a non-empty value,
    // so earlier values are kept otherwise.
    sTmp = SBEncoding.urlDecode(SBOAuth2.getQueryParam(sTmp1, "refresh_token"), false);
    if (!SBStrUtils.stringIsEmpty(sTmp))
    {
      this.FRefreshToken = sTmp;
    }
    sTmp = SBEncoding.urlDecode(SBOAuth2.getQueryParam(sTmp1, "scope"), false);
    if (!SBStrUtils.stringIsEmpty(sTmp))
    {
      this.FScope = sTmp;
    }
  }

  /**
   * Always throws. A string error raises a server error carrying error, error_description,
   * error_uri and the configured state. A non-string error, a non-string description or URI, or a
   * missing error raises a format error instead.
   */
  public final void raiseJsonError(TElJsonObject TElJsonObject)
  {
    String eid = SBStrUtils.EmptyString;
    String edesc = SBStrUtils.EmptyString;
    String euri = SBStrUtils.EmptyString;

    TElJsonEntity jsonval = null;

    int i = TElJsonObject.indexOf("error");
    if (i >= 0)
    {
      jsonval = TElJsonObject.valueAtIndex(i);
      if ((jsonval instanceof TElJsonValue) && ((TElJsonValue)jsonval).getIsString())
      {
        eid = ((TElJsonValue)jsonval).getAsString();
        i = TElJsonObject.indexOf("error_description");
        if (i >= 0)
        {
          jsonval = TElJsonObject.valueAtIndex(i);
          if (!(jsonval instanceof TElJsonValue) || !((TElJsonValue)jsonval).getIsString())
          {
            throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid error description value type");
          }
          edesc = ((TElJsonValue)jsonval).getAsString();
        }
        i = TElJsonObject.indexOf("error_uri");
        if (i >= 0)
        {
          jsonval = TElJsonObject.valueAtIndex(i);
          if (!(jsonval instanceof TElJsonValue) || !((TElJsonValue)jsonval).getIsString())
          {
            throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid error URI value type");
          }
          euri = ((TElJsonValue)jsonval).getAsString();
        }
      }
      else
      {
        throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "Invalid error specified value type");
      }
      throw new EElOAuth2ServerError(eid, edesc, euri, this.FState);
    }
    else
    {
      throw new EElOAuth2Error(174082, "Invalid OAuth response format: %s", "No error specifier received");
    }
  }

  /**
   * Always throws. The error, error_description and error_uri values are decoded from the
   * parameter string, and FState is overwritten with the returned state before it is attached to
   * the server error.
   */
  public final void raiseUrlError(String s)
    throws EPlConvError
  {
    String sTmp = SBStrUtils.EmptyString;
    String stmp1 = SBStrUtils.EmptyString;
    String stmp2 = SBStrUtils.EmptyString;

    sTmp = SBEncoding.urlDecode(SBOAuth2.getQueryParam(s, "error"), false);
    stmp1 = SBEncoding.urlDecode(SBOAuth2.getQueryParam(s, "error_description"), false);
    stmp2 = SBEncoding.urlDecode(SBOAuth2.getQueryParam(s, "error_uri"), false);
    this.FState = SBEncoding.urlDecode(SBOAuth2.getQueryParam(s, "state"), false);
    throw new EElOAuth2ServerError(sTmp, stmp1, stmp2, getState());
  }

  /**
   * Builds a refresh-token request. It requires a stored refresh token and clears the access
   * token, token type, expiry and completion flag first. The refresh token itself is kept so that
   * process() will treat the reply as a refresh.
   */
  public final void refresh(int[] i, String[] s, TElStringList TElStringList, byte[][] TBytes)
    throws EPlConvError, UnsupportedEncodingException
  {
    StringBuilder StringBuilder = null;
    Object[] holder;
    String sTmp = null;

    i[0] = 0;
    s[0] = null;
    TBytes[0] = null;
    if (SBStrUtils.stringIsEmpty(this.FRefreshToken))
    {
      throw new EElOAuth2Error(174085, "No refresh token returned by authorization server");
    }

    this.FAccessToken = SBStrUtils.EmptyString;
    this.FComplete = false;
    this.FExpiresIn = 0;
    this.FExpiresAt = SBUtils.dateTimeAddYears(SBUtils.dateTimeUtcNow(), 1);
    this.FTokenType = SBStrUtils.EmptyString;

    i[0] = 2;
    s[0] = this.FTokenURL;
    StringBuilder = new StringBuilder();
    SBOAuth2.setHeaderByName(TElStringList, "Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
    appendParam(StringBuilder, "grant_type", "refresh_token");
    appendParam(StringBuilder, "refresh_token", this.FRefreshToken);
    // Unlike start(), refresh() always sends client credentials as form fields and never uses a
    // Basic header. It also never sends scope.
    if (!SBStrUtils.stringIsEmpty(this.FClientID))
    {
      appendParam(StringBuilder, "client_id", this.FClientID);
      if (!SBStrUtils.stringIsEmpty(this.FClientSecret))
      {
        appendParam(StringBuilder, "client_secret", this.FClientSecret);
      }
    }
    appendCustomParams(StringBuilder);
    sTmp = StringBuilder.toString();
    holder = new Object[1];
    holder[0] = StringBuilder;
    SBUtils.freeAndNil(holder);
    StringBuilder = (StringBuilder)holder[0];

    TBytes[0] = SBUtils.bytesOfString(sTmp);

    String[] s1 = new String[1];
    s1[0] = sTmp;
    SBUtils.releaseString(s1);

    SBOAuth2.setHeaderByName(TElStringList, "Content-Length", SBStrUtils.intToStr(TBytes[0] == null ? 0 : TBytes[0].length));
  }

  public void setAuthURL(String authURL)
  {
    this.FAuthURL = authURL;
  }

  public void setClientID(String clientID)
  {
    this.FClientID = clientID;
  }

  public void setClientSecret(String clientSecret)
  {
    this.FClientSecret = clientSecret;
  }

  /**
   * An empty name throws. With no list yet and an empty value, the call does nothing instead of
   * creating a list.
   */
  public final void setCustomParam(String name, String s1)
  {
    if (SBStrUtils.stringIsEmpty(name))
    {
      throw new EElOAuth2Error(174086, "Name of custom parameter must not be empty");
    }
    boolean create;
    create =  (this.FCustomParams == null);
    if (create)
    {
      if (SBStrUtils.stringIsEmpty(s1))
      {
        return;
      }
      this.FCustomParams = new TElStringList();
    }
    this.FCustomParams.setValue(name, s1);
    // If the list is empty after setValue, it is released so that null again means there are no
    // custom parameters.
    create = this.FCustomParams.getCount() == 0;
    if (create)
    {
      Object[] holder = new Object[1];
      holder[0] = this.FCustomParams;
      SBUtils.freeAndNil(holder);
      this.FCustomParams = (TElStringList)holder[0];
    }
  }

  public void setGrantType(TSBOAuth2GrantType grantType)
  {
    this.FGrantType = grantType;
  }

  public void setPassword(String password)
  {
    this.FPassword = password;
  }

  public void setRedirectURL(String s)
  {
    this.FRedirectURL = s;
  }

  public void setRefreshToken(String s)
  {
    this.FRefreshToken = s;
  }

  public void setScope(String s)
  {
    this.FScope = s;
  }

  public void setState(String s)
  {
    this.FState = s;
  }

  public void setTokenURL(String s)
  {
    this.FTokenURL = s;
  }

  public void setUseURLParams(boolean b)
  {
    this.FUseURLParams = b;
  }

  public void setUserName(String s)
  {
    this.FUserName = s;
  }

  /**
   * Begins a new exchange. It clears the code, tokens, refresh token, expiry and completion flag,
   * then fills the outputs for the grant ordinal: 0 and 1 give an authorization URL with method
   * code 1 and no body; 2 and 3 give a token POST with method code 2. Ordinals of 4 or more leave
   * the outputs at their defaults.
   */
  public final void start(int[] i, String[] s, TElStringList TElStringList, byte[][] TBytes)
    throws EPlConvError, UnsupportedEncodingException
  {
    StringBuilder StringBuilder = null;
    Object[] holder;
    int v, v1;

    i[0] = 0;
    s[0] = null;
    TBytes[0] = null;
    StringBuilder = new StringBuilder();
    this.FCode = SBStrUtils.EmptyString;
    this.FAccessToken = SBStrUtils.EmptyString;
    this.FComplete = false;
    this.FExpiresAt = SBUtils.dateTimeAddYears(SBUtils.dateTimeUtcNow(), 1);
    this.FExpiresIn = 0;
    this.FRefreshToken = SBStrUtils.EmptyString;
    this.FTokenType = SBStrUtils.EmptyString;

    i[0] = 0;
    s[0] = SBStrUtils.EmptyString;
    TBytes[0] = new byte[0];

    // Ordinal trace: 0 gives response_type=code; 1 gives response_type=token. For 2, v1 is 1,
    // which selects the password branch. For 3, v1 is 2 and then decremented to 1, which selects
    // client credentials. For 4, v1 ends at 2, so nothing is built.
    v = this.FGrantType.fpcOrdinal();
    if ( v >= 0 )
    {
      if ( v != 0 )
      {
        v1 = v - 1;
        if ( v != 1 )
        {
          if ( v1 != 1 )
          {
            v1--;
            if (v1 == 1 )
            {
              i[0] = 2;
              s[0] = this.FTokenURL;

              SBOAuth2.setHeaderByName(TElStringList, "Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
              // Without URL params and with a client ID, the credentials go into an HTTP Basic
              // header built from base64 of "id:secret". An empty secret still produces "id:".
              if ((!this.FUseURLParams) && !SBStrUtils.stringIsEmpty(this.FClientID))
              {
                String authhdr = SBEncoding.base64EncodeString( this.FClientID + ":" + this.FClientSecret, false);
                String tmp1 = "Basic ";
                tmp1 += authhdr;

                SBOAuth2.setHeaderByName(TElStringList, "Authorization", tmp1);

                String[] authHolder = new String[1];
                authHolder[0] = authhdr;
                SBUtils.releaseString(authHolder);
              }
              this.appendParam(StringBuilder, "grant_type", "client_credentials");
              if (this.FUseURLParams && !SBStrUtils.stringIsEmpty(this.FClientID))
              {
                this.appendParam(StringBuilder, "client_id", this.FClientID);
                if (!SBStrUtils.stringIsEmpty(this.FClientSecret))
                {
                  this.appendParam(StringBuilder, "client_secret", this.FClientSecret);
                }
              }
              if (!SBStrUtils.stringIsEmpty(this.FScope))
              {
                this.appendParam(StringBuilder, "scope", this.FScope);
              }
              this.appendCustomParams(StringBuilder);
              String sTmp = StringBuilder.toString();
              holder = new Object[1];
              holder[0] = StringBuilder;
              SBUtils.freeAndNil(holder);
              StringBuilder = (StringBuilder)holder[0];
              TBytes[0] = SBUtils.bytesOfString(sTmp);

              String[] s1 = new String[1];
              s1[0] = sTmp;
              SBUtils.releaseString(s1);

              SBOAuth2.setHeaderByName(TElStringList, "Content-Length", SBStrUtils.intToStr(TBytes[0] == null ? 0 : TBytes[0].length));
            }
          }
          else
          {
            i[0] = 2;
            s[0] = this.FTokenURL;
            SBOAuth2.setHeaderByName(TElStringList, "Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            if ((!this.FUseURLParams) && !SBStrUtils.stringIsEmpty(this.FClientID))
            {
              String authhdr = SBEncoding.base64EncodeString( this.FClientID + ":" + this.FClientSecret, false);
              String tmp1 = "Basic ";
              tmp1 += authhdr;

              SBOAuth2.setHeaderByName(TElStringList, "Authorization", tmp1);

              String[] authHolder = new String[1];
              authHolder[0] = authhdr;
              SBUtils.releaseString(authHolder);
            }
            this.appendParam(StringBuilder, "grant_type", "password");
            // The user name and password are UTF-8 encoded before appendParam URL-encodes them.
            this.appendParam(StringBuilder, "username", SBOAuth2.utf8Encode(this.FUserName));
            this.appendParam(StringBuilder, "password", SBOAuth2.utf8Encode(this.FPassword));
            if (this.FUseURLParams && !SBStrUtils.stringIsEmpty(this.FClientID))
            {
              this.appendParam(StringBuilder, "client_id", this.FClientID);
              if (!SBStrUtils.stringIsEmpty(this.FClientSecret))
              {
                this.appendParam(StringBuilder, "client_secret", this.FClientSecret);
              }
            }
            if (!SBStrUtils.stringIsEmpty(this.FScope))
            {
              this.appendParam(StringBuilder, "scope", this.FScope);
            }
            this.appendCustomParams(StringBuilder);
            String sTmp = StringBuilder.toString();

            holder = new Object[1];
            holder[0] = StringBuilder;
            SBUtils.freeAndNil(holder);
            StringBuilder = (StringBuilder)holder[0];
            TBytes[0] = SBUtils.bytesOfString(sTmp);

            String[] s1 = new String[1];
            s1[0] = sTmp;
            SBUtils.releaseString(s1);

            SBOAuth2.setHeaderByName(TElStringList, "Content-Length", SBStrUtils.intToStr(TBytes[0] == null ? 0 : TBytes[0].length));
          }
        }
        else
        {
          i[0] = 1;
          // The authorization URL is FAuthURL followed by '?', so the first parameter gets no '&'.
          // client_id is always added, even when it is empty.
          StringBuilder tmp = new StringBuilder();
          tmp.append(this.FAuthURL);
          tmp.append((char)63);
          this.appendParam(tmp, "response_type", "token");
          this.appendParam(tmp, "client_id", this.FClientID);
          if (!SBStrUtils.stringIsEmpty(this.FRedirectURL))
          {
            this.appendParam(tmp, "redirect_uri", this.FRedirectURL);
          }
          if (!SBStrUtils.stringIsEmpty(this.FScope))
          {
            this.appendParam(tmp, "scope", this.FScope);
          }
          if (!SBStrUtils.stringIsEmpty(this.FState))
          {
            this.appendParam(tmp, "state", this.FState);
          }
          this.appendCustomParams(tmp);

          // Only the URL is set on this path; the headers are untouched and the body stays an
          // empty array.
          String sTmp = tmp.toString();
          s[0] = sTmp;
        }
      }
      else
      {
        i[0] = 1;
        StringBuilder tmp = new StringBuilder();
        tmp.append(this.FAuthURL);
        tmp.append((char)63);
        this.appendParam(tmp, "response_type", "code");
        this.appendParam(tmp, "client_id", this.FClientID);
        if (!SBStrUtils.stringIsEmpty(this.FRedirectURL))
        {
          this.appendParam(tmp, "redirect_uri", this.FRedirectURL);
        }
        if (!SBStrUtils.stringIsEmpty(this.FScope))
        {
          this.appendParam(tmp, "scope", this.FScope);
        }
        if (!SBStrUtils.stringIsEmpty(this.FState))
        {
          this.appendParam(tmp, "state", this.FState);
        }
        this.appendCustomParams(tmp);
        String sTmp = tmp.toString();
        s[0] = sTmp;
      }
    }
  }

  /**
   * Wraps refresh() into a request object. Headers are written directly into the request's own
   * header list, and the request is released before any exception is rethrown.
   */
  public final TElOAuth2Request refresh()
    throws EPlConvError, UnsupportedEncodingException
  {
    TElOAuth2Request result = null;
    Object[] holder;

    result = new TElOAuth2Request();
    try
    {
      int[] i = new int[1];
      String[] sTmp = new String[1];
      TElStringList header = result.FHeader;
      byte[][] TBytes = new byte[1][];

      refresh(i, sTmp, header, TBytes);

      result.FMethod = i[0];
      result.FURL = sTmp[0];
      result.FBody = TBytes[0];

    }
    catch (Throwable E)
    {
      holder = new Object[1];
      holder[0] = result;
      SBUtils.freeAndNil(holder);
      result = (TElOAuth2Request)holder[0];
      throw E;
    }
    return result;
  }

  /**
   * Wraps the six-argument process(). When that returns true the exchange is finished, so the
   * request object is released through freeAndNil rather than returned with content. When it
   * returns false, the filled request is returned for the caller to send.
   */
  public final TElOAuth2Request process(TElStringList TElStringList, byte[] TBytes)
    throws EPlConvError, UnsupportedEncodingException
  {
    TElOAuth2Request result = null;
    Object[] holder;

    result = new TElOAuth2Request();
    try
    {
      boolean res;
      int[] i = new int[1];
      String[] sTmp = new String[1];
      TElStringList header = result.FHeader;
      byte[][] TBytes1 = new byte[1][];

      res = process(TElStringList, TBytes, i, sTmp, header, TBytes1);

      result.FMethod = i[0];
      result.FURL = sTmp[0];
      result.FBody = TBytes1[0];

      if (res)
      {
        holder = new Object[1];
        holder[0] = result;
        SBUtils.freeAndNil(holder);
        result = (TElOAuth2Request)holder[0];
      }

    }
    catch (Throwable E1)
    {
      holder = new Object[1];
      holder[0] = result;
      SBUtils.freeAndNil(holder);
      result = (TElOAuth2Request)holder[0];
      throw E1;
    }
    return result;
  }

  /**
   * Wraps start() the same way as refresh(). The caller reads the method code to choose between
   * opening the URL and posting the body.
   */
  public final TElOAuth2Request start()
    throws EPlConvError, UnsupportedEncodingException
  {
    TElOAuth2Request result = null;
    Object[] holder;

    result = new TElOAuth2Request();
    try
    {
      int[] i = new int[1];
      String[] sTmp = new String[1];
      TElStringList header = result.FHeader;
      byte[][] TBytes = new byte[1][];

      start(i, sTmp, header, TBytes);

      result.FMethod = i[0];
      result.FURL = sTmp[0];
      result.FBody = TBytes[0];

    }
    catch (Throwable E1)
    {
      holder = new Object[1];
      holder[0] = result;
      SBUtils.freeAndNil(holder);
      result = (TElOAuth2Request)holder[0];
      throw E1;
    }

    return result;
  }

  /**
   * Runs the empty helper when the class is loaded; nothing else is initialized.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }
}
