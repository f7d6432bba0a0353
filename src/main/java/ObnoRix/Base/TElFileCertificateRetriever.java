/*
 * Delegates certificate retrieval to an assignable FOnCertificateNeeded event and claims support
 * for every location. The getter and setter both copy the event by value through fpcDeepCopy, so
 * changing a returned event does not alter the retriever.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElFileCertificateRetriever extends TElCustomCertificateRetriever 
{
  
  public static final class CreateProcVar extends FpcBaseProcVarType {
    public CreateProcVar(Object aSelf, String aMethodAddrName, Class<?>[] aMethodArgs) {
      super(aSelf, aMethodAddrName, aMethodArgs);
    }

    public final TElFileCertificateRetriever invoke() {
      return (TElFileCertificateRetriever) invokeObjectFunc(new Object[] { });
    }

    public CreateProcVar(TMethod aProcVar) {
      super(aProcVar);
    }

    public CreateProcVar() {
    }
  }
  protected TSBCertificateRetrievalEvent FOnCertificateNeeded;

  static
  {
    fpc_init_typed_consts_helper();
  }
  
  public TElFileCertificateRetriever(TSBBaseObject Owner) 
  {
    super(Owner);
	FOnCertificateNeeded = new TSBCertificateRetrievalEvent();
  }
  
  public TElFileCertificateRetriever() 
  {
	FOnCertificateNeeded = new TSBCertificateRetrievalEvent();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
  
  /**
   * Calls create__fpcvirtualclassmethod__ by name through a CreateProcVar, passing ClassType, and
   * casts the object it returns.
   */
  public static TElFileCertificateRetriever create(Class ClassType)
  {
    return new CreateProcVar(ClassType, "create__fpcvirtualclassmethod__",
        new Class<?>[] {Class.class}).invoke();
  }  
  
  public static TElFileCertificateRetriever create__fpcvirtualclassmethod__(Class ClassType)
  {
    return new TElFileCertificateRetriever();
  } 
  
  public TSBCertificateRetrievalEvent getOnCertificateNeeded() 
  {
	TSBCertificateRetrievalEvent result = new TSBCertificateRetrievalEvent();
    FOnCertificateNeeded.fpcDeepCopy(result);
	return result;
  }
  
  public TElX509Certificate retrieveCertificate(TElX509Certificate Template, TSBGeneralName Path, String Location) 
  {
	TElX509Certificate result;
    // With no handler code assigned the result is null; otherwise the handler's result, null or
    // not, is returned unchanged.
    if (FOnCertificateNeeded.method.code != null)
	{
      result = FOnCertificateNeeded.invoke(this, Template, Path, Location);
	  return result;
	}
    else result = null;
	return result;
  }
  
  public void setOnCertificateNeeded(TSBCertificateRetrievalEvent Value) 
  {
    Value.fpcDeepCopy(FOnCertificateNeeded);
  }
  
  public boolean supportsLocation(TSBGeneralName Location, String Prefix) 
  {
    // Any Location and Prefix are accepted, null included, since neither is read.
    return true;
  }

}
