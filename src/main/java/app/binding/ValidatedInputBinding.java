package app.binding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.virtus.amiot.utils.RealTimeInputValidatorEditText;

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
        // Each parameter is stored under a different name: buttonCommand as connectButton,
        // textFieldAlarmInput as inputEditText, textFieldView as validationMessage and
        // alarmNumberLabel as inputHint. The last two share a type, so swapping them compiles.
        this.connectButton = buttonCommand;
        this.inputEditText = textFieldAlarmInput;
        this.validationMessage = textFieldView;
        this.inputHint = alarmNumberLabel;
    }
}
