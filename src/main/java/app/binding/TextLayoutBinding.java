/*
 * Pairs a TextView label with a ConstraintLayout, both supplied by the caller; nothing is looked
 * up.
 */
package app.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class TextLayoutBinding implements binding.ViewBinding {

  public final TextView label;
  public final ConstraintLayout layout;

  public TextLayoutBinding(TextView label, ConstraintLayout layout) {
    this.label = label;
    this.layout = layout;
  }
}
