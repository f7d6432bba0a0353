/*
 * Models the X.509 policy-constraints extension. Its OID is fixed, and setOID ignores its input.
 * setValue decodes the DER body into two integers, requireExplicitPolicy and inhibitPolicyMapping.
 * Each can also be set directly.
 */
package ObnoRix.Base;

public class TElPolicyConstraintsExtension extends TElCustomExtension 
{


  static 
  {
    fpc_init_typed_consts_helper();
  }
  
  
  protected int FInhibitPolicyMapping;
  protected int FRequireExplicitPolicy;
  
  
  public void clear() 
  {
    FRequireExplicitPolicy = 0;
    FInhibitPolicyMapping = 0;
  }
  
  public int getInhibitPolicyMapping()  
  {
    return FInhibitPolicyMapping;
  }
  
  public byte [] getOID()  
   {
    return TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_POLICY_CONSTRAINTS);
  }
  
  public int getRequireExplicitPolicy()  
  {
    return FRequireExplicitPolicy;
  }
  
  public void setInhibitPolicyMapping(int Value)  
  {
    FInhibitPolicyMapping = Value;
  }
  
  public void setOID(byte [] Value /* of Byte */ )  
  {
  }
  
  public void setRequireExplicitPolicy(int Value)  
  {
    FRequireExplicitPolicy = Value;
  }
  
  /**
   * The body must be exactly one SEQUENCE. Its optional context-specific [0] (0x80) and [1] (0x81)
   * primitives are read in that order. A field whose tag is absent is not assigned by this call.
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
		    int I = 0;
		    if ((((TElASN1ConstrainedTag)ASN1.getField(0)).getCount() > 0) && ((TElASN1ConstrainedTag)ASN1.getField(0)).getField(0).checkType((byte) 0x80, false)) 
		    {
		      FRequireExplicitPolicy = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(((TElASN1ConstrainedTag)ASN1.getField(0)).getField(0)));
		      I++;
		    }
		    if ((((TElASN1ConstrainedTag)ASN1.getField(0)).getCount() > I) && ((TElASN1ConstrainedTag)ASN1.getField(0)).getField(I).checkType((byte) 0x81, false)) 
		       FInhibitPolicyMapping = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(((TElASN1ConstrainedTag)ASN1.getField(0)).getField(I)));
		  }
		  
    }
    finally
    {
    	Object[] tmpobj = new Object[] {ASN1};
    	SBUtils.freeAndNil(tmpobj);
    }
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
}
