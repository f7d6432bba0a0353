// Replacement for the Free Pascal runtime's TObject (root of the Pascal classes), written from its callers.
package org.freepascal.rtl;

public class TObject {
	private boolean fpcDestroyed;

	public void Destroy() {
	}

	public void Free() {
		if (!fpcDestroyed) {
			fpcDestroyed = true;
			Destroy();
		}
	}
}
