/*
 * Runs an optional Kotlin callback when a dialog button is clicked, ignoring which dialog and
 * which button.
 */
package br.virtus.amiot.utils;

import android.content.DialogInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogCallbackListener implements DialogInterface.OnClickListener {
    public final Function0 callback;

    public final int mode;


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final int mode = this.mode;
        final Function0 callback = this.callback;

        // Every mode value ends the same way: a non-null callback runs once and its Unit result is
        // discarded, and a null callback makes the click do nothing.
        switch (mode) {
            case 0:
                if (callback != null) {
                    Unit unit = (Unit) callback.invoke();
                }
                break;

            default:
                if (callback != null) {
                    Unit unit = (Unit) callback.invoke();
                }
                break;
        }
    }

    public DialogCallbackListener(int mode, Function0 callback) {

        this.mode = mode;
        this.callback = callback;

    }

}
