/*
 * Extends a certificate with a cache of past validation results, each holding a validity, reason
 * bits and the time it was last validated. A new result either updates a stored one with equal
 * parameters in place or is appended. Lookups can find a result that is still fresh at a given
 * moment, and two checks read the first result's validity and reason bits. The object owns the
 * stored results and frees them on removal and in Destroy.
 */
package ObnoRix.Base;

import java.util.Date;

public class TElX509CachedCertificate extends TElX509Certificate
{		
    protected ArrayList FValidationResults;
    
    public final int addValidationResult(TElX509CertificateValidationResult validationResult)
    {
        // Returns the new index, or -1 when a stored result with equal parameters was updated
        // instead. In that case the passed object is not stored and stays with the caller.
        int result = -1;
        for (int i = 0; i <= FValidationResults.getCount() - 1; i++)
        {
            if (validationResult.equalParams((TElX509CertificateValidationResult)FValidationResults.getItem(i)))
            {
                getValidationResults(i).setValidity(validationResult.getValidity());
                getValidationResults(i).setReason(validationResult.getReason());
                getValidationResults(i).setLastValidatedTime(validationResult.getLastValidatedTime());
                // an existing entry was updated, nothing is added
                return result;
            }
        }
        if (result == -1) 
        {
            result = FValidationResults.add_2(validationResult);
        }

        return result;
    }

    public final TElX509CertificateValidationResult findResultByValidityMoment(Date moment, int ValidationTolerance)
    {
        TElX509CertificateValidationResult result = null;
        for (int i = 0; i <= FValidationResults.getCount() - 1; i++)
        {
            // A result matches when its time is set and moment lies in [lastValidated,
            // lastValidated + tolerance ms). For example, a result validated at 10:00:00 with
            // tolerance 60000 covers moments up to, but not including, 10:01:00. The first match
            // in list order wins, and null is returned when none matches.
            if (!SBUtils.isEmptyDateTime(getValidationResults(i).getLastValidatedTime())
                && SBUtils.dateTimeCompare(moment, getValidationResults(i).getLastValidatedTime()) >= 0
                && SBUtils.dateTimeCompare(moment,
                    SBUtils.dateTimeAddMillis(getValidationResults(i).getLastValidatedTime(),
                    ValidationTolerance)) < 0)
            {
                result = getValidationResults(i);
                break;
            }
        }
        return result;
    }

    public final TElX509CertificateValidationResult getValidationResult(int index)
    {
        // Out-of-range indexes give null instead of failing.
        return (index >= 0 && FValidationResults.getCount() > index) ? (TElX509CertificateValidationResult)FValidationResults.getItem(index) : null;
    }

    public final int getValidationResultCount()
    {
        return FValidationResults.getCount();
    }

    public final TElX509CertificateValidationResult getValidationResults(int index)
    {
        return getValidationResult(index);
    }

    public final boolean isPermanentlyInvalid()
    {
        // True only when exactly one result is stored, its validity ordinal is 2, and reason bit
        // 0x1 is set.
        return (getValidationResultCount() == 1)
            && (getValidationResults(0).getValidity().fpcOrdinal() == 2)
            && ((getValidationResults(0).getReason() & 1) != 0
                || (getValidationResults(0).getReason() & 1) != 0);
    }

    public final boolean isRevoked(Date moment)
    {
        // Reads only the first result and requires validity ordinal 2, a last-validated time
        // strictly before moment, and reason bit 0x2. With an empty list getValidationResults
        // returns null, so at least one result must be stored before calling this.
        return (getValidationResults(0).getValidity().fpcOrdinal() == 2)
            && (SBUtils.dateTimeCompare(getValidationResults(0).getLastValidatedTime(), moment) < 0)
            && ((getValidationResults(0).getReason() & 2) != 0);
    }

    public final void removeValidationResult(int Index)
    {
        TElX509CertificateValidationResult res = null;
        // Invalid indexes are ignored. A removed result is freed, so callers must not use it
        // afterwards.
        if ((Index >= 0) && (FValidationResults.getCount() > Index))
        {
            res = (TElX509CertificateValidationResult)FValidationResults.getItem(Index);
            FValidationResults.removeAt(Index);
            Object[] resRef = { res };
            SBUtils.freeAndNil(resRef);
        }
    }


    public TElX509CachedCertificate(TSBBaseObject aOwner)
    {
        super(aOwner);
        FValidationResults = new ArrayList();
    }

    @Override
    public void Destroy()
    {
        // Each stored result is freed, then the list, whose field is read back from the holder.
        for (int i = 0; i <= FValidationResults.getCount() - 1; i++)
        {
            TElX509CertificateValidationResult t = (TElX509CertificateValidationResult)FValidationResults.getItem(i);
            Object[] itemRef = { t };
            SBUtils.freeAndNil(itemRef);
        }
        Object[] listRef = { FValidationResults };
        SBUtils.freeAndNil(listRef);
        FValidationResults = (ArrayList)listRef[0];
        super.Destroy();
    }
    
    public TElX509CachedCertificate()
    {
        super();
        FValidationResults = new ArrayList();
    }
}
