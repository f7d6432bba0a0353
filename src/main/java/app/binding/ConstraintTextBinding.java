/*
 * Pairs a ConstraintLayout root with one TextView that the caller has already found; getRoot
 * returns the layout.
 */
package app.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintTextBinding implements binding.ViewBinding {

  public final ConstraintLayout layout;
  public final TextView tvItemName;

  public ConstraintTextBinding(ConstraintLayout layout, TextView textView) {
    this.layout = layout;
    this.tvItemName = textView;
  }

  public ConstraintLayout getRoot() {
    return layout;
  }
}
