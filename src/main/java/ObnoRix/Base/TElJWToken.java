/*
 * Keeps a JSON Web Token as two JSON objects, a header and a claims set, mirrored by typed fields
 * for audience, issuer, subject, ID and the three time claims. Each setter stores its field and
 * then calls update(), which writes the fields back into the JSON objects. Aud, iss and sub go
 * into the header or the claims as the companion flags object says, and each is deleted from the
 * other object. loadFromJSON() runs the other way: it copies the incoming JSON, sets the flags
 * from which names the header holds, reads the fields, then calls update() once with validity
 * switched off. While validity is on, update() restamps iat, nbf and exp from the clock and the
 * minute offsets.
 */
package ObnoRix.Base;

import java.util.Date;

public class TElJWToken extends TSBBaseObject {
    protected String FSubject;
    /**
     * Flags for aud, iss and sub: true puts that claim in the header instead of the claims set.
     */
    protected TElJWTokenClaims FClaimsInHeader;
    protected String FIssuer;
    /**
     * Minutes after the issue time at which the token expires while validity is used; the
     * constructor sets 5.
     */
    protected double FValidityEnd;
    /**
     * While true, every update() overwrites iat, nbf and exp from the clock, so values given to
     * setExpiration, setIssuedAt or setNotBefore are replaced at once.
     */
    protected boolean FUseValidity;
    protected Date FIssuedAt;
    protected TElJsonObject FHeader;
    protected String FID;
    protected Date FNotBefore;
    protected String FAudience;
    protected Date FExpiration;
    /**
     * Minutes added to the issue time to get nbf; the constructor's -1 puts nbf 60 seconds before
     * iat.
     */
    protected double FValidityBegin;
    protected TElJsonObject FClaims;

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {

    }

    public TElJsonObject getClaims() {
        return FClaims;
    }

    public Date getExpiration() {
        return FExpiration;
    }

    public Date getIssuedAt() {
        return FIssuedAt;
    }

    public Date getNotBefore() {
        return FNotBefore;
    }

    public boolean getUseValidity() {
        return FUseValidity;
    }

    public double getValidityBegin() {
        return FValidityBegin;
    }

    public double getValidityEnd() {
        return FValidityEnd;
    }

    public String getAudience() {
        return FAudience;
    }

    public TElJWTokenClaims getClaimsInHeader() {
        return FClaimsInHeader;
    }

    public String getID() {
        return FID;
    }

    public final String getCompactEncoded()
    {
      // unsigned form: a copy of the header with "alg" set to "none", and an empty signature part
      TElJsonObject Header_ = (TElJsonObject) FHeader.clone_2();
      try
      {
        Header_.setStringValue("alg", "none");
        return SBJWCrypto.base64UrlEncode(Header_.getText()) + "." + SBJWCrypto.base64UrlEncode(FClaims.getText()) + ".";
      }
      finally
      {
        // The clone is released in finally, so it is freed whether encoding succeeds or throws.
        Object[] headerRef = {Header_};
        SBUtils.freeAndNil(headerRef);
      }
    }

    public TElJsonObject getHeader() {
        return FHeader;
    }

    public String getIssuer() {
        return FIssuer;
    }

    public String getSubject() {
        return FSubject;
    }

    /**
     * Reads a NumericDate from the claims (inHeader false) or from the header, converts it from
     * UTC to local time, and deletes the same name from the other object, so the name is left on
     * one side only. A missing value goes through the conversion from the empty date-time default.
     */
    public final Date loadDateTimeValue(String name, boolean inHeader)
    {
      Date _r = SBUtils.emptyDateTime();
      if (!inHeader)
      {
        _r = SBUtils.utcTimeToLocalTime(FClaims.getNumericDateValue(name, SBUtils.emptyDateTime()));
        FHeader.deleteValue(name);
      }
      else
      {
        _r = SBUtils.utcTimeToLocalTime(FHeader.getNumericDateValue(name, SBUtils.emptyDateTime()));
        FClaims.deleteValue(name);
      }
      return _r;
    }

