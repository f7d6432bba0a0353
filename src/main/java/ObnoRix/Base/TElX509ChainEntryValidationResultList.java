/*
 * Keeps an ordered list of chain entry results and owns them: add creates each entry, while
 * remove, clear and Destroy free entries before dropping them from the underlying list. add can
 * reuse an existing identical entry instead of appending, and returns the index either way.
 */
package ObnoRix.Base;

public class TElX509ChainEntryValidationResultList extends TSBBaseObject
{
  protected ArrayList FList = new ArrayList();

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
    // Entries are freed through clear before the list itself, so none are left behind.
    clear();
    Object[] tempObjectArray = new Object[]{FList};
    SBUtils.freeAndNil(tempObjectArray);
    FList = (ArrayList) tempObjectArray[0];
    super.Destroy();
  }

  /**
   * With disallowDuplicates set, scans entries in order for the first whose certificate is the
   * same certificate and whose validity ordinal, reason, continue flag and trusted flag all equal
   * the arguments, and returns its index; with the flag off or no match, appends a new entry and
   * returns the index add_2 reports.
   */
  public final int add(TElX509Certificate certificate, TSBCertificateValidity certValidity, int validationReason,
                       boolean isTrusted, boolean doContinueValidation, boolean disallowDuplicates)
  {
    int i = 0;
    int result = -1;

    if (disallowDuplicates)
    {
      i = -1;

      for (int i1 = 0, stop = getCount() - 1; i1 <= stop; i1++)
      {
        i++;

        // An entry with a null certificate never matches, so it is never reused.
        if ((getValidationResults(i).getCertificate() != null) && getValidationResults(i).getCertificate().
          sameCertificate(certificate) && (certValidity.fpcOrdinal() == getValidationResults(i).getValidity().
          fpcOrdinal()) && (validationReason
          == getValidationResults(i).getReason()) && (doContinueValidation == getValidationResults(i).getDoContinue())
          && (isTrusted == getValidationResults(i).getTrusted()))
        {
          result = i;
          break;

        }
      }
    }
    if (result == -1)
      result = FList.add_2(new TElX509ChainEntryValidationResult(certificate, certValidity,
                                                                 validationReason, isTrusted,
                                                                 doContinueValidation));
    return result;
  }

  public final void clear()
  {
    int tempCount0;
    tempCount0 = FList.getCount();

    for (int i = 0, stop = tempCount0 - 1; i <= stop; i++)
      (((TElX509ChainEntryValidationResult)FList.getItem(i))).Free();

    FList.clear();
  }

  public final int getCount()
  {
    int result = 0;
    result = FList.getCount();
    return result;
  }

  public final TElX509ChainEntryValidationResult getValidationResult(int idx)
  {
    return (TElX509ChainEntryValidationResult)FList.getItem(idx);
  }

  /**
   * Returns exactly what getValidationResult returns for the same index.
   */
  public final TElX509ChainEntryValidationResult getValidationResults(int idx)
  {
    TElX509ChainEntryValidationResult result = null;
    result = getValidationResult(idx);
    return result;
  }

  public final void remove(int idx)
  {
    (((TElX509ChainEntryValidationResult)FList.getItem(idx))).Free();
    FList.removeAt(idx);
  }
}
