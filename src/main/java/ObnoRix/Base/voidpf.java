/*
 * Procedure-reference wrapper over FpcBaseProcVarType; invoke() passes an empty argument array to
 * invokeObjectFunc, and the constructors forward their arguments to the base.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public final class voidpf extends FpcBaseProcVarType {

    public voidpf(Object Self, String MethodName, Class[] ArgTypes) {
        super(Self, MethodName, ArgTypes);
    }

    public final void invoke() {
        invokeObjectFunc(new Object[0]);
    }

    public voidpf(TMethod m) {
        super(m);
    }

    public voidpf() {
    }

}
