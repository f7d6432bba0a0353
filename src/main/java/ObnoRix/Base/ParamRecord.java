package ObnoRix.Base;

import org.freepascal.rtl.TObject;

class ParamRecord extends TObject
{
    public String Name;
    public String Value;
    static{
    	fpc_init_typed_consts_helper();
  }
public static void fpc_init_typed_consts_helper() {
	}

public ParamRecord() {
	}
}
