package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.virtus.amiot.utils.ZoneTextView;

/**
 * Классический View Binding, общий для трёх макетов; {@link #kind} указывает,
 * каким конструктором создан экземпляр.
 */
public final class CardLayoutBinding implements binding.ViewBinding {

    /**
     * Set once by each constructor to 0, 1 or 2. Check it before casting any View-typed field,
     * because each field holds a different concrete view in each variant.
     */
    public final int kind;
    @NonNull
    public final View actionView;
    @NonNull
    public final View badgeView;
    @NonNull
    public final View cardView;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView valueText;

    /**
     * Для вариантов 0 и 2 — корневой контейнер макета.
     */
    @NonNull
    public final View layout;

    /**
     * Kind 0. Field names do not follow parameter names here: the button goes to footerText, the
     * card to cardView, the RecyclerView to badgeView and the trailing plain View to divider.
     */
    public CardLayoutBinding(@NonNull ConstraintLayout rootView,
                              @NonNull AppCompatButton generationButton,
                              @NonNull CardView usPanel,
                              @NonNull ConstraintLayout footerActions,
                              @NonNull TextView closeButton,
                              @NonNull RecyclerView actionsRecyclerView,
                              @NonNull TextView avatarView,
                              @NonNull View cancelButton,
                              @NonNull TextView copyButton) {
        this.kind = 0;
        this.layout = rootView;
        this.footerText = generationButton;
        this.cardView = usPanel;
        this.actionView = footerActions;
        this.titleText = closeButton;
        this.badgeView = actionsRecyclerView;
        this.subtitleText = avatarView;
        this.divider = cancelButton;
        this.valueText = copyButton;
    }

    /**
     * Kind 1. The ImageView is stored in layout, so in this variant layout is not a container.
     */
    public CardLayoutBinding(@NonNull CardView topCard, @NonNull ImageView iconView, @NonNull View dividerView,
                              @NonNull TextView titleView, @NonNull TextView subtitleView,
                              @NonNull TextView valueView, @NonNull TextView valueLabel,
                              @NonNull TextView footer, @NonNull TextView badgeLabel) {
        this.kind = 1;
        this.cardView = topCard;
        this.layout = iconView;
        this.divider = dividerView;
        this.titleText = titleView;
        this.subtitleText = subtitleView;
        this.valueText = valueView;
        this.actionView = valueLabel;
        this.footerText = footer;
        this.badgeView = badgeLabel;
    }

    /**
     * Kind 2. Here cardView holds an ImageView, badgeView a ZoneTextView and divider a
     * SwitchCompat.
     */
    public CardLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton buttonSave,
                              @NonNull TextView inputTitle, @NonNull ImageView backButton,
                              @NonNull TextView inputText, @NonNull ConstraintLayout inputContainer,
                              @NonNull ZoneTextView zoneText, @NonNull SwitchCompat errorSwitch,
                              @NonNull TextView textError) {
        this.kind = 2;
        this.layout = rootView;
        this.footerText = buttonSave;
        this.titleText = inputTitle;
        this.cardView = backButton;
        this.subtitleText = inputText;
        this.actionView = inputContainer;
        this.badgeView = zoneText;
        this.divider = errorSwitch;
        this.valueText = textError;
    }

    /**
     * Both branches cast layout to ConstraintLayout, so this returns only for kinds 0 and 2. On a
     * kind 1 instance layout holds an ImageView and the cast throws ClassCastException.
     */
    @NonNull
    public final ConstraintLayout getRoot() {
        switch (kind) {
            case 0:
                return (ConstraintLayout) layout;
            default:
                return (ConstraintLayout) layout;
        }
    }
}
