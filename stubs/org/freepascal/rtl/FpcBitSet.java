// Replacement for the Free Pascal runtime's large set type.
package org.freepascal.rtl;

import java.util.BitSet;

public class FpcBitSet extends BitSet {
	public boolean contains(int element) {
		return element >= 0 && get(element);
	}
}