    public final void loadFromJSON(TElJsonObject header, TElJsonObject claims)
    {
        // A null argument clears the matching object instead of copying into it.
        if (header == null)
            FHeader.clear();
        else
            FHeader.assign(header);

        if (claims == null)
            FClaims.clear();
        else
            FClaims.assign(claims);

        // The flags must be set before the string loads below, because each loadStringValue
        // deletes the name from the object it does not read; read afterwards, a header claim would
        // already be gone.
        FClaimsInHeader.FAudience = loadIsValueInHeader("aud");
        FClaimsInHeader.FIssuer = loadIsValueInHeader("iss");
        FClaimsInHeader.FSubject = loadIsValueInHeader("sub");

        FAudience = loadStringValue("aud", FClaimsInHeader.FAudience);
        FIssuer = loadStringValue("iss", FClaimsInHeader.FIssuer);
        FSubject = loadStringValue("sub", FClaimsInHeader.FSubject);
        // Time claims are always read from the claims set, and any copy in the header is deleted.
        FExpiration = loadDateTimeValue("exp", false);
        FIssuedAt = loadDateTimeValue("iat", false);
        FNotBefore = loadDateTimeValue("nbf", false);
        FID = loadStringValue("jti", false);

        // Validity is suspended for this update() so the exp, nbf and iat just loaded are kept.
        boolean useValidity = FUseValidity;
        FUseValidity = false;
        try
        {
            update();
        }
        finally
        {
            FUseValidity = useValidity;
        }
    }

    /**
     * A claim counts as in the header as soon as its name exists there, whatever its value.
     */
    public final boolean loadIsValueInHeader(String headerClaimName)
    {
      return FHeader.valueExists(headerClaimName);
    }

    /**
     * Same rule as loadDateTimeValue for strings: read from one side, delete from the other; a
     * missing value gives the empty string.
     */
    public final String loadStringValue(String name, boolean inHeader)
    {
      String _r = SBStrUtils.EmptyString;
      if (!inHeader)
      {
        _r = FClaims.getStringValue(name, SBStrUtils.EmptyString);
        FHeader.deleteValue(name);
      }
      else
      {
        _r = FHeader.getStringValue(name, SBStrUtils.EmptyString);
        FClaims.deleteValue(name);
      }
      return _r;
    }

    /**
     * Writes the date as a UTC NumericDate into the chosen object, or deletes it there when it is
     * the empty date-time. In both cases the name is deleted from the other object, so it appears
     * at most once.
     */
    public final void saveDateTimeValue(String name, boolean inHeader, Date value)
    {
      boolean isEmpty;

      isEmpty = SBUtils.isEmptyDateTime(value);
      if (!inHeader)
      {
        if (!isEmpty)
          FClaims.setNumericDateValue(name, SBUtils.localTimeToUTCTime(value));
        else
        {
          FClaims.deleteValue(name);
        }

        FHeader.deleteValue(name);
      }
      else
      {
        if (!isEmpty)
          FHeader.setNumericDateValue(name, SBUtils.localTimeToUTCTime(value));
        else
        {
          FHeader.deleteValue(name);
        }

        FClaims.deleteValue(name);
      }
    }

    /**
     * String counterpart of saveDateTimeValue: an empty value removes the name from the chosen
     * object instead of storing it.
     */
    public final void saveStringValue(String name, boolean inHeader, String value)
    {
      boolean isEmpty;

      isEmpty = SBStrUtils.stringIsEmpty(value);
      if (!inHeader)
      {
        if (!isEmpty)
          FClaims.setStringValue(name, value);
        else
        {
          FClaims.deleteValue(name);
        }

        FHeader.deleteValue(name);
      }
      else
      {
        if (!isEmpty)
          FHeader.setStringValue(name, value);
        else
        {
          FHeader.deleteValue(name);
        }

        FClaims.deleteValue(name);
      }
    }

    /**
     * Runs update() first, so the copies reflect the current fields and, while validity is on,
     * fresh times; a null target is skipped.
     */
    public final void saveToJSON(TElJsonObject header, TElJsonObject claims)
    {
      update();
      if (header != null)
        header.assign(FHeader);

      if (claims != null)
        claims.assign(FClaims);
    }

    public final void setAudience(String newValue)
    {
      FAudience = newValue;
      update();
    }

    /**
     * Copies the three flags instead of keeping newValue, so FClaimsInHeader stays bound to this
     * token; newValue must not be null.
     */
    public final void setClaimsInHeader(TElJWTokenClaims newValue)
    {
      FClaimsInHeader.FAudience = newValue.FAudience;
      FClaimsInHeader.FIssuer = newValue.FIssuer;
      FClaimsInHeader.FSubject = newValue.FSubject;
      update();
    }

    public final void setExpiration(Date newValue)
    {
      FExpiration = newValue;
      update();
    }

    public final void setID(String newValue)
    {
      FID = newValue;
      update();
    }

