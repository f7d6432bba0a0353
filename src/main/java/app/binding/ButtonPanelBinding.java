package app.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.virtus.amiot.utils.RealTimeInputValidatorEditText;

/**
 * Plain holder for four buttons, two validated inputs, three layouts and an icon. It performs no
 * lookups, so a null argument is stored as is.
 */
public final class ButtonPanelBinding implements r2.a_2 {

  public final AppCompatButton primaryButton;
  public final AppCompatButton secondaryButton;
  public final ConstraintLayout layoutOne;
  public final ImageView iconView;
  public final ConstraintLayout layoutTwo;
  public final ConstraintLayout layoutThree;
  public final AppCompatButton tertiaryButton;
  public final AppCompatButton quaternaryButton;
  public final RealTimeInputValidatorEditText firstInput;
  public final RealTimeInputValidatorEditText secondInput;
  public final TextView labelOne;
  public final TextView labelTwo;
  public final ConstraintLayout rootView;

  /**
   * Argument order differs from field order: buttons and inputs come before the layouts and icon.
   * Swapping two same-typed arguments still compiles, so keep call sites aligned.
   */
  public ButtonPanelBinding(ConstraintLayout rootView,
      AppCompatButton primaryButton, AppCompatButton secondaryButton,
      AppCompatButton tertiaryButton, AppCompatButton quaternaryButton,
      RealTimeInputValidatorEditText firstInput,
      RealTimeInputValidatorEditText secondInput, ConstraintLayout layoutOne,
      ImageView iconView, ConstraintLayout layoutTwo,
      ConstraintLayout layoutThree, TextView labelOne,
      TextView labelTwo) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.quaternaryButton = quaternaryButton;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.layoutOne = layoutOne;
    this.iconView = iconView;
    this.layoutTwo = layoutTwo;
    this.layoutThree = layoutThree;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
  }
}
