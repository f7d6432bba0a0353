/*
 * Gathers a root and up to four views from one of several layouts, recording the source in
 * variant. Each factory looks up its required IDs in a fixed order, keeping the current ID in a
 * local so that the NullPointerException names the first one missing. Which slot holds what
 * follows each factory's argument order, so callers read firstView to fourthView according to
 * variant; variant 0 is the delete-user panel.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.virtus.jfl.amiot.R;

import player.ViewFinder;

/**
 * Shared by several layouts, and variant records the source: 1 the CFTV fragment, 4 and 6 the
 * typed constructors, 7 record video, 8 the OTA item, 9 the reconnect screen. What each field holds depends on the
 * variant.
 */
public final class MultiLayoutBinding implements binding.ViewBinding {

  // Identifies which layout this binding was created from
  public final int variant;
  public final View firstView;
  public final View secondView;
  /**
   * May be null: variant 0 leaves thirdView and fourthView null, and the inflate and
   * inflateCompanyDetails paths store whatever findViewById returned.
   */
  public final View thirdView;
  public final View fourthView;
  public final ViewGroup rootView;

  public MultiLayoutBinding(ViewGroup rootView, View firstView, View secondView,
      View thirdView, View fourthView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
  }

  /**
   * Unlike variant 1, this ordering puts the button in secondView and the frame layout in
   * firstView.
   */
  public MultiLayoutBinding(ConstraintLayout rootView, AppCompatButton secondView,
      ConstraintLayout firstView, ProgressBar thirdView,
      RecyclerView fourthView) {
    this.variant = 4;
    this.rootView = rootView;
    this.secondView = secondView;
    this.firstView = firstView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
  }

  public MultiLayoutBinding(RelativeLayout firstView,
      RelativeLayout secondView, ImageView thirdView,
      ConstraintLayout rootView, TextView fourthView) {
    this.variant = 6;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.rootView = rootView;
    this.fourthView = fourthView;
  }

