/*
 * Keeps an ordered list of CA certificate entries, each pairing a certificate with a trusted flag.
 * The list owns those entries: clear, remove and Destroy free them. With replace set, add can
 * reuse an entry that already holds the same certificate instead of appending a duplicate.
 */
package ObnoRix.Base;

public class TElX509CACertificateList extends TSBBaseObject
{
    protected ArrayList FEntries;
    
    public final TElX509CACertificateListEntry getEntry(int index)
    {
        return (TElX509CACertificateListEntry)FEntries.getItem(index);
    }
    
    public final int add(TElX509Certificate certificate, boolean trusted, boolean replace)
    {
        int result = -1;
        // With replace set, the first entry whose certificate matches is reused and its index
        // returned. There, trusted can only be raised to true and is never cleared.
        if (replace)
        {
            for (int i = 0; i <= getCount() - 1; i++)
            {
                if (getEntries(i).getCertificate().sameCertificate(certificate))
                {
                    result = i;
                    if (trusted)
                    {
                        getEntries(i).FTrusted = trusted;
                    }
                    break;
                }
            }
        }
        
        // Without replace, or with no match, a new entry is appended and the index given by add_2
        // is returned.
        if (result < 0)
        {
            result = FEntries.add_2(new TElX509CACertificateListEntry(certificate, trusted));
        }

        return result;
    }

    public final void clear()
    {
        // Each entry is freed before the list drops its reference.
        for (int i = 0; i <= FEntries.getCount() - 1; i++)
        {
            ((TElX509CACertificateListEntry)FEntries.getItem(i)).Free();
        }
        FEntries.clear();
    }

    public final int getCount()
    {
        return FEntries.getCount();
    }

    public final TElX509CACertificateListEntry getEntries(int index)
    {
        return getEntry(index);
    }

    public final void remove(int index)
    {
        ((TElX509CACertificateListEntry)FEntries.getItem(index)).Free();
        FEntries.removeAt(index);
    }

    @Override
    public void Destroy()
    {
        // Entries are freed first, then the list itself. FEntries is read back from the holder
        // passed to freeAndNil.
        clear();
        Object[] entries = { FEntries };
        SBUtils.freeAndNil(entries);
        FEntries = (ArrayList)entries[0];
        super.Destroy();
    }

    public TElX509CACertificateList()
    {
        super();
        FEntries = new ArrayList();
    }
}
