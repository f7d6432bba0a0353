/*
 * Wraps a callback that receives the sender, an algorithm name string and a TSBString parameter,
 * and returns key bytes; invoke forwards the three arguments through invokeObjectFunc and casts
 * the result to byte[].
 */
package ObnoRix.SSLClient;

import ObnoRix.Base.TSBString;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;

public final class TSBClientKeyNeededEvent extends FpcBaseProcVarType {
public TSBClientKeyNeededEvent() {
  super();
}

public interface Callback {
  public byte[/* dynamic */] tsbClientKeyNeededEventCallback(TObject Sender, String PubKeyAlgorithm, TSBString PubKeyParam);
}

public TSBClientKeyNeededEvent(Callback callback) {
  // The parameter classes must match the Callback method exactly, including TSBString rather than
  // String for the third argument.
  super(callback, "tsbClientKeyNeededEventCallback", new Class [] {TObject.class, String.class, TSBString.class});
}

public TSBClientKeyNeededEvent(Object o, String s, Class[] cs) {
  super(o, s, cs);
}

public TSBClientKeyNeededEvent(TMethod method) {
  super(method);
}

public final byte[/* dynamic */] invoke(TObject Sender, String PubKeyAlgorithm, TSBString PubKeyParam) {
  return (byte[/* dynamic */]) invokeObjectFunc(new Object [] {Sender, PubKeyAlgorithm, PubKeyParam});
}
}
