/*
 * Base for text watchers that need only afterTextChanged: the other two callbacks are final and do
 * nothing.
 */
package br.virtus.amiot.utils;

import android.text.TextWatcher;

public abstract class NoOpTextWatcher implements TextWatcher {

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		/* nothing */
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		/* nothing */
	}

}
