/*
 * Wraps a root and two view slots for four small layouts. Each factory inflates or takes a root,
 * looks up its two IDs in a fixed order, throws a NullPointerException naming the first one
 * absent, and stamps the variant. Typed access goes through getPrimaryView and getSecondaryView,
 * which cast to the password-field widgets.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.ui.custom.CredentialsEditText;

import player.ViewFinder;

/**
 * One type serves several layouts, and variant records which factory built it: 0 is the card with
 * menu, 1 the password field, 2 the wait dialog, 3 a list with its progress bar. The concrete
 * widget types behind the fields differ per variant.
 */
public final class CardMenuWaitBinding implements binding.ViewBinding {

  // Identifies which layout this binding was created from
  public final int variant;
  /**
   * Declared as ViewGroup because the root type depends on the factory: LinearLayout for variants
   * 2 and 3, CardView for 0, and any ViewGroup for 1.
   */
  public final ViewGroup rootView;
  public final View primaryBinding;
  public final View secondaryBinding;

  public CardMenuWaitBinding(ViewGroup rootView, View primaryBinding, View secondaryBinding, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.primaryBinding = primaryBinding;
    this.secondaryBinding = secondaryBinding;
  }

  /**
   * Variant 3, a list screen: primaryBinding is the ProgressBar and secondaryBinding the
   * RecyclerView (device list, task type list).
   */
  public CardMenuWaitBinding(ViewGroup rootView, View primaryBinding, View secondaryBinding) {
    // Fixes variant to 3, the value inflate needs for its list layout.
    this(rootView, primaryBinding, secondaryBinding, 3);
  }

  /** Inflates task_type_list_fragment (variant 3). */
  public static CardMenuWaitBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
    // Inflated unattached and added by hand only when asked; with attachToParent true, a null
    // viewGroup makes addView throw.
    View root = layoutInflater.inflate(R.layout.task_type_list_fragment, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(root);
    }
    // The progress bar is looked up before the list, so when both are missing the message names
    // R.id.progress.
    ProgressBar progress = (ProgressBar) ViewFinder.findView(R.id.progress, root);
    if (progress == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.progress)));
    }
    View list = ViewFinder.findView(R.id.rvDevices, root);
    if (list == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.rvDevices)));
    }
    // The root must be a LinearLayout, or this cast throws ClassCastException even though both
    // views were found.
    return new CardMenuWaitBinding((LinearLayout) root, progress, list);
  }

  public ViewGroup getRoot() {
    return rootView;
  }

  /**
   * Variant 0: the root is never attached to viewGroup, so the caller adds getRoot() where it is
   * needed.
   */
  public static CardMenuWaitBinding inflateCardWithMenu(LayoutInflater layoutInflater, ViewGroup viewGroup) {
    // Set only on a failing path, to the ID whose lookup returned null; btOverflow is checked
    // first, so it is the one named when both are missing.
    int viewId;
    View root = layoutInflater.inflate(R.layout.card_generic_with_menu, viewGroup, false);
    View image = ViewFinder.findView(R.id.btOverflow, root);
    if (image != null) {
      TextView textView = (TextView) ViewFinder.findView(R.id.tvItemName, root);
      if (textView != null) {
        // primaryBinding gets the overflow view and secondaryBinding the item-name text; the root
        // must be a CardView.
        return new CardMenuWaitBinding((CardView) root, image, textView, 0);
      }
      viewId = R.id.tvItemName;
    } else {
      viewId = R.id.btOverflow;
    }
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(viewId)));
  }

  /**
   * Same shape as inflateCardWithMenu but with the progress bar checked first and a LinearLayout
   * root; nothing is attached to viewGroup.
   */
  public static CardMenuWaitBinding inflateWaitDialog(LayoutInflater layoutInflater, ViewGroup viewGroup) {
    int viewId;
    View root = layoutInflater.inflate(R.layout.dialog_custom_wait, viewGroup, false);
    ProgressBar progress = (ProgressBar) ViewFinder.findView(R.id.pb_am_splash, root);
    if (progress != null) {
      TextView textView = (TextView) ViewFinder.findView(R.id.tv_am_dialog_wait, root);
      if (textView != null) {
        return new CardMenuWaitBinding((LinearLayout) root, progress, textView, 2);
      }
      viewId = R.id.tv_am_dialog_wait;
    } else {
      viewId = R.id.pb_am_splash;
    }
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(viewId)));
  }

  /**
   * Variant 1, the password field: primaryView is the text field and secondaryView the icon that
   * shows or hides the password.
   */
  public static CardMenuWaitBinding bind(View root) {
    // Binds an already inflated view instead of inflating; the password field is checked before
    // the visibility icon.
    CredentialsEditText field = (CredentialsEditText) ViewFinder.findView(R.id.etPassword, root);
    if (field == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.etPassword)));
    }
    ImageView toggle = (ImageView) ViewFinder.findView(R.id.ivPasswordVisibility, root);
    if (toggle == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.ivPasswordVisibility)));
    }
    // The root only has to be a ViewGroup, so any layout holding the two IDs will bind.
    return new CardMenuWaitBinding((ViewGroup) root, field, toggle, 1);
  }

  /**
   * Meant for variant 1; in variants 2 and 3 primaryBinding is a ProgressBar, so this cast throws
   * ClassCastException.
   */
  public CredentialsEditText getPrimaryView() {
    return (CredentialsEditText) primaryBinding;
  }

  /**
   * Meant for variant 1; variants 0 and 2 keep a TextView here, which this cast rejects.
   */
  public ImageView getSecondaryView() {
    return (ImageView) secondaryBinding;
  }
}
