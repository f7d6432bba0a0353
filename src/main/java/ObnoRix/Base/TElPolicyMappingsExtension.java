/*
 * Models the X.509 policy-mappings extension as a list of TElPolicyMapping objects, which it owns
 * and frees. setValue parses the DER SEQUENCE of OID pairs and grows the list through setCount,
 * then fills each new entry. clear, remove, setCount and Destroy all free the mappings they drop.
 */
package ObnoRix.Base;

public class TElPolicyMappingsExtension extends TElCustomExtension 
{


  static 
  {
    fpc_init_typed_consts_helper();
  }
  
  
  protected ArrayList /* of TElPolicyMapping */  FList; {FList = new ArrayList ();}
  
  
  public void Destroy()   
   {
    clearList();
	 Object[] tmpobj  = new Object[] {FList};
	 SBUtils.freeAndNil(tmpobj);
	 FList = (ArrayList) tmpobj[0];
	 super.Destroy();
  }
  
  public void clear() 
  {
    clearList();
  }
  
  /**
   * Frees entries from the end, one at a time, until the list is empty.
   */
  public final void clearList() 
  {
    while (FList.getCount() > 0)
    {
		Object[] tmpobj = new Object[] {(TElPolicyMapping)(FList.getItem(FList.getCount() - 1))};
		SBUtils.freeAndNil(tmpobj);
		tmpobj[0] = (TElPolicyMapping) tmpobj[0];
		FList.removeAt(FList.getCount() - 1);
	}
  }
  
  public final int getCount()  
  {
    return FList.getCount();
  }
  
  public byte [] getOID()  
   {
    return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_POLICY_MAPPINGS);
  }
  
  public final TElPolicyMapping getPolicy(int Index)  
   {
    return (TElPolicyMapping)FList.getItem(Index);
  }
  
  /**
   * Frees the mapping and then removes its slot, so any reference obtained earlier from getPolicy
   * points to a freed object.
   */
  public final void remove(int Index)  
   {
    Object[] tmpobj = new Object[] {(TElPolicyMapping)FList.getItem(Index)};
    SBUtils.freeAndNil(tmpobj);
    FList.removeAt(Index);
  }
  
  /**
   * Grows the list by appending new empty mappings, or shrinks it by freeing entries from the end.
   * For example, with a count of 5, setCount(2) frees indices 4 and 3 and then 2. A negative Value
   * is treated as 0 and empties the list.
   */
  public final void setCount(int Value)  
  {
    if (FList.getCount() <= Value)
		while (FList.getCount() < Value)
		{
			TElPolicyMapping elem = new TElPolicyMapping();
			FList.add_2(elem);
		}
    else
		while (FList.getCount() > Math.max(Value, 0))
		{
			TElPolicyMapping tmp = (TElPolicyMapping)FList.getItem(FList.getCount() - 1);
			FList.removeAt(FList.getCount() - 1);
			Object[] tmpobj = new Object[] {(TElPolicyMapping)tmp};
			SBUtils.freeAndNil(tmpobj);
			tmp = (TElPolicyMapping)tmpobj[0];
		}
  }
  
  public void setOID(byte [] Value /* of Byte */ )  
  {
  }
  
  /**
   * Each element of the outer SEQUENCE must itself be a SEQUENCE of exactly two OIDs (tag 6);
   * otherwise the extension is rejected. New mappings are appended after any the list already
   * holds.
   */
  public void setValue(byte [] Value /* of Byte */ )  
  {
    super.setValue(Value);
    TElASN1ConstrainedTag ASN1 = TElASN1ConstrainedTag.createInstance();
    try
    {
    	if (!ASN1.loadFromBuffer(Value)) 
    		raiseInvalidExtensionError();
    	else if ((ASN1.getCount() != 1) || !ASN1.getField(0).checkType((byte) 48, true)) 
    		raiseInvalidExtensionError();
    	else 
    	{
    		int i = ((TElASN1ConstrainedTag)ASN1.getField(0)).getCount() - 1;
			if (i >= 0)
			{
				int j = -1;
				do {
					j++;
					if (!((TElASN1ConstrainedTag)ASN1.getField(0)).getField(j).checkType((byte) 48, true)) 
						raiseInvalidExtensionError();
					else 
					{
						TElASN1ConstrainedTag pol = (TElASN1ConstrainedTag)((TElASN1ConstrainedTag)ASN1.getField(0)).getField(j);
						// each mapping is a pair of OIDs: issuer domain policy, subject domain policy
						if ((pol.getCount() != 2) || !pol.getField(0).checkType((byte) 6, false) || !pol.getField(1).checkType((byte) 6, false)) 
							raiseInvalidExtensionError();
						else 
						{
							// Grows the list by one and fills the new last entry; the setters copy
							// the OID contents.
							setCount(getCount() + 1);
							int t = getCount()-1;
							getPolicy(t).setIssuerDomainPolicy((((TElASN1SimpleTag)pol.getField(0))).getContent());
							getPolicy(t).setSubjectDomainPolicy((((TElASN1SimpleTag)pol.getField(1))).getContent());
						}
					}
				} while (i > j);
			}
			
          
    	}
    }
    finally
    {
    	Object[] tmpobj = new Object[] {ASN1};
    	SBUtils.freeAndNil(tmpobj);
    	ASN1 = (TElASN1ConstrainedTag)tmpobj[0];
    }
    
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
}
