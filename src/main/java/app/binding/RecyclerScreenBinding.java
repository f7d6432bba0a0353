/*
 * Holds a root and three views for a list screen (variant 2) or the connecting dialog (variant 3).
 * The variant decides where the ConstraintLayout root lives, and getRoot asks getContentLayout for
 * it.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerScreenBinding implements binding.ViewBinding {

  // Identifies which layout this binding was created from
  public final int variant;
  public final View firstView;
  public final View secondView;
  public final View thirdView;
  public final ViewGroup container;

  /**
   * Variant 2: the ConstraintLayout arrives as firstView while container is a LinearLayout; the
   * progress bar is secondView and the RecyclerView thirdView.
   */
  public RecyclerScreenBinding(ConstraintLayout firstView, LinearLayout container,
      ProgressBar secondView, RecyclerView thirdView) {
    this.variant = 2;
    this.firstView = firstView;
    this.container = container;
    this.secondView = secondView;
    this.thirdView = thirdView;
  }

  public RecyclerScreenBinding(ViewGroup container,
      View firstView,
      View secondView,
      View thirdView,
      int variant) {
    this.variant = variant;
    this.container = container;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
  }

  public final ConstraintLayout getRoot() {
    return getContentLayout();
  }

  /**
   * For variant 2 this returns firstView, not the LinearLayout container. For 3 and any other
   * value it casts container, which must then be a ConstraintLayout.
   */
  public final ConstraintLayout getContentLayout() {
      // Variant 2 is rooted at a ConstraintLayout held in firstView, the others at the container
      switch (variant) {
        case 2:
          return (ConstraintLayout) firstView;
        default:
          return (ConstraintLayout) container;
      }
  }

  /**
   * Binds dialog_connecting (variant 3): the root, the cancel button (firstView), the progress bar
   * (secondView) and the message (thirdView).
   */
  public static RecyclerScreenBinding bind(android.view.View view) {
    // Checks bt_connecting_cancel, pb_connecting and tv_connecting_message in that order; id holds
    // the one being checked, so the exception names the first missing view.
    int id = br.virtus.jfl.amiot.R.id.bt_connecting_cancel;
    android.view.View cancel = player.ViewFinder.findView(id, view);
    if (cancel != null) {
      id = br.virtus.jfl.amiot.R.id.pb_connecting;
      android.view.View progress = player.ViewFinder.findView(id, view);
      if (progress != null) {
        id = br.virtus.jfl.amiot.R.id.tv_connecting_message;
        android.view.View message = player.ViewFinder.findView(id, view);
        if (message != null) {
          return new RecyclerScreenBinding((ViewGroup) view, cancel, progress, message, 3);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
