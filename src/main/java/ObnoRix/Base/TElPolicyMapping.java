/*
 * Holds one policy-mapping pair as raw OID bytes, an issuer-domain policy and a subject-domain
 * policy. The setters store copies of their input.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPolicyMapping extends TObject 
{


  static 
  {
    fpc_init_typed_consts_helper();
  }
  
  
  protected byte FIssuerDomainPolicy [] /* of Byte */ ;
  protected byte FSubjectDomainPolicy [] /* of Byte */ ;
  
  public void Destroy()   
   {
    // Each array is wrapped in a one-slot holder, so releaseArrays can change the reference. That
    // result is then written back to the field.
    byte[][] tmpIssuer = new byte[1][];
    system.fpc_initialize_array_dynarr(tmpIssuer, 0);
	  tmpIssuer[0] = FIssuerDomainPolicy;
	  byte[][] tmpSubject = new byte[1][];
	  system.fpc_initialize_array_dynarr(tmpSubject, 0);
	  tmpSubject[0] = FSubjectDomainPolicy;
    SBUtils.releaseArrays(tmpIssuer, tmpSubject);
	  FIssuerDomainPolicy = tmpIssuer[0];
	  FSubjectDomainPolicy = tmpSubject[0];
    super.Destroy();
  }
  
  public byte [] getIssuerDomainPolicy()  /* of Byte */
   {
    return FIssuerDomainPolicy;
  }
  
  public byte [] getSubjectDomainPolicy()  /* of Byte */
   {
    return FSubjectDomainPolicy;
  }
  
  public final void setIssuerDomainPolicy(byte [] Value /* of Byte */ ) 
  {
    FIssuerDomainPolicy = SBUtils.cloneArray(Value);
  }
  
  public final void setSubjectDomainPolicy(byte [] Value /* of Byte */ ) 
  {
    FSubjectDomainPolicy = SBUtils.cloneArray(Value);
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
}
