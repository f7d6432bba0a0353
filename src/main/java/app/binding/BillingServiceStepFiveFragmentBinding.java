/*
 * Holds the views of one billing-step form, filled either by inflate or by a caller of the second
 * constructor. inflate looks up the first layout's IDs and passes them to the first constructor;
 * the second constructor takes different widget types for the same sixteen fields. Field names do
 * not describe the widgets: in the first form panelOne holds the select-file button and statusText
 * the default-logo check box.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.virtus.jfl.amiot.R;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.virtus.jfl.amiot.ui.custom.CredentialsEditText;
import br.virtus.amiot.utils.RealTimeInputValidatorEditText;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.makeramen.roundedimageview.RoundedImageView;

public final class BillingServiceStepFiveFragmentBinding implements binding.ViewBinding {

  public final ConstraintLayout root;

  /**
   * Typed View because the constructors pass buttons, cards, layouts or edit texts here; the same
   * holds for emailInput and passwordInput.
   */
  public final View panelOne;
  public final View panelTwo;
  public final View panelThree;
  public final View panelFour;
  public final TextView statusText;
  public final AppCompatButton submitButton;
  public final View emailInput;
  public final View passwordInput;
  /**
   * Both RealTimeInputValidatorEditText and CredentialsEditText values land here, so the field
   * keeps their shared AppCompatEditText type.
   */
  public final androidx.appcompat.widget.AppCompatEditText pinInput;
  public final androidx.appcompat.widget.AppCompatEditText confirmInput;
  public final ImageView logoView;
  /**
   * Typed Object because the second constructor stores an IndexedViewBinding here, which is not a
   * View, while the first stores a ProgressBar; readers must cast according to which constructor
   * ran.
   */
  public final Object progressIndicator;
  public final TextView titleText;
  public final TextView subtitleText;
  public final TextView footerText;

  /**
   * No field records which constructor ran, so callers must know the layout from context.
   */
  public BillingServiceStepFiveFragmentBinding(ConstraintLayout rootView,
      AppCompatButton submitButton, AppCompatButton panelOne,
      CardView panelTwo, CardView panelThree, CardView panelFour,
      MaterialCheckBox statusText, ConstraintLayout emailInput,
      ConstraintLayout passwordInput, RealTimeInputValidatorEditText pinInput,
      RealTimeInputValidatorEditText confirmInput, ImageView logoView,
      ProgressBar progressIndicator, TextView titleText,
      TextView subtitleText, TextView footerText) {
    this.root = rootView;
    this.submitButton = submitButton;
    this.panelOne = panelOne;
    this.panelTwo = panelTwo;
    this.panelThree = panelThree;
    this.panelFour = panelFour;
    this.statusText = statusText;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.pinInput = pinInput;
    this.confirmInput = confirmInput;
    this.logoView = logoView;
    this.progressIndicator = progressIndicator;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  /**
   * Second form: every slot from statusText to confirmInput takes a CredentialsEditText, the logo
   * is a RoundedImageView, and progressIndicator receives a nested binding instead of a view.
   */
  public BillingServiceStepFiveFragmentBinding(ConstraintLayout rootView,
      AppCompatButton submitButton, View panelOne,
      View panelTwo, View panelThree, View panelFour,
      CredentialsEditText statusText, CredentialsEditText emailInput,
      CredentialsEditText passwordInput, CredentialsEditText pinInput,
      CredentialsEditText confirmInput, RoundedImageView logoView,
      IndexedViewBinding progressIndicator, TextView titleText, TextView subtitleText,
      TextView footerText) {
    this.root = rootView;
    this.submitButton = submitButton;
    this.panelOne = panelOne;
    this.panelTwo = panelTwo;
    this.panelThree = panelThree;
    this.panelFour = panelFour;
    this.statusText = statusText;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.pinInput = pinInput;
    this.confirmInput = confirmInput;
    this.logoView = logoView;
    this.progressIndicator = progressIndicator;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  /**
   * billing_service_step_five_fragment (the first form): the company's logo, its default-logo box
   * and its two colours.
   */
  public static BillingServiceStepFiveFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false and added by hand afterwards, so when attachToParent is
    // true parent must not be null or addView throws; when false, parent only supplies layout
    // parameters.
    View v = inflater.inflate(R.layout.billing_service_step_five_fragment, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    // The casts to MaterialCheckBox and ProgressBar make only the first constructor applicable. No
    // ID is checked: findViewById returns null for an absent ID, leaving that field null instead
    // of throwing. The root must be a ConstraintLayout or the cast fails.
    return new BillingServiceStepFiveFragmentBinding((ConstraintLayout) v, v.findViewById(R.id.btNext), v.findViewById(R.id.btSelectFile),
        v.findViewById(R.id.cvPreview), v.findViewById(R.id.cvSecondaryColor), v.findViewById(R.id.cvPrimaryColor),
        (MaterialCheckBox) v.findViewById(R.id.cbDefaultLogo), v.findViewById(R.id.clPrimaryColor),
        v.findViewById(R.id.clSecondaryColor), v.findViewById(R.id.etPrimaryColor), v.findViewById(R.id.etSecondaryColor),
        v.findViewById(R.id.ivLogo), (ProgressBar) v.findViewById(R.id.pbLogo), v.findViewById(R.id.tvTitle),
        v.findViewById(R.id.tvSubtitle), v.findViewById(R.id.tvSelectedFile));
  }
}
