/*
 * Reuses one set of eight view fields for seven layouts, told apart by variant 0 to 6, which each
 * constructor fixes for itself. Constructors route their arguments differently, so one field can
 * hold a card, a button or a layout depending on variant. inflate(inflater, parent) builds
 * item_notification as variant 4 and bind wraps software_license_agreement_dialog as variant 6;
 * both throw a NullPointerException naming the first missing ID. The three-argument inflate builds
 * billing_service_step_two_fragment as variant 1 with unchecked lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.virtus.jfl.amiot.R;
import br.virtus.amiot.utils.FireDeviceTextView;

import com.makeramen.roundedimageview.RoundedImageView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import binding.ViewBinding;
import player.ViewFinder;

public final class NotificationItemBinding implements ViewBinding {
    // Tells which of the layouts below filled this binding
    public final int variant;
    /**
     * An ImageView in variant 4 and a button in every other variant.
     */
    public final View actionIcon;
    /**
     * The top view in variants 0, 1, 3 and 5; a Button in variant 2 and an inner ConstraintLayout
     * in variants 4 and 6.
     */
    public final View actionLayout;
    /**
     * The top view in variants 2, 4 and 6. In the rest it holds an inner view: a CardView in 0 and
     * 5, the terms AppCompatButton in 1, an ImageView in 3.
     */
    public final View cardRoot;
    /**
     * Declared TextView in every constructor, so it needs no cast; variant 6 passes an
     * HtmlTextView.
     */
    public final TextView descriptionText;
    public final TextView eventText;
    /**
     * An ImageView in variants 2, 4 and 5, but a CardView in 0, a Switch in 1, a ConstraintLayout
     * in 3 and the decline button in 6.
     */
    public final View statusIcon;
    public final View statusLine;
    /**
     * A TextView in variant 4, a RelativeLayout in 2, a SwitchCompat in 3 and 5 and a ScrollView
     * in 6.
     */
    public final View titleText;

    /**
     * Variant 4, used by inflate(inflater, parent); each argument fills its same-named field.
     */
    public NotificationItemBinding(CardView cardRoot, ImageView actionIcon, ConstraintLayout actionLayout, TextView descriptionText, TextView eventText, ImageView statusIcon, View statusLine, TextView titleText) {
        this.variant = 4;
        this.cardRoot = cardRoot;
        this.actionIcon = actionIcon;
        this.actionLayout = actionLayout;
        this.descriptionText = descriptionText;
        this.eventText = eventText;
        this.statusIcon = statusIcon;
        this.statusLine = statusLine;
        this.titleText = titleText;
    }

    /**
     * Variant 1: actionIcon goes to cardRoot, notificationStatusIconImv to statusLine and the
     * Switch notificationStatusLine to statusIcon.
     */
    public NotificationItemBinding(ConstraintLayout layout, AppCompatButton imageActionLayout, AppCompatButton actionIcon, View notificationStatusIconImv, Switch notificationStatusLine, TextView notificationEventDescriptionTv, TextView notificationEventTv, View notificationTitleTv) {
        this.variant = 1;
        this.actionLayout = layout;
        this.actionIcon = imageActionLayout;
        this.cardRoot = actionIcon;
        this.statusLine = notificationStatusIconImv;
        this.statusIcon = notificationStatusLine;
        this.descriptionText = notificationEventDescriptionTv;
        this.eventText = notificationEventTv;
        this.titleText = notificationTitleTv;
    }

    /**
     * Variant 0: the CardView named actionIcon goes to cardRoot and the one named cardRoot goes to
     * statusIcon.
     */
    public NotificationItemBinding(ConstraintLayout layout, AppCompatButton imageActionLayout, CardView actionIcon, CardView cardRoot, View statusLine, View titleText, TextView descriptionText, TextView eventText) {
        this.variant = 0;
        this.actionLayout = layout;
        this.actionIcon = imageActionLayout;
        this.cardRoot = actionIcon;
        this.statusIcon = cardRoot;
        this.statusLine = statusLine;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.eventText = eventText;
    }

    /**
     * Variant 2: actionButton fills actionLayout, cameraButton actionIcon, the RelativeLayout
     * progressBar titleText, msgType descriptionText and msgText eventText.
     */
    public NotificationItemBinding(CardView cardRoot, Button actionButton, Button cameraButton, ImageView cameraImage, RoundedImageView cameraImageView, RelativeLayout progressBar, TextView msgType, TextView msgText) {
        this.variant = 2;
        this.cardRoot = cardRoot;
        this.actionLayout = actionButton;
        this.actionIcon = cameraButton;
        this.statusIcon = cameraImage;
        this.statusLine = cameraImageView;
        this.titleText = progressBar;
        this.descriptionText = msgType;
        this.eventText = msgText;
    }

    /**
     * Variant 5; every argument fills its same-named field.
     */
    public NotificationItemBinding(ConstraintLayout actionLayout, Button actionIcon, CardView cardRoot, ImageView statusIcon, ConstraintLayout statusLine, TextView descriptionText, TextView eventText, SwitchCompat titleText) {
        this.variant = 5;
        this.actionLayout = actionLayout;
        this.actionIcon = actionIcon;
        this.cardRoot = cardRoot;
        this.statusIcon = statusIcon;
        this.statusLine = statusLine;
        this.descriptionText = descriptionText;
        this.eventText = eventText;
        this.titleText = titleText;
    }

    /**
     * Variant 3: actionIcon goes to cardRoot, statusIcon to descriptionText, descriptionText to
     * statusIcon, the FireDeviceTextView titleText to statusLine and rootLayout to titleText.
     */
    public NotificationItemBinding(ConstraintLayout rootView, AppCompatButton statusLine, ImageView actionIcon, TextView statusIcon, ConstraintLayout descriptionText, TextView eventText, FireDeviceTextView titleText, SwitchCompat rootLayout) {
        this.variant = 3;
        this.actionLayout = rootView;
        this.actionIcon = statusLine;
        this.cardRoot = actionIcon;
        this.descriptionText = statusIcon;
        this.statusIcon = descriptionText;
        this.eventText = eventText;
        this.statusLine = titleText;
        this.titleText = rootLayout;
    }

    /**
     * Variant 6; every argument fills its same-named field.
     */
    public NotificationItemBinding(RelativeLayout cardRoot, AppCompatButton actionIcon, AppCompatButton statusIcon, AppCompatCheckBox statusLine, ConstraintLayout actionLayout, ScrollView titleText, HtmlTextView descriptionText, HtmlTextView eventText) {
        this.variant = 6;
        this.cardRoot = cardRoot;
        this.actionIcon = actionIcon;
        this.statusIcon = statusIcon;
        this.statusLine = statusLine;
        this.actionLayout = actionLayout;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.eventText = eventText;
    }

    public static NotificationItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_notification, parent, false);
        // i tracks the ID being looked up; e.g. if action_icon is found but image_action_layout is
        // not, i names image_action_layout.
        int i = R.id.action_icon;
        ImageView imageView = (ImageView) ViewFinder.findChildView(R.id.action_icon, view);
        if (imageView != null) {
            i = R.id.image_action_layout;
            ConstraintLayout relativeLayout = (ConstraintLayout) ViewFinder.findChildView(R.id.image_action_layout, view);
            if (relativeLayout != null) {
                i = R.id.notification_event_description_tv;
                TextView textView = (TextView) ViewFinder.findChildView(R.id.notification_event_description_tv, view);
                if (textView != null) {
                    i = R.id.notification_event_tv;
                    TextView textView2 = (TextView) ViewFinder.findChildView(R.id.notification_event_tv, view);
                    if (textView2 != null) {
                        i = R.id.notification_status_icon_imv;
                        ImageView imageView2 = (ImageView) ViewFinder.findChildView(R.id.notification_status_icon_imv, view);
                        if (imageView2 != null) {
                            i = R.id.notification_status_line;
                            // Kept as a plain View to match the constructor's View parameter.
                            View statusLineView = ViewFinder.findChildView(R.id.notification_status_line, view);
                            if (statusLineView != null) {
                                i = R.id.notification_title_tv;
                                TextView textView3 = (TextView) ViewFinder.findChildView(R.id.notification_title_tv, view);
                                if (textView3 != null) {
                                    // The cast throws ClassCastException if item_notification's
                                    // top view is not a CardView.
                                    return new NotificationItemBinding((CardView) view, imageView, relativeLayout, textView, textView2, imageView2, statusLineView, textView3);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any of the seven lookups returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * billing_service_step_two_fragment (variant 1): the next and terms buttons, the accept switch
     * and its text.
     */
    public static NotificationItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.billing_service_step_two_fragment, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        // The AppCompatButton and Switch casts select the variant-1 constructor. btNext lands in
        // actionIcon, btTerms in cardRoot and swAcceptTerms in statusIcon. These lookups are not
        // checked, so a missing ID passes null into the binding.
        return new NotificationItemBinding((ConstraintLayout) v, (AppCompatButton) v.findViewById(R.id.btNext),
                (AppCompatButton) v.findViewById(R.id.btTerms), v.findViewById(R.id.statusLine),
                (Switch) v.findViewById(R.id.swAcceptTerms), v.findViewById(R.id.tvDescription),
                v.findViewById(R.id.tvAcceptTerms), v.findViewById(R.id.tvTitle));
    }

    /**
     * Binds software_license_agreement_dialog (variant 6): the RelativeLayout root, the accept and
     * decline buttons, the accept checkbox, the button row, the ScrollView and the two HTML texts.
     */
    public static NotificationItemBinding bind(View view) {
        // i follows each lookup, so the exception below names the first missing child.
        int i = R.id.bt_license_accept;
        AppCompatButton accept = (AppCompatButton) ViewFinder.findChildView(i, view);
        if (accept != null) {
            i = R.id.bt_license_decline;
            AppCompatButton decline = (AppCompatButton) ViewFinder.findChildView(i, view);
            if (decline != null) {
                i = R.id.cb_license_accept;
                AppCompatCheckBox checkBox = (AppCompatCheckBox) ViewFinder.findChildView(i, view);
                if (checkBox != null) {
                    i = R.id.license_buttons_layout;
                    ConstraintLayout buttons = (ConstraintLayout) ViewFinder.findChildView(i, view);
                    if (buttons != null) {
                        i = R.id.license_scroll_view;
                        ScrollView scrollView = (ScrollView) ViewFinder.findChildView(i, view);
                        if (scrollView != null) {
                            i = R.id.license_text;
                            HtmlTextView license = (HtmlTextView) ViewFinder.findChildView(i, view);
                            if (license != null) {
                                i = R.id.license_title;
                                HtmlTextView title = (HtmlTextView) ViewFinder.findChildView(i, view);
                                if (title != null) {
                                    // license_text lands in descriptionText, license_title in
                                    // eventText, the decline button in statusIcon and the
                                    // ScrollView in titleText.
                                    return new NotificationItemBinding((RelativeLayout) view, accept, decline, checkBox, buttons, scrollView, license, title);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any of the seven lookups returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * The layout's top view: actionLayout in variants 0, 1, 3 and 5, cardRoot in the others (the
     * card of variants 2 and 4, the RelativeLayout of variant 6), where actionLayout holds a child.
     */
    public final View getRoot() {
        switch (this.variant) {
            case 0:
                return this.actionLayout;
            case 1:
                return this.actionLayout;
            case 3:
                return this.actionLayout;
            case 5:
                return this.actionLayout;
            default:
                return this.cardRoot;
        }
    }
}
