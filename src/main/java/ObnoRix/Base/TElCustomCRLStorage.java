/*
 * Abstract store of CRLs. Subclasses supply add, remove, clear and indexOf and must override
 * getCRL and getCount, which otherwise throw. The read and write bracket methods do nothing here;
 * exportTo and findMatchingCRLs wrap their loops in beginRead and endRead so a subclass can lock
 * there. With FEnabled false, findFirst returns -1 and findMatchingCRLs adds nothing.
 */
package ObnoRix.Base;

public abstract class TElCustomCRLStorage extends TSBBaseObject
{

	protected boolean FEnabled = true;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public void beginRead()
	{
	}

	public void beginWrite()
	{
	}

	public void endRead()
	{
	}

	public void endWrite()
	{
	}

	public final void exportTo(TElCustomCRLStorage output)
	{
		beginRead();
		try
		{
			int last = getCount() - 1;
			for (int i = 0; i <= last; i++)
			{
				output.add(getCRL(i));
			}
		}
		finally
		{
			endRead();
		}
	}

	public final int findFirst(TElCRLLookup lookup)
	{
		int result;
		result = -1;
		if (FEnabled)
		{
			// Resetting the lookup's position makes the search start from the first CRL.
			lookup.FLastIndex = -1;
			result = findNext(lookup);
		}
		return result;
	}

	public final void findMatchingCRLs(TElX509Certificate match, TElDistributionPoint dp, ArrayList list)
	{
		if (FEnabled)
		{
			beginRead();
			try
			{
				int last = getCount() - 1;
				for (int i = 0; i <= last; i++)
				{
					TElAbstractCRL cur = getCRL(i);
					boolean matches;
					// Without a CRL issuer on the distribution point, a CRL matches when its
					// issuer equals the certificate's issuer.
					if (dp.getCRLIssuer() == null || dp.getCRLIssuer().getCount() <= 0)
					{
						matches = SBRDN.compareRDN(match.getIssuerRDN(), cur.getIssuer());
					}
					else
					{
						// Otherwise the CRL's issuer must equal the first directory name in the
						// CRL issuer, and the CRL must carry an issuing distribution point.
						int nameIndex = dp.getCRLIssuer().findNameByType(TSBGeneralName.gnDirectoryName, 0);
						matches = nameIndex != -1
								&& SBRDN.compareRDN(cur.getIssuer(), dp.getCRLIssuer().getName(nameIndex).getDirectoryName())
								&& cur.getExtensions().getIssuingDistributionPoint() != null;
					}
					// When the CRL's issuing distribution point lists names and is not limited to
					// attribute certificates, bit 1 of getIncluded picks the comparison: set
					// compares with the point's name, clear with its CRL issuer.
					if (matches && cur.getExtensions().getIssuingDistributionPoint() != null
							&& !cur.getExtensions().getIssuingDistributionPoint().getOnlyContainsAttributeCerts())
					{
						if (cur.getExtensions().getIssuingDistributionPoint().getDistributionPoint().getCount() > 0
								&& (short) (dp.getIncluded() & 1) == 1)
						{
							matches = cur.getExtensions().getIssuingDistributionPoint().getDistributionPoint().hasCommon(dp.getName());
						}
						else if (cur.getExtensions().getIssuingDistributionPoint().getDistributionPoint().getCount() > 0
								&& (short) (dp.getIncluded() & 1) != 1)
						{
							matches = cur.getExtensions().getIssuingDistributionPoint().getDistributionPoint().hasCommon(dp.getCRLIssuer());
						}
					}
					if (matches)
					{
						list.add_2(cur);
					}
				}
			}
			finally
			{
				endRead();
			}
		}
	}

	public final int findNext(TElCRLLookup lookup)
	{
		return lookup.findNext(this);
	}

	public abstract int add(TElAbstractCRL value);

	public abstract void clear();

	public abstract int indexOf(TElAbstractCRL value);

	public abstract void remove(int index);

	public TElAbstractCRL getCRL(int index)
	{
		try
		{
			// Throws a checked exception without declaring it, through sneakyThrow.
			throw new Exception("not implemented");
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	public int getCount()
	{
		try
		{
			throw new Exception("not implemented");
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
