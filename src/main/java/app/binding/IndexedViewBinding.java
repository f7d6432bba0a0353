package app.binding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Pairs a view with its container. variant is stored as given and never checked here.
 */
public final class IndexedViewBinding implements r2.a_2 {

  public final int variant;
  public final ViewGroup container;
  public final View view;

  public IndexedViewBinding(int variant, View view, ViewGroup container) {
    this.variant = variant;
    this.container = container;
    this.view = view;
  }
}
