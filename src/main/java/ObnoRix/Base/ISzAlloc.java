/*
 * Pairs a TAlloc and a TFree callback in public fields. The no-argument constructor leaves both
 * null until they are assigned.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class ISzAlloc extends TObject
{
    public TAlloc Alloc;
    public TFree Free;

    static {
        fpc_init_typed_consts_helper();
    }

    public ISzAlloc(TAlloc alloc, TFree free) {
		super();
		Alloc = alloc;
		Free = free;
	}

    public static void fpc_init_typed_consts_helper() {
    }

	public ISzAlloc() {
		super();
		
	}

}
