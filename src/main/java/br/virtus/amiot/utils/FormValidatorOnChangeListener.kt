/*
 * An internal callback that takes a TextView; invoking it has no effect.
 */
package br.virtus.amiot.utils

import android.widget.TextView

internal val FormValidatorOnChangeListener: (TextView) -> Unit = {

}
