/*
 * Wraps a void callback that receives the sender, a TSBCertificateStatusType and an ArrayList of
 * status data. The Callback constructor binds it by name and parameter classes, and invoke passes
 * the three values unchanged to invokeObjectFunc.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.ArrayList;
import ObnoRix.SSLCommon.TSBCertificateStatusType;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertificateStatusEvent extends FpcBaseProcVarType {
public TSBCertificateStatusEvent() {
  super();
}

public interface Callback {
  public void tsbCertificateStatusEventCallback(TObject Sender, TSBCertificateStatusType StatusType, ArrayList Status);
}

public TSBCertificateStatusEvent(Callback callback) {
  // The ArrayList class here is the one from ObnoRix.Base, not java.util, so handler signatures
  // must use that type.
  super(callback, "tsbCertificateStatusEventCallback", new Class [] {TObject.class, TSBCertificateStatusType.class, ArrayList.class});
}

public TSBCertificateStatusEvent(Object o, String s, Class[] cs) {
  super(o, s, cs);
}

public TSBCertificateStatusEvent(TMethod method) {
  super(method);
}

public final void invoke(TObject Sender, TSBCertificateStatusType StatusType, ArrayList Status) {
  invokeObjectFunc(new Object [] {Sender, StatusType, Status});
}
}
