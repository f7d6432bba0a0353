/*
 * Wraps a callback that receives a list of certificates and an int array for the selection. invoke
 * hands the callback a shallow copy of the certificate array, so reordering or nulling entries
 * does not affect the caller's array, while this method passes selectedIndices on without copying
 * it.
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.TElX509Certificate;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public final class TSBChooseCertificateEvent extends FpcBaseProcVarType {
public TSBChooseCertificateEvent() {
  super();
}

public interface Callback {
  public void tsbChooseCertificateEventCallback(TObject Sender, TElX509Certificate[/* dynamic */] Certificates, int[/* dynamic */] selectedIndices);
}

public TSBChooseCertificateEvent(Callback callback) throws ClassNotFoundException {
  super(callback, "tsbChooseCertificateEventCallback", new Class [] {TObject.class, TElX509Certificate[].class, Class.forName("[I")});
}

public TSBChooseCertificateEvent(Object o, String s, Class[] cs) {
  super(o, s, cs);
}

public TSBChooseCertificateEvent(TMethod method) {
  super(method);
}

public final void invoke(TObject Sender, TElX509Certificate[/* dynamic */] Certificates, int[/* dynamic */] selectedIndices) {
  // The copy is sized 0 when Certificates is null.
  final TElX509Certificate[/* dynamic */] Certificates_initializeArray = new TElX509Certificate[Certificates != null ? Certificates.length : 0];

  system.fpc_copy_shallow_array(Certificates, Certificates_initializeArray, -1, -1);
  invokeObjectFunc(new Object [] {Sender, Certificates_initializeArray, selectedIndices});
}
}
