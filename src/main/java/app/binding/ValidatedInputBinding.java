/*
 * Holds a button, a validating input field and two texts. bind looks them up in an inflated
 * billing_service_remove_company layout and passes them in, while the root itself is not kept.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.virtus.amiot.utils.RealTimeInputValidatorEditText;
import br.virtus.jfl.amiot.R;

/** Классический View Binding. */
public final class ValidatedInputBinding implements binding.ViewBinding {

    @NonNull
    public final AppCompatButton connectButton;

    /**
     * Строка ввода.
     */
    @NonNull
    public final RealTimeInputValidatorEditText inputEditText;

    @NonNull
    public final TextView validationMessage;

    @NonNull
    public final TextView inputHint;

    /**
     * @param rootView             корневой контейнер макета (не сохраняется).
     * @param variant              не используется; отличает сигнатуру конструктора.
     */
    public ValidatedInputBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton buttonCommand,
                                 @NonNull RealTimeInputValidatorEditText textFieldAlarmInput,
                                 @NonNull TextView textFieldView, @NonNull TextView alarmNumberLabel,
                                 int variant) {
        // Each field takes the argument at the same position: buttonCommand goes to connectButton,
        // textFieldAlarmInput to inputEditText, textFieldView to validationMessage and
        // alarmNumberLabel to inputHint.
        this.connectButton = buttonCommand;
        this.inputEditText = textFieldAlarmInput;
        this.validationMessage = textFieldView;
        this.inputHint = alarmNumberLabel;
    }

    /** Binds billing_service_remove_company: confirm button, password field, subtitle and title. */
    @NonNull
    public static ValidatedInputBinding bind(@NonNull View rootView) {
        // Each lookup result takes the type of its local variable, so a view of another class
        // fails with ClassCastException.
        AppCompatButton button = rootView.findViewById(R.id.btConfirm);
        RealTimeInputValidatorEditText input = rootView.findViewById(R.id.etAccountPassword);
        TextView subTitle = rootView.findViewById(R.id.tvSubTitle);
        TextView title = rootView.findViewById(R.id.tvTitle);
        // So tvSubTitle ends up as validationMessage and tvTitle as inputHint; the trailing 1 only
        // selects this constructor.
        return new ValidatedInputBinding((ConstraintLayout) rootView, button, input, subTitle, title, 1);
    }
}