    public final void setIssuedAt(Date newValue)
    {
      FIssuedAt = newValue;
      update();
    }

    public final void setIssuer(String newValue)
    {
      FIssuer = newValue;
      update();
    }

    public final void setNotBefore(Date newValue)
    {
      FNotBefore = newValue;
      update();
    }

    public final void setSubject(String newValue)
    {
      FSubject = newValue;
      update();
    }

    public final void setUseValidity(boolean newValue)
    {
      FUseValidity = newValue;
      update();
    }

    public final void setValidityBegin(double newValue)
    {
      FValidityBegin = newValue;
      update();
    }

    public final void setValidityEnd(double newValue)
    {
      FValidityEnd = newValue;
      update();
    }

    /**
     * Header flags decide where each of aud, iss and sub is written; typ is set to JWT in the
     * header on every call.
     */
    public final void update()
    {
      // update claims from header claims
      saveStringValue("aud", FClaimsInHeader.FAudience, FAudience);
      saveStringValue("iss", FClaimsInHeader.FIssuer, FIssuer);
      saveStringValue("sub", FClaimsInHeader.FSubject, FSubject);

      if (FUseValidity)
      {
          // Example with begin -1 and end 5: the offsets become -60 and 300 seconds, so nbf is now
          // minus 60 s and exp is now plus 300 s.
          FIssuedAt = SBUtils.dateTimeNow();
          FNotBefore = SBUtils.dateTimeAddSeconds(FIssuedAt, SBJWCrypto.doubleToInteger(FValidityBegin * 60));
          FExpiration = SBUtils.dateTimeAddSeconds(FIssuedAt, SBJWCrypto.doubleToInteger(FValidityEnd * 60));
      }

      // An empty date removes exp, nbf or iat from the claims instead of writing it.
      saveDateTimeValue("exp", false, FExpiration);
      saveDateTimeValue("nbf", false, FNotBefore);
      saveDateTimeValue("iat", false, FIssuedAt);

      saveStringValue("jti", false, FID);

      saveStringValue("typ", true, "JWT");
    }

    public final boolean validityNotUsed()
    {
      return !FUseValidity;
    }

    /**
     * Checks that the current time is after nbf and before exp; iat plays no part.
     */
    public final boolean isValid()
    {
      Date dtNow;

      dtNow = SBUtils.dateTimeNow();

      return SBUtils.dateTimeAfter(dtNow, FNotBefore) && SBUtils.dateTimeBefore(dtNow, FExpiration);
    }

    /**
     * Both JSON objects keep insertion order because sorting is off, and the final update() writes
     * typ and, since validity starts on, fresh iat, nbf and exp.
     */
    public TElJWToken()
    {
      super();
      FAudience = SBStrUtils.EmptyString;
      FID = SBStrUtils.EmptyString;
      FIssuer = SBStrUtils.EmptyString;
      FSubject = SBStrUtils.EmptyString;
      // Created before update() runs, since update() reads these flags.
      FClaimsInHeader  = new TElJWTokenClaims(this);
      FExpiration = SBUtils.emptyDateTime();
      FIssuedAt = SBUtils.emptyDateTime();
      FNotBefore = SBUtils.emptyDateTime();
      FUseValidity = true;
      FValidityBegin = -1;
      FValidityEnd = 5;
      FHeader = new TElJsonObject();
      FHeader.setSortValues(false);
      FClaims = new TElJsonObject();
      FClaims.setSortValues(false);
      update();
    }

    /**
     * Frees the two JSON objects and the flags object and releases the strings, writing each
     * released reference back to its field through a one-element array.
     */
    @Override
    public void Destroy()
    {
        Object[] header = {FHeader};
        SBUtils.freeAndNil(header);
        FHeader = (TElJsonObject) header[0];
        Object[] claims = {FClaims};
        SBUtils.freeAndNil(claims);
        FClaims = (TElJsonObject) claims[0];
        String[] audience = {FAudience};
        SBUtils.releaseString(audience);
        FAudience = audience[0];
        String[] id = {FID};
        SBUtils.releaseString(id);
        FID = id[0];
        String[] issuer = {FIssuer};
        SBUtils.releaseString(issuer);
        FIssuer = issuer[0];
        String[] subject = {FSubject};
        SBUtils.releaseString(subject);
        FSubject = subject[0];
        Object[] claimsInHeader = {FClaimsInHeader};
        SBUtils.freeAndNil(claimsInHeader);
        FClaimsInHeader = (TElJWTokenClaims) claimsInHeader[0];
        super.Destroy();
    }

}
