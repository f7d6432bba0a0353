package app.binding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Pairs a view with its container. variant is stored as given and never checked here.
 */
public final class IndexedViewBinding implements binding.ViewBinding {

  public final int variant;
  public final ViewGroup container;
  public final View view;

  public IndexedViewBinding(int variant, View view, ViewGroup container) {
    this.variant = variant;
    this.container = container;
    this.view = view;
  }

  /** The container, which is the root of the inflated row. */
  public ViewGroup getRoot() {
    return container;
  }

  /** The header text of a notification list row; the same view as view. */
  public View getNotificationHeader() {
    return view;
  }

  public View getHeaderText() {
    return view;
  }
}
