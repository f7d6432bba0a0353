/*
 * Holds a certificate policies extension as a list of TElSinglePolicyInformation objects, which
 * this class owns and frees. setValue parses DER bytes through an ASN.1 tree in three levels: the
 * outer SEQUENCE of policies, each policy's OID, and its qualifiers. A qualifier is either a CPS
 * URI or a user notice, and readUserNotice decodes the user notice. getCount, setCount,
 * getPolicyInformation and remove give indexed access to the same list, while clear, clearList and
 * Destroy free its entries from the end.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElCertificatePoliciesExtension extends TElCustomExtension
{
	
	/**
	 * Owned list of TElSinglePolicyInformation items; clearList, remove and setCount each free an
	 * item before dropping it from the list.
	 */
	protected ArrayList FList = new ArrayList();

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Fills notice from a UserNotice SEQUENCE made of an optional noticeRef SEQUENCE followed by
	 * optional explicit text. The noticeRef holds an organization string and a SEQUENCE of
	 * integers. After the first block, ctr is the index of the explicit text: 0 when field 0 is
	 * not a SEQUENCE, and 1 when it is, even if the noticeRef fails the checks below and is
	 * ignored. Example: a notice holding only a UTF8String gives ctr 0, so that string is read as
	 * the explicit text.
	 */
	static public final void  readUserNotice(ExtensionVars context, TElASN1ConstrainedTag tag, TElUserNotice notice)
	{
	  int ctr;
	  ctr= 0;
	  if (tag.getCount()> 0)
	  {
	    if (tag.getField( 0).checkType((byte)(0x30), true))
	    {
	      if ( (((TElASN1ConstrainedTag)tag.getField( 0)).getCount() == 2))
	      {
	        if (  !(((TElASN1ConstrainedTag)tag.getField( 0)).getField( 0).getIsConstrained()))
	        {
	          // Only the UTF8String (12), IA5String (22) and VisibleString (26) tag numbers are
	          // accepted for the organization.
	          if ( (((TElASN1ConstrainedTag)tag.getField( 0)).getField( 0).getTagId() == 12) || (((TElASN1ConstrainedTag)tag.getField( 0)).getField( 0).getTagId() == 22) || (((TElASN1ConstrainedTag)tag.getField( 0)).getField( 0).getTagId() == 26))
	          {
	            if (((TElASN1ConstrainedTag)tag.getField( 0)).getField( 1).checkType((byte)(0x30), true))
	            {
	              notice.FOrganization = SBASN1Tree.asn1ReadString(((TElASN1SimpleTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( 0)).getContent(), ((TElASN1ConstrainedTag)tag.getField( 0)).getField( 0).getTagId() & 0xff);
	              // The do-while below reads at least one element, so an empty number list is
	              // skipped here.
	              if ( (((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( 1)).getCount()!= 0))
	              {
	                ctr= -1;
	                do 
	                {
	                  ctr= ctr+ 1;
	                  // Non-INTEGER entries are skipped. Each INTEGER grows FNoticeNumbers by one
	                  // and stores its value in the new last slot, so three integers give an array
	                  // of length 3 in source order.
	                  if (((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( 1)).getField( ctr).checkType((byte)(0x02), false))
	                  {
	                    int oldLength;
	                    // A null array counts as length 0, so the first number lands at index 0.
	                    if(notice.FNoticeNumbers != null)
	                    	oldLength = notice.FNoticeNumbers.length;
	                    else
	                    	oldLength = 0;
	                    
	                    notice.FNoticeNumbers = (int[])system.fpc_setlength_dynarr_generic(notice.FNoticeNumbers, new int[oldLength + 1], false, true);
	                    notice.FNoticeNumbers[oldLength]= SBASN1Tree.asn1ReadInteger(((TElASN1SimpleTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( 1)).getField( ctr)));
	                  }
	                }
	                while ( !((((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( 1)).getCount()== ctr+ 1)));
	              }
	            }
	          }
	        }
	      }
	      ctr= 1;
	    }
	  }
	  // A constructed field in this position is ignored and leaves FExplicitText unchanged.
	  if (tag.getCount()> ctr)
	  {
	    if (  !(tag.getField( ctr).getIsConstrained()))
	    {
	      notice.FExplicitText = SBASN1Tree.asn1ReadString(((TElASN1SimpleTag)tag.getField( ctr)).getContent(), tag.getField( ctr).getTagId() & 0xff);
	    }
	  }
	  
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	
	@Override
	public void Destroy()
	{
		clearList();
		
		// The list goes through a one-element array so freeAndNil can hand back the replaced
		// reference, which is then stored in FList.
		Object[] o = { FList };
		SBUtils.freeAndNil(o);
		FList = (ArrayList) o[0];
	  super.Destroy();
	}

	@Override
	public void clear()
	{
	  clearList();
	}

	public final void  clearList()
	{
	  // Frees and removes from the end, so no remaining index shifts while the loop runs.
	  while (FList.getCount()> 0)
	  {
	    (   (TElSinglePolicyInformation)FList.getItem(FList.getCount() - 1)   ).Free();
	    FList.removeAt(FList.getCount() - 1);
	  }
	}
	
	public final int  getCount()
	{
		int result;
	  result= FList.getCount();
	  return result;
	}

	@Override
	public byte[] getOID()
	{
		byte[] result;
	  result = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_CERTIFICATE_POLICIES);
	  return result;
	}

	public final TElSinglePolicyInformation  getPolicyInformation(int Index)
	{
		TElSinglePolicyInformation result;
	  result= (   (TElSinglePolicyInformation)FList.getItem(Index)   );
	  return result;
	}

	public final void  remove(int Index)
	{
		( 	(TElSinglePolicyInformation)FList.getItem(Index)	).Free();
	  FList.removeAt(Index);
	}

	/**
	 * Grows by appending new empty TElSinglePolicyInformation objects, or shrinks by freeing the
	 * last ones. With 3 items, setCount(1) frees items 2 then 1, and setCount(3) changes nothing.
	 */
	public final void  setCount(int newValue)
	{
	  if (FList.getCount()<= newValue)
	  {
	    while (FList.getCount()< newValue)
	    {
	      FList.add_2(new TElSinglePolicyInformation());
	    }
	  }
	  else
	  {
	    while (FList.getCount()> newValue)
	    {
	      (   (TElSinglePolicyInformation)FList.getItem(FList.getCount() - 1)   ).Free();
	      FList.removeAt(FList.getCount() - 1);
	    }
	  }
	  
	}

	/**
	 * The body is empty, so the OID stays the one getOID returns.
	 */
	@Override
	public void setOID(byte[] newValue)
	{
	}

	@Override
	public void setValue(byte[] newValue)
	{
		ExtensionVars frame = new ExtensionVars();
	  int ctr;
	  int ctr2;
	  int ctr3;
	  int index;
	  // field of the policy holding the qualifiers; a qualifier without an OID is skipped
	  int qualifiersField;
	  TElASN1ConstrainedTag tag;
	  TElSinglePolicyQualifier qualifier;
	  byte[] s;
	  // Passes the raw bytes to the base class before parsing them here into FList.
	  super.setValue(newValue);
	  s = SBUtils.emptyArray();
	  tag = TElASN1ConstrainedTag.createInstance();
	  try 
	  {
	  // Input that the ASN.1 tree cannot load, or whose top level is not exactly one SEQUENCE,
	  // goes to raiseInvalidExtensionError.
	  if (tag.loadFromBuffer(newValue))
	  {
	    if ( (tag.getCount()!= 1) || ( !( tag.getField( 0).checkType((byte)(0x30), true))))
	    {
	      raiseInvalidExtensionError();
	    }
	    else
	    {
	      // ctr is the last policy index. An empty outer SEQUENCE gives -1 and skips the do-while,
	      // which would otherwise read field 0.
	      ctr= ((TElASN1ConstrainedTag)tag.getField( 0)).getCount() - 1;
	      if (ctr >= 0)
		      {
		          ctr2 = -1;
		          do
		          {
		              ctr2++;
		        // Every policy must be a SEQUENCE. One that is empty or does not start with an OID
		        // is skipped without error.
		        if ( !((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2).checkType((byte)(0x30), true))
		        {
		          raiseInvalidExtensionError();
		        }
		        else
		        {
		          if (((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getCount()> 0)
		          {
		            if (((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( 0).checkType((byte)(0x06), false))
		            {
		              s = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( 0)).getContent();
		              // The policy object is added as soon as its OID is read, so it stays in
		              // FList even when its qualifiers are missing or unusable.
		              index= FList.add_2(new TElSinglePolicyInformation());
		              ((TElSinglePolicyInformation)FList.getItem(index)).setPolicyIdentifier(s);
		              if (((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getCount()> 1)
		              {
		                if (((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( 1).checkType((byte)(0x30), true))
		                {
		                  if ( (((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( 1)).getCount()!= 0))
		                  {
		                    qualifiersField= 1;
		                    ctr3= -1;
		                    do 
		                    {
		                      ctr3= ctr3+ 1;
		                      // A qualifier entry is skipped without adding anything when it is
		                      // not a SEQUENCE, has no OID first, or carries an OID matched by
		                      // neither branch below.
		                      if (((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( qualifiersField)).getField( ctr3).checkType((byte)(0x30), true))
		                      {
		                        if ((((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( qualifiersField)).getField( ctr3)).getCount()<= 0)
		                            || !((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( qualifiersField)).getField( ctr3)).getField( 0).checkType((byte)(0x06), false))
		                        {
		                          qualifiersField= 1;
		                        }
		                        else
		                        {
		                            s = ((TElASN1SimpleTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( qualifiersField)).getField( ctr3)).getField( 0)).getContent();
		                            if (((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( qualifiersField)).getField( ctr3)).getCount()> 1)
		                            {
		                              // A CPS qualifier is kept only when its value is an
		                              // IA5String; the bytes of that string become FCPSURI.
		                              if (SBUtils.compareContent(s, TByteArrayConst.assign_2(SBConstants.SB_OID_QT_CPS))
		                                  && ((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( qualifiersField)).getField( ctr3)).getField( 1).checkType((byte)(0x16), false))
		                              {
		                                  qualifier = new TElSinglePolicyQualifier();
		                                  qualifier.FCPSURI = SBUtils.stringOfBytes(((TElASN1SimpleTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( qualifiersField)).getField( ctr3)).getField( 1)).getContent());
		                                  ((TElSinglePolicyInformation)FList.getItem(index)).FPolicyQualifiers.add_2(qualifier);
		                              }
		                              else if (SBUtils.compareContent( s, TByteArrayConst.assign_2(SBConstants.SB_OID_QT_UNOTICE)))
		                              {
		                                // A user notice qualifier needs a SEQUENCE value, which
		                                // readUserNotice decodes into the new qualifier's
		                                // FUserNotice before the qualifier is added.
		                                if (((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( qualifiersField)).getField( ctr3)).getField( 1).checkType((byte)(0x30), true))
		                                {
		                                  qualifier = new TElSinglePolicyQualifier();
		                                  readUserNotice(frame, (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( qualifiersField)).getField( ctr3)).getField( 1), qualifier.FUserNotice);
		                                  ((TElSinglePolicyInformation)FList.getItem(index)).FPolicyQualifiers.add_2(qualifier);
		                                }
		                              }
		                            }
		                            qualifiersField= 1;
		                        }
		                      }
		                    }
		                    while ( !((((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)((TElASN1ConstrainedTag)tag.getField( 0)).getField( ctr2)).getField( 1)).getCount()== ctr3+ 1)));
		                  }
		                }
		              }
		            }
		          }
		        }
		      }
		      while ( !((((TElASN1ConstrainedTag)tag.getField( 0)).getCount()== ctr2+ 1)));
		    }
		  }
		  }
		  else
		  {
		    raiseInvalidExtensionError();
		  }
	  }
	  
	  finally {  
				// Frees the parse tree whether parsing completes or an exception ends it.
				Object[] oo = { tag };
				SBUtils.freeAndNil(oo);
				tag = (TElASN1ConstrainedTag) oo[0];
			}

	}
}
