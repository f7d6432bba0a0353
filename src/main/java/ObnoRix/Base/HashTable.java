/*
 * Subclass of TElStringList that adds no behaviour. Each of its four constructors hands its
 * argument straight to the matching superclass constructor.
 */
package ObnoRix.Base;

import java.util.Collection;

public class HashTable extends TElStringList
{

    static {
        fpc_init_typed_consts_helper();
    }

public static void fpc_init_typed_consts_helper() {
    }

public HashTable(Collection source) {
		super(source);
	}
public HashTable(int capacity)
    {
        super(capacity);
    }

public HashTable(String delimiter)
    {
         super (delimiter);
    }

public HashTable()
    {
         super();
    }
}
