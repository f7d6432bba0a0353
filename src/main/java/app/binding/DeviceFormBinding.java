/*
 * Gathers seventeen views from several different layouts into one set of fields, depending on
 * which of four constructors builds it. bind wraps fragment_edit_user through the first
 * constructor. inflate picks card_panic, through the CardView constructor, for a RecyclerView
 * parent, and device_form, through the second constructor, for any other parent.
 * inflateCompanyStep builds billing_service_step_three_fragment through the fourth. Because each
 * path puts a different widget type in the same field, most fields are typed View, so callers must
 * know which path built the binding before casting.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.virtus.jfl.amiot.ui.custom.CredentialsEditText;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.makeramen.roundedimageview.RoundedImageView;

import br.virtus.jfl.amiot.R;

import binding.ViewBinding;

public final class DeviceFormBinding implements ViewBinding {
    /**
     * Typed View because its class depends on the path: a TextView from device_form, a
     * ConstraintLayout from card_panic and the company step, and whatever view bind finds under
     * that ID.
     */
    public final View actionLayout;
    /**
     * Declared AppCompatButton in all four constructors, as are headerLayout (ConstraintLayout)
     * and titleText and subtitleText (TextView). These four therefore hold the same kind of widget
     * whichever path built the binding.
     */
    public final AppCompatButton actionButton;
    public final View actionText;
    /**
     * A CredentialsEditText from bind, a SwitchMaterial from device_form, an ImageView from
     * card_panic and an ImageButton from the company step; cast only after knowing the path.
     */
    public final View bodyImage;
    public final View bodyLayout;
    /**
     * A CredentialsEditText from bind, a RoundedImageView from device_form, a TextView from
     * card_panic and an ImageButton from the company step.
     */
    public final View detailText;
    public final View divider;
    public final View footerImage;
    public final View footerLayout;
    public final ConstraintLayout headerLayout;
    public final ImageView iconImage;
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * An EditText from bind, a TextView from device_form, the inflated CardView itself from
     * card_panic and a CardView found by ID in the company step; getRoot returns it only when it
     * is headerLayout's direct parent.
     */
    public final View rootCard;
    public final View sideImage;
    public final View sideLayout;
    /**
     * A TextView from bind and card_panic, a plain View from device_form and a RecyclerView from
     * the company step.
     */
    public final View statusText;

    /**
     * Used by bind; each argument goes to the field of the same name, with the layout's top view
     * in headerLayout.
     */
    public DeviceFormBinding(ConstraintLayout headerLayout, AppCompatButton actionButton, View divider, View sideImage, View bodyLayout, View footerLayout, View sideLayout, View actionLayout, CredentialsEditText bodyImage, CredentialsEditText footerImage, CredentialsEditText detailText, EditText rootCard, RoundedImageView iconImage, TextView titleText, TextView subtitleText, TextView actionText, TextView statusText) {
        this.headerLayout = headerLayout;
        this.actionButton = actionButton;
        this.divider = divider;
        this.sideImage = sideImage;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.sideLayout = sideLayout;
        this.actionLayout = actionLayout;
        this.bodyImage = bodyImage;
        this.footerImage = footerImage;
        this.detailText = detailText;
        this.rootCard = rootCard;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
        this.statusText = statusText;
    }

    /**
     * The SwitchMaterial lands in bodyImage and the RoundedImageView in detailText. Plain
     * TextViews fill actionLayout, footerImage, rootCard, divider and sideImage; sideLayout is the
     * row holding subtitleText; statusText is the company step's list in device_form.
     */
    public DeviceFormBinding(ConstraintLayout headerLayout, TextView titleText, ConstraintLayout bodyLayout, TextView subtitleText, ConstraintLayout footerLayout, View sideLayout, ImageView iconImage, TextView actionLayout, SwitchMaterial bodyImage, AppCompatButton actionButton, TextView footerImage, RoundedImageView detailText, TextView rootCard, TextView divider, TextView sideImage, TextView actionText, View statusText) {
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.bodyLayout = bodyLayout;
        this.subtitleText = subtitleText;
        this.footerLayout = footerLayout;
        this.sideLayout = sideLayout;
        this.iconImage = iconImage;
        this.actionLayout = actionLayout;
        this.bodyImage = bodyImage;
        this.actionButton = actionButton;
        this.footerImage = footerImage;
        this.detailText = detailText;
        this.rootCard = rootCard;
        this.divider = divider;
        this.sideImage = sideImage;
        this.actionText = actionText;
        this.statusText = statusText;
    }

    /**
     * Used by inflate for card_panic; the CardView argument is the inflated view itself, so when
     * headerLayout sits directly inside it, getRoot returns the card.
     */
    public DeviceFormBinding(CardView rootCard, ConstraintLayout headerLayout, ImageView iconImage, ConstraintLayout bodyLayout, TextView titleText, ImageView bodyImage, ConstraintLayout footerLayout, TextView subtitleText, ImageView footerImage, ConstraintLayout sideLayout, TextView detailText, ImageView sideImage, ConstraintLayout actionLayout, TextView actionText, View divider, AppCompatButton actionButton, TextView statusText) {
        this.rootCard = rootCard;
        this.headerLayout = headerLayout;
        this.iconImage = iconImage;
        this.bodyLayout = bodyLayout;
        this.titleText = titleText;
        this.bodyImage = bodyImage;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
        this.footerImage = footerImage;
        this.sideLayout = sideLayout;
        this.detailText = detailText;
        this.sideImage = sideImage;
        this.actionLayout = actionLayout;
        this.actionText = actionText;
        this.divider = divider;
        this.actionButton = actionButton;
        this.statusText = statusText;
    }

    /**
     * Used by inflateCompanyStep; every argument fills its same-named field, and here actionText
     * holds a ProgressBar and statusText a RecyclerView.
     */
    public DeviceFormBinding(ConstraintLayout headerLayout, ConstraintLayout bodyLayout, ImageButton bodyImage, ImageButton footerImage, ImageButton detailText, AppCompatButton actionButton, CardView rootCard, ConstraintLayout footerLayout, ConstraintLayout sideLayout, ConstraintLayout actionLayout, View divider, View sideImage, ImageView iconImage, ProgressBar actionText, RecyclerView statusText, TextView titleText, TextView subtitleText) {
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.bodyImage = bodyImage;
        this.footerImage = footerImage;
        this.detailText = detailText;
        this.actionButton = actionButton;
        this.rootCard = rootCard;
        this.footerLayout = footerLayout;
        this.sideLayout = sideLayout;
        this.actionLayout = actionLayout;
        this.divider = divider;
        this.sideImage = sideImage;
        this.iconImage = iconImage;
        this.actionText = actionText;
        this.statusText = statusText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * The layout's top view: headerLayout, except with the CardView constructor, whose card
     * (rootCard) holds headerLayout as its child.
     */
    public final View getRoot() {
        // A reference test on the direct parent. For example, in card_panic a headerLayout placed
        // straight inside the inflated CardView makes this return the card, while one nested a
        // level deeper makes it return headerLayout.
        return this.headerLayout.getParent() == this.rootCard ? this.rootCard : this.headerLayout;
    }

    /** Binds fragment_edit_user (the edit-user form) through the first constructor. */
    public static DeviceFormBinding bind(View rootView) {
        // findViewById searches rootView and its descendants and returns null for an absent ID.
        // These results are not checked, so a missing view leaves its field null rather than
        // throwing.
        AppCompatButton actionButton = rootView.findViewById(R.id.actionButton);
        View divider = rootView.findViewById(R.id.divider);
        View sideImage = rootView.findViewById(R.id.sideImage);
        View bodyLayout = rootView.findViewById(R.id.bodyLayout);
        View footerLayout = rootView.findViewById(R.id.footerLayout);
        View sideLayout = rootView.findViewById(R.id.sideLayout);
        View actionLayout = rootView.findViewById(R.id.actionLayout);
        // Each typed assignment casts findViewById's generic result, so a view of another class
        // under that ID throws ClassCastException here.
        CredentialsEditText bodyImage = rootView.findViewById(R.id.bodyImage);
        CredentialsEditText footerImage = rootView.findViewById(R.id.footerImage);
        CredentialsEditText detailText = rootView.findViewById(R.id.detailText);
        EditText rootCard = rootView.findViewById(R.id.rootCard);
        RoundedImageView iconImage = rootView.findViewById(R.id.iconImage);
        TextView titleText = rootView.findViewById(R.id.titleText);
        TextView subtitleText = rootView.findViewById(R.id.subtitleText);
        TextView actionText = rootView.findViewById(R.id.actionText);
        TextView statusText = rootView.findViewById(R.id.statusText);
        // The cast requires the fragment's top view to be a ConstraintLayout; it becomes
        // headerLayout and so is what getRoot normally returns.
        return new DeviceFormBinding((ConstraintLayout) rootView, actionButton, divider, sideImage, bodyLayout,
                footerLayout, sideLayout, actionLayout, bodyImage, footerImage, detailText, rootCard, iconImage,
                titleText, subtitleText, actionText, statusText);
    }

    /**
     * A row of a list (parent is a RecyclerView) is the panic card; a screen is device_form, which
     * holds the company step's list and the settings entries alike.
     */
    public static DeviceFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // instanceof is false for a null parent, so a null parent takes the device_form branch.
        if (parent instanceof RecyclerView) {
            // Inflating with attachToRoot false still lets parent supply layout params, while
            // attaching is left to the flag below so the caller decides.
            View v = inflater.inflate(R.layout.card_panic, parent, false);
            if (attachToParent) {
                parent.addView(v);
            }
            // The findViewById results flow straight into typed parameters, so each is cast to its
            // parameter's type at this call and a mismatched view throws ClassCastException.
            return new DeviceFormBinding((CardView) v, v.findViewById(R.id.headerLayout), v.findViewById(R.id.iconImage),
                    v.findViewById(R.id.bodyLayout), v.findViewById(R.id.titleText), v.findViewById(R.id.bodyImage),
                    v.findViewById(R.id.footerLayout), v.findViewById(R.id.subtitleText), v.findViewById(R.id.footerImage),
                    v.findViewById(R.id.sideLayout), v.findViewById(R.id.detailText), v.findViewById(R.id.sideImage),
                    v.findViewById(R.id.actionLayout), v.findViewById(R.id.actionText), v.findViewById(R.id.divider),
                    v.findViewById(R.id.actionButton), v.findViewById(R.id.statusText));
        }
        View v = inflater.inflate(R.layout.device_form, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        // The explicit TextView cast on titleText rules out the first constructor (AppCompatButton
        // there) and the fourth (ConstraintLayout), selecting the second. Its argument order
        // differs from the field order, so check each position against that constructor.
        return new DeviceFormBinding((ConstraintLayout) v, (TextView) v.findViewById(R.id.titleText), v.findViewById(R.id.bodyLayout),
                v.findViewById(R.id.subtitleText), v.findViewById(R.id.footerLayout), v.findViewById(R.id.sideLayout),
                v.findViewById(R.id.iconImage), v.findViewById(R.id.actionLayout), v.findViewById(R.id.bodyImage),
                v.findViewById(R.id.actionButton), v.findViewById(R.id.footerImage), v.findViewById(R.id.detailText),
                v.findViewById(R.id.rootCard), v.findViewById(R.id.divider), v.findViewById(R.id.sideImage),
                v.findViewById(R.id.actionText), v.findViewById(R.id.statusText));
    }

    /**
     * The company wizard's step three (billing_service_step_three_fragment), through the constructor with
     * its image buttons, progress bar and employee list: business row (bodyLayout / footerLayout), the add
     * buttons (bodyImage business, footerImage employee), the business menu (detailText) and the next
     * button (actionButton).
     */
    public static DeviceFormBinding inflateCompanyStep(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View v = inflater.inflate(R.layout.billing_service_step_three_fragment, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        // The ProgressBar and RecyclerView casts make the other constructors that start with a
        // ConstraintLayout inapplicable, so this call resolves to the fourth.
        return new DeviceFormBinding((ConstraintLayout) v, v.findViewById(R.id.bodyLayout), v.findViewById(R.id.bodyImage),
                v.findViewById(R.id.footerImage), v.findViewById(R.id.detailText), v.findViewById(R.id.actionButton),
                v.findViewById(R.id.rootCard), v.findViewById(R.id.footerLayout), v.findViewById(R.id.sideLayout),
                v.findViewById(R.id.actionLayout), v.findViewById(R.id.divider), v.findViewById(R.id.sideImage),
                v.findViewById(R.id.iconImage), (ProgressBar) v.findViewById(R.id.actionText),
                (RecyclerView) v.findViewById(R.id.statusText), v.findViewById(R.id.titleText), v.findViewById(R.id.subtitleText));
    }

    /** The panic card's fire image. */
    public ImageView getHeaderImage() {
        return iconImage;
    }
}
