/*
 * Holds a small toolbar's close button, three texts and an icon, all passed in by the caller, and
 * exposes the root ConstraintLayout through getRoot.
 */
package app.binding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/** Классический View Binding. */
public final class ToolbarControlsBinding implements binding.ViewBinding {

    @NonNull
    public final ImageButton closeButton;
    /**
     * Корневой контейнер макета.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final ImageView iconView;

    /**
     * @param variant не используется; отличает сигнатуру конструктора.
     */
    public ToolbarControlsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton closeButton,
                                  @NonNull TextView detailText, @NonNull TextView subtitleText,
                                  @NonNull TextView titleText, @NonNull ImageView iconView, int variant) {
        // The three TextView parameters arrive as detailText, subtitleText, titleText. That order
        // differs from the field declarations, and only this call order decides which view each
        // field holds.
        this.layout = rootView;
        this.closeButton = closeButton;
        this.detailText = detailText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.iconView = iconView;
    }

    /**
     * Returns the same object that is stored as layout.
     */
    public ConstraintLayout getRoot() {
        return layout;
    }
}
