/*
 * Wraps a void callback that takes the sender, a TElCertificateNeededEventParams object and a
 * TClientCertificateType. The Callback constructor binds the handler by method name and parameter
 * classes, and invoke packs the three arguments into an array for invokeObjectFunc.
 */
package ObnoRix.SSLClient;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertificateNeededEvent extends FpcBaseProcVarType {
public TSBCertificateNeededEvent() {
  super();
}

public interface Callback {
  public void tsbCertificateNeededEventCallback(TObject Sender, TElCertificateNeededEventParams Params, TClientCertificateType SupportedTypes);
}

public TSBCertificateNeededEvent(Callback callback) {
  // The method is looked up by this exact name and parameter list, so a Callback implementation
  // must keep the interface signature.
  super(callback, "tsbCertificateNeededEventCallback", new Class [] {TObject.class, TElCertificateNeededEventParams.class, TClientCertificateType.class});
}

public TSBCertificateNeededEvent(Object o, String s, Class[] cs) {
  super(o, s, cs);
}

public TSBCertificateNeededEvent(TMethod method) {
  super(method);
}

public final void invoke(TObject Sender, TElCertificateNeededEventParams Params, TClientCertificateType SupportedTypes) {
  invokeObjectFunc(new Object [] {Sender, Params, SupportedTypes});
}
}
