/*
 * Inflates one screen layout and exposes its views through final fields with generic names, plus
 * getters named after the layout ids. inflate first builds the tree, then calls find once for each
 * child, so the first id missing from the layout aborts with an exception and no binding is
 * returned. Only the root comes from the inflater itself. Every other field comes from a lookup
 * under that root, so all twelve children must exist in that one layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.virtus.amiot.utils.RealTimeInputValidatorEditText;
import br.virtus.jfl.amiot.R;
import views.ViewLookup;

/**
 * Plain holder for four buttons, two validated inputs, three layouts and an icon. The constructor
 * performs no lookups, so a null argument is stored as is; inflate builds it from the sign-in layout,
 * whose views the getters below name.
 */
public final class ActivitySignInBinding implements binding.ViewBinding {

  /**
   * Field names follow role, not id: primaryButton holds btAccountConfirm and secondaryButton
   * holds btBiometricsLogin, as the getters show.
   */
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
  public ActivitySignInBinding(ConstraintLayout rootView,
      AppCompatButton primaryButton, AppCompatButton secondaryButton,
      AppCompatButton tertiaryButton, AppCompatButton quaternaryButton,
      RealTimeInputValidatorEditText firstInput,
      RealTimeInputValidatorEditText secondInput, ConstraintLayout layoutOne,
      ImageView iconView, ConstraintLayout layoutTwo,
      ConstraintLayout layoutThree, TextView labelOne,
      TextView labelTwo) {
    // These are plain stores with no checks, so the values are non-null only when they arrive
    // through inflate and find.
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

  public static ActivitySignInBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the returned view is the layout root itself and
    // stays unattached, so the caller decides where it goes.
    View root = inflater.inflate(R.layout.activity_sign_in, null, false);
    // Arguments are evaluated left to right, so the unchecked root cast runs first. A layout whose
    // top element is not a ConstraintLayout throws ClassCastException before any child is looked
    // up.
    return new ActivitySignInBinding((ConstraintLayout) root,
        (AppCompatButton) find(R.id.btAccountConfirm, root), (AppCompatButton) find(R.id.btBiometricsLogin, root),
        (AppCompatButton) find(R.id.btEnableBiometrics, root), (AppCompatButton) find(R.id.btEnableBiometricsLater, root),
        (RealTimeInputValidatorEditText) find(R.id.etAccountEmail, root),
        (RealTimeInputValidatorEditText) find(R.id.etAccountPassword, root),
        (ConstraintLayout) find(R.id.fingerprintContainer, root), (ImageView) find(R.id.imageView, root),
        (ConstraintLayout) find(R.id.login, root), (ConstraintLayout) find(R.id.loginContainer, root),
        (TextView) find(R.id.tvCreateUser, root), (TextView) find(R.id.tvForgotPassword, root));
  }

  /**
   * Every lookup in inflate goes through here, so a missing child never becomes a null field. For
   * example, removing etAccountPassword from the layout throws with that id's resource name.
   */
  private static View find(int id, View root) {
    View view = ViewLookup.findChildViewById(id, root);
    if (view == null) {
      // getResourceName returns the full package:id/entry form of the name, and it runs only on
      // this failure path.
      throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
    return view;
  }

  public ConstraintLayout getRoot() { return rootView; }
  public AppCompatButton getBtAccountConfirm() { return primaryButton; }
  public AppCompatButton getBtBiometricsLogin() { return secondaryButton; }
  public AppCompatButton getBtEnableBiometrics() { return tertiaryButton; }
  public AppCompatButton getBtEnableBiometricsLater() { return quaternaryButton; }
  public RealTimeInputValidatorEditText getEtAccountEmail() { return firstInput; }
  public RealTimeInputValidatorEditText getEtAccountPassword() { return secondInput; }
  public ConstraintLayout getFingerprintContainer() { return layoutOne; }
  public ImageView getImageView() { return iconView; }
  /**
   * login and loginContainer are two distinct layouts, held in layoutTwo and layoutThree
   * respectively.
   */
  public ConstraintLayout getLogin() { return layoutTwo; }
  public ConstraintLayout getLoginContainer() { return layoutThree; }
  public TextView getTvCreateUser() { return labelOne; }
  public TextView getTvForgotPassword() { return labelTwo; }
}
