/*
 * Groups the extensions of one certificate: a typed field for each recognised kind, each created
 * together with the container, plus a list of generic TElCustomExtension entries for anything else
 * and an integer FIncluded value. Callers reach the typed extensions through getters that hand
 * back the held instance itself, so edits made through them change this container. clearExtensions
 * resets every typed extension in place and empties the generic list, while Destroy frees the
 * objects themselves. Entries of the generic list are owned here: each path that removes one frees
 * it after taking it out of the list.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCertificateExtensions extends TObject 
{
	/**
	 * Each typed field gets its object at construction, so a getter returns a live object from the
	 * start unless a setter has replaced it.
	 */
	protected TElAuthorityKeyIdentifierExtension FAuthorityKeyIdentifier = new TElAuthorityKeyIdentifierExtension();
	
	protected TElSubjectKeyIdentifierExtension FSubjectKeyIdentifier = new TElSubjectKeyIdentifierExtension();
	
	protected TElKeyUsageExtension FKeyUsage = new TElKeyUsageExtension();	
	
	protected TElPrivateKeyUsagePeriodExtension FPrivateKeyUsagePeriod = new TElPrivateKeyUsagePeriodExtension();

	/**
	 * The subject and issuer alternative-name fields share one type and differ only in the flag
	 * given to the constructor, false here and true for the issuer field below.
	 */
	protected TElAlternativeNameExtension FSubjectAlternativeName = new TElAlternativeNameExtension(false);

	protected TElAlternativeNameExtension FIssuerAlternativeName = new TElAlternativeNameExtension(true);

	protected TElBasicConstraintsExtension FBasicConstraints = new TElBasicConstraintsExtension();
	
	protected TElExtendedKeyUsageExtension FExtendedKeyUsage = new TElExtendedKeyUsageExtension();
	
	protected TElPolicyMappingsExtension FPolicyMappings = new TElPolicyMappingsExtension();
	
	protected TElNameConstraintsExtension FNameConstraints = new TElNameConstraintsExtension();
	
	protected TElPolicyConstraintsExtension FPolicyConstraints = new TElPolicyConstraintsExtension();
	
	protected TElCertificatePoliciesExtension FCertificatePolicies = new TElCertificatePoliciesExtension();
	
	protected TElCRLDistributionPointsExtension FCRLDistributionPoints = new TElCRLDistributionPointsExtension();
	
	protected TElAuthorityInformationAccessExtension FAuthorityInformationAccess = new TElAuthorityInformationAccessExtension();
	
	protected TElNetscapeCertTypeExtension FNetscapeCertType = new TElNetscapeCertTypeExtension();
	
	protected TElNetscapeCAPolicy FNetscapeCAPolicy = new TElNetscapeCAPolicy();
	
	protected TElNetscapeCARevokeURL FNetscapeCARevokeURL = new TElNetscapeCARevokeURL();
	
	protected TElNetscapeRevokeURL FNetscapeRevokeURL = new TElNetscapeRevokeURL();
	
	protected TElNetscapeServerName FNetscapeServerName = new TElNetscapeServerName();
	
	protected TElNetscapeBaseURL FNetscapeBaseURL = new TElNetscapeBaseURL();
	
	protected TElNetscapeRenewalURL FNetscapeRenewalURL = new TElNetscapeRenewalURL();
	
	protected TElNetscapeComment FNetscapeComment = new TElNetscapeComment();
	
	protected TElCommonName FCommonName = new TElCommonName();

	protected TElSubjectDirectoryAttributesExtension FSubjectDirectoryAttributes = new TElSubjectDirectoryAttributesExtension();
	
	protected TElOCSPNoCheckExtension FOCSPNoCheck = new TElOCSPNoCheckExtension();
	
	/**
	 * Holds extensions that have no dedicated field, as TElCustomExtension entries that this
	 * container frees when it removes them.
	 */
	protected ArrayList FOtherList = new ArrayList();
	
	/**
	 * Plain integer kept alongside the extensions; clearExtensions resets it to 0, and otherwise
	 * only setIncluded changes it.
	 */
	protected int FIncluded;

	/**
	 * The helper called here has an empty body, so loading the class runs no extra setup.
	 */
	static 
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	
	/**
	 * Releases each extension object this container holds, then the base object. Each field is
	 * passed in a one-element array so SBUtils.freeAndNil can release it and overwrite the slot,
	 * and the slot is copied back so the field takes that result. Because setters can replace
	 * these fields, the object a field holds at this point is the one that gets freed.
	 */
	@Override
	public void Destroy()
	{
        Object[] Temp = {FAuthorityKeyIdentifier}; 
        SBUtils.freeAndNil(Temp);
        FAuthorityKeyIdentifier = (TElAuthorityKeyIdentifierExtension)(Temp[0]);

		Temp = new Object[]{FKeyUsage}; 
        SBUtils.freeAndNil(Temp);
        FKeyUsage = (TElKeyUsageExtension)(Temp[0]);

		Temp = new Object[]{FPrivateKeyUsagePeriod}; 
        SBUtils.freeAndNil(Temp);
        FPrivateKeyUsagePeriod = (TElPrivateKeyUsagePeriodExtension)(Temp[0]);
                
		Temp = new Object[]{FSubjectAlternativeName}; 
        SBUtils.freeAndNil(Temp);
        FSubjectAlternativeName = (TElAlternativeNameExtension)(Temp[0]);

		Temp = new Object[]{FIssuerAlternativeName}; 
        SBUtils.freeAndNil(Temp);
        FIssuerAlternativeName = (TElAlternativeNameExtension)(Temp[0]);
        
		Temp = new Object[]{FBasicConstraints}; 
        SBUtils.freeAndNil(Temp);
        FBasicConstraints = (TElBasicConstraintsExtension)(Temp[0]);
        
		Temp = new Object[]{FExtendedKeyUsage}; 
        SBUtils.freeAndNil(Temp);
        FExtendedKeyUsage = (TElExtendedKeyUsageExtension)(Temp[0]);
        
		Temp = new Object[]{FPolicyMappings}; 
        SBUtils.freeAndNil(Temp);
        FPolicyMappings = (TElPolicyMappingsExtension)(Temp[0]);
        
		Temp = new Object[]{FNameConstraints}; 
        SBUtils.freeAndNil(Temp);
        FNameConstraints = (TElNameConstraintsExtension)(Temp[0]);
        
		Temp = new Object[]{FPolicyConstraints}; 
        SBUtils.freeAndNil(Temp);
        FPolicyConstraints = (TElPolicyConstraintsExtension)(Temp[0]);
        
		Temp = new Object[]{FSubjectKeyIdentifier}; 
        SBUtils.freeAndNil(Temp);
        FSubjectKeyIdentifier = (TElSubjectKeyIdentifierExtension)(Temp[0]);
        
		Temp = new Object[]{FCertificatePolicies}; 
        SBUtils.freeAndNil(Temp);
        FCertificatePolicies = (TElCertificatePoliciesExtension)(Temp[0]);
        
		Temp = new Object[]{FCRLDistributionPoints}; 
        SBUtils.freeAndNil(Temp);
        FCRLDistributionPoints = (TElCRLDistributionPointsExtension)(Temp[0]);
        
		Temp = new Object[]{FAuthorityInformationAccess}; 
        SBUtils.freeAndNil(Temp);
        FAuthorityInformationAccess = (TElAuthorityInformationAccessExtension)(Temp[0]);        

		Temp = new Object[]{FOCSPNoCheck}; 
        SBUtils.freeAndNil(Temp);
        FOCSPNoCheck = (TElOCSPNoCheckExtension)(Temp[0]);

		Temp = new Object[]{FNetscapeCertType}; 
        SBUtils.freeAndNil(Temp);
        FNetscapeCertType = (TElNetscapeCertTypeExtension)(Temp[0]);

		Temp = new Object[]{FNetscapeCAPolicy}; 
        SBUtils.freeAndNil(Temp);
        FNetscapeCAPolicy = (TElNetscapeCAPolicy)(Temp[0]);

		Temp = new Object[]{FNetscapeCARevokeURL}; 
        SBUtils.freeAndNil(Temp);
        FNetscapeCARevokeURL = (TElNetscapeCARevokeURL)(Temp[0]);

		Temp = new Object[]{FNetscapeRevokeURL}; 
        SBUtils.freeAndNil(Temp);
        FNetscapeRevokeURL = (TElNetscapeRevokeURL)(Temp[0]);

		Temp = new Object[]{FNetscapeServerName}; 
        SBUtils.freeAndNil(Temp);
        FNetscapeServerName = (TElNetscapeServerName)(Temp[0]);
                
		Temp = new Object[]{FNetscapeBaseURL}; 
        SBUtils.freeAndNil(Temp);
        FNetscapeBaseURL = (TElNetscapeBaseURL)(Temp[0]);

		Temp = new Object[]{FNetscapeRenewalURL}; 
        SBUtils.freeAndNil(Temp);
        FNetscapeRenewalURL = (TElNetscapeRenewalURL)(Temp[0]);

		Temp = new Object[]{FNetscapeComment}; 
        SBUtils.freeAndNil(Temp);
        FNetscapeComment = (TElNetscapeComment)(Temp[0]);

		Temp = new Object[]{FCommonName}; 
        SBUtils.freeAndNil(Temp);
        FCommonName = (TElCommonName)(Temp[0]);
    
		Temp = new Object[]{FSubjectDirectoryAttributes}; 
        SBUtils.freeAndNil(Temp);
        FSubjectDirectoryAttributes = (TElSubjectDirectoryAttributesExtension)(Temp[0]);

        // The generic entries are freed one by one while the list still exists, since
        // clearOtherList walks the list and cannot run once it has been released.
        clearOtherList();

        Temp = new Object[]{FOtherList}; 
        SBUtils.freeAndNil(Temp);
        FOtherList = (ArrayList)(Temp[0]);

        // Base destruction runs last, after every owned field has been released.
        super.Destroy();
	}

	/**
	 * Resets content without replacing objects: each typed extension keeps its identity and is
	 * cleared in place, so references obtained earlier from the getters still point at the objects
	 * this container uses, whereas generic entries are freed and dropped.
	 */
	public final void clearExtensions()
	{
		FAuthorityKeyIdentifier.clear();
		FSubjectKeyIdentifier.clear();
		FKeyUsage.clear();
		FPrivateKeyUsagePeriod.clear();
		FCertificatePolicies.clear();
		FPolicyMappings.clear();
		FSubjectAlternativeName.clear();
		FIssuerAlternativeName.clear();
		FBasicConstraints.clear();
		FNameConstraints.clear();
		FPolicyConstraints.clear();
		FExtendedKeyUsage.clear();
		FCRLDistributionPoints.clear();
		FAuthorityInformationAccess.clear();
		FNetscapeCertType.clear();
		FNetscapeComment.clear();
		FNetscapeCAPolicy.clear();
		FNetscapeCARevokeURL.clear();
		FNetscapeRevokeURL.clear();
		FNetscapeServerName.clear();
		FNetscapeBaseURL.clear();
		FNetscapeRenewalURL.clear();
		FCommonName.clear();
		FSubjectDirectoryAttributes.clear();
		FOCSPNoCheck.clear();
		clearOtherList();
		FIncluded = 0;
	}

	/**
	 * Empties the generic list by repeatedly taking the entry at index 0, removing it from the
	 * list and then freeing it, so the list never holds a freed entry. The loop ends only because
	 * each removeAt lowers getCount; on an empty list nothing happens.
	 */
	public final void clearOtherList()
	{
		while (FOtherList.getCount() > 0)
        {
        	TElCustomExtension Ext = (TElCustomExtension)FOtherList.getItem(0);
            FOtherList.removeAt(0);
            Object[] Temp = {Ext}; 
            SBUtils.freeAndNil(Temp);
            Ext = (TElCustomExtension)(Temp[0]);
        }
	}

	/**
	 * Getters return the held instance rather than a copy, so a caller's changes land in this
	 * container and the object stays owned by it.
	 */
	public TElAuthorityInformationAccessExtension getAuthorityInformationAccess()
	{
		return FAuthorityInformationAccess;
	}
	
	public TElAuthorityKeyIdentifierExtension getAuthorityKeyIdentifier()
	{
		return FAuthorityKeyIdentifier;
	}
	
	public TElBasicConstraintsExtension getBasicConstraints()
	{
		return FBasicConstraints;
	}
	
	public TElCRLDistributionPointsExtension getCRLDistributionPoints()
	{
		return FCRLDistributionPoints;
	}
	
	public TElCertificatePoliciesExtension getCertificatePolicies()
	{
		return FCertificatePolicies;
	}
	
	public TElCommonName getCommonName()
	{
		return FCommonName;
	}
	
	
	public TElExtendedKeyUsageExtension getExtendedKeyUsage()
	{
		return FExtendedKeyUsage;
	}
	
	public int getIncluded()
	{
		return FIncluded;
	}
	
	public TElAlternativeNameExtension getIssuerAlternativeName()
	{
		return FIssuerAlternativeName;
	}

	public TElKeyUsageExtension getKeyUsage()
	{
		return FKeyUsage;
	}
	
	public TElNameConstraintsExtension getNameConstraints()
	{
		return FNameConstraints;
	}
	
	public TElNetscapeBaseURL getNetscapeBaseURL()
	{
		return FNetscapeBaseURL;
	}
	
	public TElNetscapeCAPolicy getNetscapeCAPolicy()
	{
		return FNetscapeCAPolicy;
	}
	
	public TElNetscapeCARevokeURL getNetscapeCARevokeURL()
	{
		
		return FNetscapeCARevokeURL;
	}
	
	public TElNetscapeCertTypeExtension getNetscapeCertType()
	{
		return FNetscapeCertType;
	}
	
	public TElNetscapeComment getNetscapeComment()
	{
		return FNetscapeComment;
	}
	
	public TElNetscapeRenewalURL getNetscapeRenewalURL()
	{
		return FNetscapeRenewalURL;
	}
	
	public TElNetscapeRevokeURL getNetscapeRevokeURL()
	{
		return FNetscapeRevokeURL;
	}
	
	public TElNetscapeServerName getNetscapeServerName()
	{
		return FNetscapeServerName;
	}

	public TElOCSPNoCheckExtension getOCSPNoCheck()
	{
		return FOCSPNoCheck;
	}
	
	/**
	 * Counts only the generic entries, not the typed fields, which exist independently of this
	 * list.
	 */
	public final int getOtherCount()
	{
		return FOtherList.getCount();
	}
	
	/**
	 * Idx indexes the generic list as shaped by setOtherCount and removeOther; the returned entry
	 * stays owned by this container.
	 */
	public final TElCustomExtension getOtherExtension(int Idx)
	{
		return (TElCustomExtension)FOtherList.getItem(Idx);
	}

	public TElPolicyConstraintsExtension getPolicyConstraints()
	{
		return FPolicyConstraints;
	}
	
	public TElPolicyMappingsExtension getPolicyMappings()
	{
		return FPolicyMappings;
	}

	public TElPrivateKeyUsagePeriodExtension getPrivateKeyUsagePeriod()
	{
		return FPrivateKeyUsagePeriod;
	}

	public TElAlternativeNameExtension getSubjectAlternativeName()
	{
		return FSubjectAlternativeName;
	}
	
	public TElSubjectDirectoryAttributesExtension getSubjectDirectoryAttributes()
	{
		return FSubjectDirectoryAttributes;
	}
	
	public TElSubjectKeyIdentifierExtension getSubjectKeyIdentifier()
	{
		return FSubjectKeyIdentifier;
	}
	
	/**
	 * Frees the generic entry at Index and takes it out of the list, returning true; if Index is
	 * at or past the end, nothing changes and the result is false. Example: with 3 entries, Index
	 * 3 gives false, while Index 1 frees the second entry and the count drops to 2.
	 */
	public final boolean removeOther(int Index)
	{
		boolean result = false;
		if (FOtherList.getCount() <= Index)
        {
        	result = false; 
        	return result;
        }
		((TElCustomExtension)FOtherList.getItem(Index)).Free();
		FOtherList.removeAt(Index);
		result = true;
	    return result;

	}
	
	/**
	 * Setters store the given object as is, without copying; from then on it is the object that
	 * clearExtensions clears and Destroy frees.
	 */
	public void setBasicConstraints(TElBasicConstraintsExtension value)
	{
		FBasicConstraints = value; 
	}
	
	public void setCommonName(TElCommonName value)
	{
		FCommonName = value;
	}
	
	public void setIncluded(int value)
	{
		FIncluded = value; 
	}

	public void setIssuerAlternativeName(TElAlternativeNameExtension value)
	{
		FIssuerAlternativeName = value;
	}
	
	public void setKeyUsage(TElKeyUsageExtension value)
	{
		FKeyUsage = value;
	}

	public void setNetscapeBaseURL(TElNetscapeBaseURL value)
	{
		FNetscapeBaseURL = value;
	}
	
	public void setNetscapeCAPolicy(TElNetscapeCAPolicy value)
	{
		FNetscapeCAPolicy = value; 
	}
	
	public void setNetscapeCARevokeURL(TElNetscapeCARevokeURL value)
	{
		FNetscapeCARevokeURL = value;
	}

	public void setNetscapeCertType(TElNetscapeCertTypeExtension value)
	{
		FNetscapeCertType = value; 
	}
	
	public void setNetscapeComment(TElNetscapeComment value)
	{
		FNetscapeComment = value; 
	}
	
	public void setNetscapeRenewalURL(TElNetscapeRenewalURL value)
	{
		FNetscapeRenewalURL = value;
	}

	public void setNetscapeRevokeURL(TElNetscapeRevokeURL value)
	{
		FNetscapeRevokeURL = value; 
	}
	
	public void setNetscapeServerName(TElNetscapeServerName value)
	{
		FNetscapeServerName = value;
	}
	
	/**
	 * Resizes the generic list to value entries. Shrinking removes entries from the end and frees
	 * each one; growing appends blank TElCustomExtension objects; an equal count leaves the list
	 * untouched. Example: with 5 entries and value 2, the entries at 4, 3 and 2 are freed in that
	 * order; with 1 entry and value 3, two blank ones are appended.
	 */
	public final void setOtherCount(int value)
	{
		if (FOtherList.getCount() > value)
        {
            while (FOtherList.getCount() > value)
            {
                // The last entry is read before removal so it can still be freed after the list
                // drops it.
                TElCustomExtension Temp1 = (TElCustomExtension)FOtherList.getItem(FOtherList.getCount() - 1);
				int initVar = FOtherList.getCount() - 1;
				FOtherList.removeAt(initVar);
				Object[] Temp2 = {Temp1};
				SBUtils.freeAndNil(Temp2);
				Temp1 = (TElCustomExtension)(Temp2[0]);				
            }
        }
        else     
        if (FOtherList.getCount() < value)
        {
            // Each appended entry is a freshly constructed TElCustomExtension that this container
            // frees later through one of its removal paths.
            while (FOtherList.getCount() < value)
                FOtherList.add_2(new TElCustomExtension());
        }
	}

	public void setPolicyConstraints(TElPolicyConstraintsExtension value)
	{
		FPolicyConstraints = value;
	}
	
	public void setPolicyMappings(TElPolicyMappingsExtension value)
	{
		FPolicyMappings = value;
	}
	
	public void setPrivateKeyUsagePeriod(TElPrivateKeyUsagePeriodExtension value)
	{
		FPrivateKeyUsagePeriod = value;
	}
	
	public void setSubjectAlternativeName(TElAlternativeNameExtension value)
	{
		FSubjectAlternativeName = value;
	}
}
