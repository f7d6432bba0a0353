/*
 * Groups one object per extension kind with a growable list of generic extensions, and handles
 * them together: clearing, disabling, copying and freeing. Each typed extension is created with
 * the container and reached through its getter, so callers change the returned object instead of
 * replacing it; only the renegotiation-info object can be swapped through a setter. setOtherCount
 * sizes the generic list by creating or freeing entries, which are then reached by index. A
 * StatelessTLS flag sits beside the extensions and is reset by clear and disableAll.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.ArrayList;
import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.TObject;

public class TElCustomSSLExtensions extends TObject 
{	

	TElServerNameSSLExtension FServerName = new TElServerNameSSLExtension();
	TElMaxFragmentLengthSSLExtension FMaxFragmentLength = new TElMaxFragmentLengthSSLExtension();
	TElTrustedCAsSSLExtension FTrustedCAs = new TElTrustedCAsSSLExtension();
	TElTruncatedHMACSSLExtension FTruncatedHMAC = new TElTruncatedHMACSSLExtension();
	TElClientCertURLsSSLExtension FClientCertURLs = new TElClientCertURLsSSLExtension();
	TElCertificateStatusSSLExtension FCertificateStatus = new TElCertificateStatusSSLExtension();
	TElUserNameSSLExtension FUserName = new TElUserNameSSLExtension();
    TElECCurveSSLExtension FECCurves = new TElECCurveSSLExtension();
    TElECPointSSLExtension FECPoints = new TElECPointSSLExtension();
	/**
	 * Plain flag rather than an extension object; clear and disableAll reset it to false, while
	 * assign leaves it unchanged.
	 */
	boolean FStatelessTLS = false;

	/**
	 * Owns the generic extensions; within this class they are created and freed only through
	 * setOtherCount, which keeps list size and live objects in step.
	 */
	ArrayList FOtherExtensions = new ArrayList();

    TElCertHashTypesSSLExtension FCertHashTypes = new TElCertHashTypesSSLExtension();
	TElRenegotiationInfoSSLExtension FRenegotiationInfo = new TElRenegotiationInfoSSLExtension();
	TElHeartbeatHelloSSLExtension FHeartbeat = new TElHeartbeatHelloSSLExtension();
    TElSignatureAlgorithmsSSLExtension FSignatureAlgorithms = new TElSignatureAlgorithmsSSLExtension();
	TElSRPSSLExtension FSRP = new TElSRPSSLExtension();
	TElExtendedMasterSecretExtension FExtendedMasterSecret = new TElExtendedMasterSecretExtension();

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElCustomSSLExtensions()
    {
        super();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

	@Override
	public void Destroy() 
	{
		// Frees the generic entries while the list still exists to reach them; freeing the list
		// first would leave those entries unreleased.
		setOtherCount(0);
		// freeAndNil works on a one-element holder and writes the cleared reference back
		Object[] ref = {FOtherExtensions};
		SBUtils.freeAndNil(ref);
		FOtherExtensions = (ArrayList) ref[0];
		ref[0] = FServerName;
		SBUtils.freeAndNil(ref);
		FServerName = (TElServerNameSSLExtension) ref[0];
		ref[0] = FMaxFragmentLength;
		SBUtils.freeAndNil(ref);
		FMaxFragmentLength = (TElMaxFragmentLengthSSLExtension) ref[0];
		ref[0] = FTrustedCAs;
		SBUtils.freeAndNil(ref);
		FTrustedCAs = (TElTrustedCAsSSLExtension) ref[0];
		ref[0] = FTruncatedHMAC;
		SBUtils.freeAndNil(ref);
		FTruncatedHMAC = (TElTruncatedHMACSSLExtension) ref[0];
		ref[0] = FClientCertURLs;
		SBUtils.freeAndNil(ref);
		FClientCertURLs = (TElClientCertURLsSSLExtension) ref[0];
		ref[0] = FCertificateStatus;
		SBUtils.freeAndNil(ref);
		FCertificateStatus = (TElCertificateStatusSSLExtension) ref[0];
		ref[0] = FUserName;
		SBUtils.freeAndNil(ref);
		FUserName = (TElUserNameSSLExtension) ref[0];
        
        ref[0] = FECCurves;
        SBUtils.freeAndNil(ref);
        FECCurves = (TElECCurveSSLExtension) ref[0];
        ref[0] = FECPoints;
        SBUtils.freeAndNil(ref);
        FECPoints = (TElECPointSSLExtension) ref[0];

        ref[0] = FCertHashTypes;
        SBUtils.freeAndNil(ref);
        FCertHashTypes = (TElCertHashTypesSSLExtension) ref[0];
		ref[0] = FRenegotiationInfo;
		SBUtils.freeAndNil(ref);
		FRenegotiationInfo = (TElRenegotiationInfoSSLExtension) ref[0];
		ref[0] = FHeartbeat;
		SBUtils.freeAndNil(ref);
		FHeartbeat = (TElHeartbeatHelloSSLExtension) ref[0];
        ref[0] = FSignatureAlgorithms;
        SBUtils.freeAndNil(ref);
        FSignatureAlgorithms = (TElSignatureAlgorithmsSSLExtension) ref[0];
		ref[0] = FSRP;
		SBUtils.freeAndNil(ref);
		FSRP = (TElSRPSSLExtension) ref[0];
		ref[0] = FExtendedMasterSecret;
		SBUtils.freeAndNil(ref);
		FExtendedMasterSecret = (TElExtendedMasterSecretExtension) ref[0];
		// Base teardown runs last, after every owned object has been released.
		super.Destroy();
	}

	/**
	 * Makes this container match source: each typed extension copies from its counterpart, and the
	 * generic list is resized to the source count and copied entry by entry. Source must not be
	 * null. An EConvertError from any assign stops the copy part-way, leaving the fields before it
	 * already updated.
	 */
	public void assign(TElCustomSSLExtensions source) throws EConvertError 
	{
		int lastIndex;
		int i;
		
		// Frees all generic entries, so the setOtherCount call below builds fresh ones instead of
		// reusing old objects.
		clear();

		FServerName.assign(source.FServerName);
		FMaxFragmentLength.assign(source.FMaxFragmentLength);
		FTrustedCAs.assign(source.FTrustedCAs);
		FTruncatedHMAC.assign(source.FTruncatedHMAC);
		FClientCertURLs.assign(source.FClientCertURLs);
		FCertificateStatus.assign(source.FCertificateStatus);
		FUserName.assign(source.FUserName);
		FECCurves.assign(source.FECCurves);
		FECPoints.assign(source.FECPoints);
		FCertHashTypes.assign(source.FCertHashTypes);
		FRenegotiationInfo.assign(source.FRenegotiationInfo);
		FHeartbeat.assign(source.FHeartbeat);
		FSignatureAlgorithms.assign(source.FSignatureAlgorithms);
		FSRP.assign(source.FSRP);
		FExtendedMasterSecret.assign(source.FExtendedMasterSecret);
		
		// Example: a source with 2 generic entries causes two new enabled entries to be created
		// here, and the loop then copies index 0 and index 1 into them.
		setOtherCount(source.getOtherCount());
		i = 0;
		for (lastIndex = getOtherCount() - 1; i <= lastIndex; i++)
		{
			getOtherExtension(i).assign(source.getOtherExtension(i));
		}
	}

	/**
	 * Each extension listed below clears its own content. The flag is reset and every generic
	 * entry is freed, so getOtherCount returns 0 afterwards.
	 */
	public void clear() 
	{
		FServerName.clear();
		FMaxFragmentLength.clear();
		FTrustedCAs.clear();
		FTruncatedHMAC.clear();
		FClientCertURLs.clear();
		FCertificateStatus.clear();
		FUserName.clear();
		FCertHashTypes.clear();
		FStatelessTLS = false;
		FRenegotiationInfo.clear();
		FHeartbeat.clear();
        FSignatureAlgorithms.clear();
		FSRP.clear();
		FExtendedMasterSecret.clear();
		
        setOtherCount(0);
	}

	/**
	 * Only enabled state and the flag change here; unlike clear, no extension is cleared and the
	 * generic list keeps its size and entries.
	 */
	public void disableAll() 
	{
		int lastIndex;
		int i;
		
		FServerName.setEnabled(false);
		FMaxFragmentLength.setEnabled(false);
		FTrustedCAs.setEnabled(false);
		FTruncatedHMAC.setEnabled(false);
		FClientCertURLs.setEnabled(false);
		FCertificateStatus.setEnabled(false);
		FUserName.setEnabled(false);
		FECCurves.setEnabled(false);
		FECPoints.setEnabled(false);
        FCertHashTypes.setEnabled(false);
        FStatelessTLS = false;
        FRenegotiationInfo.setEnabled(false);
        FHeartbeat.setEnabled(false);
        FSignatureAlgorithms.setEnabled(false);
        FSRP.setEnabled(false);
        FExtendedMasterSecret.setEnabled(false);
		
        i = 0;
		for (lastIndex = getOtherCount() - 1; i <= lastIndex; i++)
		{
			getOtherExtension(i).setEnabled(false);
		}
	}

	public  TElCertHashTypesSSLExtension getCertHashTypes()
	{
		return FCertHashTypes;
	}

	public  TElCertificateStatusSSLExtension getCertificateStatus()
	{
		return FCertificateStatus;
	}

	public  TElClientCertURLsSSLExtension getClientCertURLs()
	{
		return FClientCertURLs;
	}

    public  TElECCurveSSLExtension getECCurves()
    {
        return FECCurves;
    }

	public  TElECPointSSLExtension getECPoints()
	{
		return FECPoints;
	}

	public  TElExtendedMasterSecretExtension getExtendedMasterSecret()
	{
		return FExtendedMasterSecret;
	}

	public  TElHeartbeatHelloSSLExtension getHeartbeat()
	{
		return FHeartbeat;
	}

	public  TElMaxFragmentLengthSSLExtension getMaxFragmentLength()
	{
		return FMaxFragmentLength;
	}

	public final int getOtherCount()
	{
		return FOtherExtensions.getCount();
	}

	/**
	 * Index must be between 0 and getOtherCount() - 1. The cast holds because setOtherCount fills
	 * the list only with TElCustomSSLExtension objects.
	 */
	public final TElCustomSSLExtension getOtherExtension(int Index)
	{
		return (TElCustomSSLExtension) FOtherExtensions.getItem(Index);
	}

	public  TElRenegotiationInfoSSLExtension getRenegotiationInfo()
	{
		return FRenegotiationInfo;
	}

	public  TElSRPSSLExtension getSRP()
	{
		return FSRP;
	}

	public  TElServerNameSSLExtension getServerName()
	{
		return FServerName;
	}

	public  TElSignatureAlgorithmsSSLExtension getSignatureAlgorithms()
	{
		return FSignatureAlgorithms;
	}

	public  boolean getStatelessTLS()
	{
		return FStatelessTLS;
	}

	public  TElTruncatedHMACSSLExtension getTruncatedHMAC()
	{
		return FTruncatedHMAC;
	}

	public  TElTrustedCAsSSLExtension getTrustedCAs()
	{
		return FTrustedCAs;
	}

	public  TElUserNameSSLExtension getUserName()
	{
		return FUserName;
	}

	/**
	 * Resizes the generic list to exactly newCount. Shrinking removes and frees entries from the
	 * end, so lower indexes keep their objects; growing appends new enabled base extensions.
	 * Example: with 3 entries, newCount 1 frees index 2 then index 1; with 1 entry, newCount 3
	 * appends two. An equal count does nothing.
	 */
	public final void setOtherCount(int newCount)
	{
		if (FOtherExtensions.getCount() > newCount)
		{
			while (FOtherExtensions.getCount() > newCount)
			{
				TElCustomSSLExtension tempObject = null;
				tempObject = (TElCustomSSLExtension) FOtherExtensions.getItem(FOtherExtensions.getCount() - 1);
				// Taken out of the list before being freed, so the list never holds a freed entry.
				FOtherExtensions.removeAt(FOtherExtensions.getCount() - 1);
				Object[] tempRef = {tempObject};
                SBUtils.freeAndNil(tempRef);
				tempObject = (TElCustomSSLExtension) tempRef[0];
			}
		}
		else
		{
			if (FOtherExtensions.getCount() < newCount)
			{
				while (FOtherExtensions.getCount() < newCount)
				{
					TElCustomSSLExtension tempExtension = new TElCustomSSLExtension();
					tempExtension.setEnabled(true);
					FOtherExtensions.add(tempExtension);
				}
			}
		}
	}

	/**
	 * Stores the object as given; Destroy later frees whichever instance is held at that time.
	 */
	public  void setRenegotiationInfo(TElRenegotiationInfoSSLExtension value)
	{
		FRenegotiationInfo = value;
	}

	public  void setStatelessTLS(boolean value)
	{
		FStatelessTLS = value;
	}


}
