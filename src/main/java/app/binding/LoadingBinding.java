/*
 * Holds the views of a loading and result screen, handed in already found by the caller. The root
 * is accepted but not stored, so whoever built the tree keeps its root, and the binding only fixes
 * the thirteen child references as final fields.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

/** Классический View Binding. */
public final class LoadingBinding implements binding.ViewBinding {

    @NonNull
    public final AppCompatButton cancelButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView logoView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final ImageView checkIcon;

    @NonNull
    public final ConstraintLayout resultLayout;

    @NonNull
    public final ImageView errorIcon;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView arrowLeft;

    @NonNull
    public final ImageView arrowRight;

    @NonNull
    public final ImageView spinnerIcon;

    /**
     * Индикатор прогресса.
     */
    @NonNull
    public final ProgressBar progressBar;

    /**
     * @param rootView        корневой контейнер макета (не сохраняется).
     */
    public LoadingBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton cancelButton,
                          @NonNull ConstraintLayout contentLayout, @NonNull ImageView logoView,
                          @NonNull ImageView iconView, @NonNull TextView messageText,
                          @NonNull ImageView checkIcon, @NonNull ConstraintLayout resultLayout,
                          @NonNull ImageView errorIcon, @NonNull TextView titleText,
                          @NonNull ImageView arrowLeft, @NonNull ImageView arrowRight,
                          @NonNull ImageView spinnerIcon, @NonNull ProgressBar progressBar) {
        // Each argument goes to the field at the same position. The seven ImageView parameters
        // share one type, so passing them in the wrong order compiles and binds the wrong view,
        // for example with checkIcon and errorIcon swapped.
        this.cancelButton = cancelButton;
        this.contentLayout = contentLayout;
        this.logoView = logoView;
        this.iconView = iconView;
        this.messageText = messageText;
        this.checkIcon = checkIcon;
        // resultLayout is the second ConstraintLayout after contentLayout, and the two differ only
        // by their position in the call.
        this.resultLayout = resultLayout;
        this.errorIcon = errorIcon;
        this.titleText = titleText;
        this.arrowLeft = arrowLeft;
        this.arrowRight = arrowRight;
        this.spinnerIcon = spinnerIcon;
        this.progressBar = progressBar;
    }
}
