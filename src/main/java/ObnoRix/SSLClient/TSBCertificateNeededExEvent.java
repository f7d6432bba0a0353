/*
 * Wraps a callback that takes only the sender and returns a TElX509Certificate; invoke forwards
 * the sender through invokeObjectFunc and casts the result, so a handler that returns another type
 * fails there with a ClassCastException.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.TElX509Certificate;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBCertificateNeededExEvent extends FpcBaseProcVarType {
public TSBCertificateNeededExEvent() {
  super();
}

public interface Callback {
  public TElX509Certificate tsbCertificateNeededExEventCallback(TObject Sender);
}

public TSBCertificateNeededExEvent(Callback callback) {
  super(callback, "tsbCertificateNeededExEventCallback", new Class [] {TObject.class});
}

public TSBCertificateNeededExEvent(Object o, String s, Class[] cs) {
  super(o, s, cs);
}

public TSBCertificateNeededExEvent(TMethod method) {
  super(method);
}

public final TElX509Certificate invoke(TObject Sender) {
  return (TElX509Certificate) invokeObjectFunc(new Object [] {Sender});
}
}
