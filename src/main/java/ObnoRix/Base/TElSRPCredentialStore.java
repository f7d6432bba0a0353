/*
 * Keeps an ordered list of SRP credentials and owns them: it creates each credential it adds and
 * frees them in remove and clear, which Destroy also calls. loadFromStream reads at most 65536
 * bytes of UTF-8 text and turns each non-empty line into a credential through
 * TElSRPCredential.load. saveToStream writes each credential's save line followed by CRLF, so a
 * saved store can be loaded back.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElSRPCredentialStore extends TSBBaseObject 
{
  protected ArrayList FList;

  static char loadFromStreamLF = (char)10;
  static char loadFromStreamCR = (char)13;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() 
  {
  }

//----------------------------------------------------------------------------------------------------------------------

  public TElSRPCredentialStore() 
  {
    super();
    // The list holds only TElSRPCredential objects, and every read casts its items back to that
    // type.
    FList = new ArrayList();
  }

//----------------------------------------------------------------------------------------------------------------------

  /**
   * Adds a credential to the list and returns its index in list.
   */
  public final int add()
  {
    int retVal = 0;
    // The new credential has empty values until it is filled, for example through
    // getCredential(index).generate; the result is the index that add_2 reports.
    retVal = FList.add_2(new TElSRPCredential());
    return retVal;
  }

//----------------------------------------------------------------------------------------------------------------------

  /**
   * Deletes all credentials in the list.
   */
  public final void clear()
  {
    try {
      // Credentials are freed first, and the finally block empties the list even if a Free throws.
      for (int i = 0, stop_ = FList.getCount() - 1; i <= stop_; i++)
      {
        ((TElSRPCredential)FList.getItem(i)).Free();
      }
    }
    finally
    {
      FList.clear();
    }
  }

//----------------------------------------------------------------------------------------------------------------------

  public final int getCount()
  {
    return FList.getCount();
  }

//----------------------------------------------------------------------------------------------------------------------

  public final TElSRPCredential getCredential(int index)
  {
    return (TElSRPCredential)FList.getItem(index);
  }

//----------------------------------------------------------------------------------------------------------------------

  public final TElSRPCredential getCredentials(int index)
  {
	  return this.getCredential(index);
   /* Returns a credential, specified by its index. */
  }

//----------------------------------------------------------------------------------------------------------------------

  /**
   * Loads the credential list from a stream. Clears the current list.
   */
  public final void loadFromStream(TElStream stream)
  {
    byte[] s = new byte[0];
    String[] lines = {};
    String tmp = "";
    int i;
    int stop_;
    TElSRPCredential cred;

    // The size check runs before clear, so a stream that is too large leaves the current list
    // untouched.
    if (stream.getLength() > 65536)
      throw new EObnoRixError("SRP database is too big");
    this.clear();

    // The buffer is sized to the full stream length and filled by one read call; its bytes are
    // released as soon as they are turned into text.
    s = (byte[])system.fpc_setlength_dynarr_generic(s, new byte[(int)stream.getLength()], false, true);
    stream.read(s, 0, s != null ? s.length : 0);
    tmp = SBStrUtils.utf8ToStr(s);
    {
    	byte[][] _obj = {s};
      SBUtils.releaseArray(_obj);
      s = _obj[0];
    }
    /* Now we have to split the string into credential strings */
    lines = SBStrUtils.stringSplit((String) tmp,
                                    loadFromStreamLF);
    // Text is split on LF only, so the CR left by a CRLF break, which saveToStream writes, is
    // removed before parsing.
    for (i = 0, stop_ = (lines!= null ? lines.length : 0) - 1; i <= stop_; i++)
    {
      if (SBStrUtils.stringEndsWith(lines[i], system.fpc_uchar_to_unicodestr(loadFromStreamCR)))
      {
        /* drop the trailing CR of a CRLF line break */
        lines[i] = SBStrUtils.stringSubstring(lines[i], 1, (lines[i] == null ? 0 : lines[i].length()) - 1);
      }
      // Empty pieces, such as the one after a final line break, create no credential.
      if ((lines[i] == null ? 0 : lines[i].length()) > 0)
      {
        cred = new TElSRPCredential();

        try
        {
          cred.load(lines[i]);
          FList.add_2((Object)cred);
        }
        catch (Exception e)
        {
          // When the handler returns true, the error propagates and loading stops, keeping the
          // credentials already added. Otherwise the bad line's credential is freed and the loop
          // continues, so a malformed line, such as one with fewer than five fields, is skipped.
          if (SBUtils.defaultExceptionHandler(e))
          throw e;
          else
          {
            Object[] _obj = {cred};
            SBUtils.freeAndNil(_obj);
            cred = (TElSRPCredential)_obj[0];
          }
        }
      }
    }
    {
    	String[] _obj = {tmp};
      SBUtils.releaseString(_obj);
      tmp = _obj[0];
    }
  }

//----------------------------------------------------------------------------------------------------------------------

  /**
   * Deletes the credential with the specified index from the list.
   */
  public final void remove(int index)
  {
    // The credential is freed before its slot is removed, and the finally block removes the slot
    // even if Free throws.
    try
    {
      ((TElSRPCredential)FList.getItem(index)).Free();
    }
    finally
    {
      FList.removeAt(index);
    }
  }

//----------------------------------------------------------------------------------------------------------------------

  /**
   * Fills the content of this list into a stream.
   */
  public final void saveToStream(TElStream stream)
  {
    byte[] tmp = {};
    int i;
    int stop_;

    // Each credential becomes one UTF-8 line ending in CRLF with nothing else written, so an empty
    // store writes no bytes.
    for (i = 0, stop_ = FList.getCount() - 1; i <= stop_; i++)
    {
      tmp = SBStrUtils.strToUTF8(((TElSRPCredential)FList.getItem(i)).save());
      stream.write(tmp, 0, tmp != null ? tmp.length : 0);
      stream.write(TByteArrayConst.assign(SBConstants.CRLFByteArray), 0, SBConstants.CRLFByteArray.length());
      {
    	  byte[][] _obj = {tmp};
        SBUtils.releaseArray(_obj);
        tmp = _obj[0];
      }
    }
  }

//----------------------------------------------------------------------------------------------------------------------

  /**
   * Generates a new credential using the specified parameters, adds it to the list,and  returns its index in the list.
   */
  public final int add(String username, String password, TSBSRPCredentialPrimeLen primeLen)
  {
    int retVal = 0;
    TElSRPCredential cred;
    cred = new TElSRPCredential();
    try
    {
      cred.generate(username, password, primeLen);
      // The credential is added only after generate returns, so a failing generate leaves no
      // half-filled entry in the list.
      retVal = FList.add_2((Object)cred);
    }
    catch (Exception e)
    {
      // A failure the handler absorbs frees the credential, adds nothing and returns -1.
      if (SBUtils.defaultExceptionHandler(e))
      throw e;
      else
      {
        Object[] _obj = {cred};
        SBUtils.freeAndNil(_obj);
        cred = (TElSRPCredential)_obj[0];
        retVal = -1;
      }
    }
    return retVal;
  }

//----------------------------------------------------------------------------------------------------------------------

  @Override
  public void Destroy()
  {
    // clear frees every credential before the list object itself is freed.
    this.clear();
    Object[] _obj = {FList};
    SBUtils.freeAndNil(_obj);
    FList = (ArrayList)_obj[0];
    super.Destroy();
  }

}