  /**
   * Variant 1, never attached to viewGroup. Lookups run btFinish, cftvDevicesRecyclerView,
   * loading, noDeviceMessage, and each success advances id; a failure at noDeviceMessage therefore
   * reports that ID.
   */
  public static MultiLayoutBinding inflateCftvFragment(LayoutInflater layoutInflater, ViewGroup viewGroup) {
    View root = layoutInflater.inflate(R.layout.bind_cftv_fragment, viewGroup, false);
    int id = R.id.btFinish;
    AppCompatButton finish = (AppCompatButton) ViewFinder.findView(id, root);
    if (finish != null) {
      id = R.id.cftvDevicesRecyclerView;
      RecyclerView devices = (RecyclerView) ViewFinder.findView(id, root);
      if (devices != null) {
        id = R.id.loading;
        ProgressBar loading = (ProgressBar) ViewFinder.findView(id, root);
        if (loading != null) {
          id = R.id.noDeviceMessage;
          LinearLayout empty = (LinearLayout) ViewFinder.findView(id, root);
          if (empty != null) {
            ConstraintLayout constraint = (ConstraintLayout) root;
            // The button is firstView, the device list secondView, the ProgressBar thirdView and
            // the noDeviceMessage layout fourthView; the root must be a ConstraintLayout.
            return new MultiLayoutBinding(constraint, finish, devices, loading, empty, 1);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
  }

  public static MultiLayoutBinding bindRecordVideo(View view) {
    // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException even when every ID is present.
    ConstraintLayout layout = (ConstraintLayout) view;
    int id = R.id.tvRecordVideoTime;
    TextView timeText = (TextView) ViewFinder.findView(id, view);
    if (timeText != null) {
      id = R.id.tvRecordVideoTimeLabel;
      TextView labelText = (TextView) ViewFinder.findView(id, view);
      if (labelText != null) {
        id = R.id.view11;
        ImageView recordIcon = (ImageView) ViewFinder.findView(id, view);
        if (recordIcon != null) {
          // The root is stored twice, as rootView and as firstView; the time text is secondView,
          // its label thirdView and the view11 image fourthView.
          return new MultiLayoutBinding(layout, layout, timeText, labelText, recordIcon, 7);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  /**
   * Variant 8 has a CardView root, so getRootLayout must not be called on this binding.
   */
  public static MultiLayoutBinding inflateOtaItem(LayoutInflater layoutInflater, ViewGroup viewGroup) {
    View root = layoutInflater.inflate(R.layout.ota_item, viewGroup, false);
    int id = R.id.alarm_status_text_view;
    TextView alarmStatusTextView = (TextView) ViewFinder.findView(id, root);
    if (alarmStatusTextView != null) {
      id = R.id.btUpdate;
      AppCompatButton update = (AppCompatButton) ViewFinder.findView(id, root);
      if (update != null) {
        id = R.id.imageView6;
        ImageView imageView = (ImageView) ViewFinder.findView(id, root);
        if (imageView != null) {
          id = R.id.otaMessage;
          TextView otaMessage = (TextView) ViewFinder.findView(id, root);
          if (otaMessage != null) {
            CardView rootView = (CardView) root;
            return new MultiLayoutBinding(rootView, alarmStatusTextView, update, imageView, otaMessage, 8);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
  }

  /**
   * Binds fragment_delete_user: the delete button in firstView and the message in secondView.
   */
  public static MultiLayoutBinding bind(View view) {
    int id = R.id.btDeleteUser;
    View button = ViewFinder.findView(id, view);
    if (button != null) {
      id = R.id.tvDeleteUserMessage;
      View message = ViewFinder.findView(id, view);
      if (message != null) {
        // Only two views are required here; thirdView and fourthView stay null.
        return new MultiLayoutBinding((ViewGroup) view, button, message, null, null, 0);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  /**
   * Valid only where the root is a ConstraintLayout: variants 1, 4, 6 and 7. For variant 8 the
   * cast throws, and for 0 and 9 it depends on the bound layout.
   */
  public final ConstraintLayout getRootLayout() {
      return (ConstraintLayout) rootView;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * Variant 9, the reconnect screen: firstView is the ReconnectView a tap on which connects again
   * (the company details have their own layout, inflateCompanyDetails).
   */
  public static MultiLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
    View root = layoutInflater.inflate(R.layout.fragment_reconnect_device, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(root);
    }
    // Only reconnectLayout is checked; the other three come from plain findViewById, so an ID the
    // layout lacks leaves that slot null instead of throwing.
    View reconnect = ViewFinder.findView(R.id.reconnectLayout, root);
    if (reconnect == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.reconnectLayout)));
    }
    // Untyped View arguments select the six-argument constructor with the explicit variant.
    return new MultiLayoutBinding((ViewGroup) root, reconnect, root.findViewById(R.id.btCompanyAssociations),
        root.findViewById(R.id.loading), root.findViewById(R.id.rvCompanyDetails), 9);
  }

  /**
   * Variant 4, the company details (fragment_company_details): the leave button (secondView), the
   * details' frame (firstView), the loading view (thirdView) and the details list (fourthView).
   */
  public static MultiLayoutBinding inflateCompanyDetails(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
    View root = layoutInflater.inflate(R.layout.fragment_company_details, viewGroup, false);
    if (attachToParent) {
      viewGroup.addView(root);
    }
    // The casts pick the five-argument constructor, which fixes variant 4. Nothing is
    // null-checked, so missing views become null fields, and a view of another type throws
    // ClassCastException.
    return new MultiLayoutBinding((ConstraintLayout) root, (AppCompatButton) root.findViewById(R.id.btCompanyAssociations),
        (ConstraintLayout) root.findViewById(R.id.clCompanyDetails), (ProgressBar) root.findViewById(R.id.loading),
        (RecyclerView) root.findViewById(R.id.rvCompanyDetails));
  }

  /**
   * Returns firstView whatever the variant; it is the reconnect view only for bindings built by
   * inflate.
   */
  public View getReconnectLayout() {
    return firstView;
  }
}
