/*
 * Wraps one root and five views for several dialog and item layouts, with no variant field. The
 * constructor, picked by argument types, decides which widget lands in which slot, and parameter
 * names often differ from the field they fill. Each factory checks its IDs in a fixed order,
 * tracking the current one in id so the NullPointerException names the first missing view. Callers
 * must know which factory built a binding before casting its fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.virtus.jfl.amiot.R;

import player.ViewFinder;

public final class MultiStateBinding implements binding.ViewBinding {

  public final View primaryView;
  public final View firstAction;
  public final View secondAction;
  public final View thirdView;
  public final View fourthView;
  /**
   * Declared as ViewGroup because the root is a ConstraintLayout, CardView, LinearLayout or
   * FrameLayout depending on the constructor.
   */
  public final ViewGroup container;

  /**
   * Status-panel shape: the ProgressBar goes to primaryView, the ImageView to secondAction, the
   * inner layout to firstAction, the TextureView to thirdView and the root again to fourthView.
   */
  public MultiStateBinding(ConstraintLayout container, ProgressBar primaryView,
      ImageView secondAction, ConstraintLayout firstAction,
      TextureView thirdView, ConstraintLayout fourthView) {
    this.container = container;
    this.primaryView = primaryView;
    this.secondAction = secondAction;
    this.firstAction = firstAction;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
  }

  /**
   * Used by inflatePurchaseOffer, for the plan adapters: primaryView is the title, firstAction the
   * plan's button, secondAction the row (clRoot), thirdView the divider and fourthView the
   * description.
   */
  public MultiStateBinding(CardView container, AppCompatButton primaryView,
      ConstraintLayout firstAction, TextView thirdView,
      TextView fourthView, TextView secondAction) {
    this.container = container;
    this.primaryView = secondAction;
    this.firstAction = primaryView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
    this.secondAction = firstAction;
  }

  /**
   * Error-dialog shape: the two buttons go to primaryView and firstAction, the check box to
   * secondAction, the message to thirdView, and fourthView receives the root itself.
   */
  public MultiStateBinding(ConstraintLayout container, AppCompatButton primaryView,
      AppCompatButton firstAction, CheckBox secondAction,
      ConstraintLayout fourthView, TextView thirdView) {
    this.container = container;
    this.primaryView = primaryView;
    this.firstAction = firstAction;
    this.secondAction = secondAction;
    this.fourthView = fourthView;
    this.thirdView = thirdView;
  }

  /**
   * Argument order matches field order one to one.
   */
  public MultiStateBinding(LinearLayout container, AppCompatButton primaryView,
      AppCompatButton firstAction, ImageView secondAction,
      TextView thirdView, TextView fourthView) {
    this.container = container;
    this.primaryView = primaryView;
    this.firstAction = firstAction;
    this.secondAction = secondAction;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
  }

  /**
   * FrameLayout-rooted shape: primaryView takes a ConstraintLayout, and the two ImageView
   * arguments fill secondAction and firstAction.
   */
  public MultiStateBinding(FrameLayout container, ImageView secondAction,
      ConstraintLayout primaryView, ImageView firstAction,
      TextView thirdView, TextView fourthView) {
    this.container = container;
    this.secondAction = secondAction;
    this.primaryView = primaryView;
    this.firstAction = firstAction;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
  }

  /**
   * Never attached to viewGroup; IDs are checked as btAction, btPositive, checkboxNotShowAgain,
   * then tvMessage.
   */
  public static MultiStateBinding inflateCustomError(LayoutInflater layoutInflater, ViewGroup viewGroup) {
    View root = layoutInflater.inflate(R.layout.dialog_custom_error, viewGroup, false);
    int id = R.id.btAction;
    AppCompatButton btAction = (AppCompatButton) ViewFinder.findView(id, root);
    if (btAction != null) {
      id = R.id.btPositive;
      AppCompatButton btPositive = (AppCompatButton) ViewFinder.findView(id, root);
      if (btPositive != null) {
        id = R.id.checkboxNotShowAgain;
        CheckBox checkBox = (CheckBox) ViewFinder.findView(id, root);
        if (checkBox != null) {
          // The root cast sits between the check box and message lookups, so a root that is not a
          // ConstraintLayout throws ClassCastException before tvMessage is looked up.
          ConstraintLayout layout = (ConstraintLayout) root;
          id = R.id.tvMessage;
          TextView tvMessage = (TextView) ViewFinder.findView(id, root);
          if (tvMessage != null) {
            return new MultiStateBinding(layout, btAction, btPositive, checkBox, layout, tvMessage);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
  }

  /**
   * Lookups run btUpdate, clRoot, divider, tvDescription, tvTitle; the title is checked last
   * although it ends up in primaryView.
   */
  public static MultiStateBinding inflatePurchaseOffer(LayoutInflater layoutInflater, ViewGroup viewGroup) {
    View root = layoutInflater.inflate(R.layout.purchase_offer_item, viewGroup, false);
    int id = R.id.btUpdate;
    AppCompatButton btUpdate = (AppCompatButton) ViewFinder.findView(id, root);
    if (btUpdate != null) {
      id = R.id.clRoot;
      ConstraintLayout clRoot = (ConstraintLayout) ViewFinder.findView(id, root);
      if (clRoot != null) {
        id = R.id.divider;
        // The divider must be a TextView or subclass, otherwise ClassCastException is thrown
        // instead of the missing-view message.
        TextView divider = (TextView) ViewFinder.findView(id, root);
        if (divider != null) {
          id = R.id.tvDescription;
          TextView tvDescription = (TextView) ViewFinder.findView(id, root);
          if (tvDescription != null) {
            id = R.id.tvTitle;
            TextView tvTitle = (TextView) ViewFinder.findView(id, root);
            if (tvTitle != null) {
              CardView cardView = (CardView) root;
              return new MultiStateBinding(cardView, btUpdate, clRoot, divider, tvDescription, tvTitle);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
  }

  /**
   * Binds an existing view instead of inflating; the root is cast only after all four IDs are
   * found.
   */
  public static MultiStateBinding bindStatusPanel(View view) {
    int id = R.id.defaultLoadingView;
    ProgressBar defaultLoadingView = (ProgressBar) ViewFinder.findView(id, view);
    if (defaultLoadingView != null) {
      id = R.id.ivErrorView;
      ImageView ivErrorView = (ImageView) ViewFinder.findView(id, view);
      if (ivErrorView != null) {
        id = R.id.statusPanel;
        ConstraintLayout statusPanel = (ConstraintLayout) ViewFinder.findView(id, view);
        if (statusPanel != null) {
          id = R.id.textureView;
          TextureView textureView = (TextureView) ViewFinder.findView(id, view);
          if (textureView != null) {
            ConstraintLayout rootView = (ConstraintLayout) view;
            // rootView fills both container and fourthView.
            return new MultiStateBinding(rootView, defaultLoadingView, ivErrorView, statusPanel, textureView, rootView);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  /**
   * Binds dialog_connect_again: the LinearLayout root, the secondary button (primaryView), the
   * connect-again button (firstAction), the close icon (secondAction), the message (thirdView)
   * and the title (fourthView).
   */
  public static MultiStateBinding bind(View view) {
    int id = R.id.bt_connect_again_secondary;
    AppCompatButton secondary = (AppCompatButton) ViewFinder.findView(id, view);
    if (secondary != null) {
      id = R.id.bt_connect_again;
      AppCompatButton again = (AppCompatButton) ViewFinder.findView(id, view);
      if (again != null) {
        id = R.id.iv_connect_again_close;
        ImageView close = (ImageView) ViewFinder.findView(id, view);
        if (close != null) {
          id = R.id.tv_connect_again_message;
          TextView message = (TextView) ViewFinder.findView(id, view);
          if (message != null) {
            id = R.id.tv_connect_again_title;
            TextView title = (TextView) ViewFinder.findView(id, view);
            if (title != null) {
              // The root must be a LinearLayout, and that type is what selects the fourth
              // constructor.
              return new MultiStateBinding((LinearLayout) view, secondary, again, close, message, title);
            }
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
