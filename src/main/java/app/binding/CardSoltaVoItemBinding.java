package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout card_solta_vo_item.
 */
public final class CardSoltaVoItemBinding implements binding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final LinearLayout cardBody;
    @NonNull
    public final View alarmStatusLine;
    @NonNull
    public final TextView alarmStatusTextView;
    @NonNull
    public final ConstraintLayout generalAlarmLayout;
    @NonNull
    public final ConstraintLayout silenceLayout;
    @NonNull
    public final ConstraintLayout restartLayout;
    @NonNull
    public final AppCompatButton zonesButton;
    @NonNull
    public final ImageView ivCameras;

    private CardSoltaVoItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView, @NonNull LinearLayout cardBody, @NonNull View alarmStatusLine, @NonNull TextView alarmStatusTextView, @NonNull ConstraintLayout generalAlarmLayout, @NonNull ConstraintLayout silenceLayout, @NonNull ConstraintLayout restartLayout, @NonNull AppCompatButton zonesButton, @NonNull ImageView ivCameras) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.cardBody = cardBody;
        this.alarmStatusLine = alarmStatusLine;
        this.alarmStatusTextView = alarmStatusTextView;
        this.generalAlarmLayout = generalAlarmLayout;
        this.silenceLayout = silenceLayout;
        this.restartLayout = restartLayout;
        this.zonesButton = zonesButton;
        this.ivCameras = ivCameras;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardSoltaVoItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardSoltaVoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_solta_vo_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardSoltaVoItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.card_view;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }
            id = R.id.card_body;
            LinearLayout cardBody = ViewBindings.findChildViewById(rootView, id);
            if (cardBody == null) {
                break missingId;
            }
            id = R.id.alarm_status_line;
            View alarmStatusLine = ViewBindings.findChildViewById(rootView, id);
            if (alarmStatusLine == null) {
                break missingId;
            }
            id = R.id.alarm_status_text_view;
            TextView alarmStatusTextView = ViewBindings.findChildViewById(rootView, id);
            if (alarmStatusTextView == null) {
                break missingId;
            }
            id = R.id.general_alarm_layout;
            ConstraintLayout generalAlarmLayout = ViewBindings.findChildViewById(rootView, id);
            if (generalAlarmLayout == null) {
                break missingId;
            }
            id = R.id.silence_layout;
            ConstraintLayout silenceLayout = ViewBindings.findChildViewById(rootView, id);
            if (silenceLayout == null) {
                break missingId;
            }
            id = R.id.restart_layout;
            ConstraintLayout restartLayout = ViewBindings.findChildViewById(rootView, id);
            if (restartLayout == null) {
                break missingId;
            }
            id = R.id.zones_button;
            AppCompatButton zonesButton = ViewBindings.findChildViewById(rootView, id);
            if (zonesButton == null) {
                break missingId;
            }
            id = R.id.iv_cameras;
            ImageView ivCameras = ViewBindings.findChildViewById(rootView, id);
            if (ivCameras == null) {
                break missingId;
            }
            return new CardSoltaVoItemBinding((ConstraintLayout) rootView, cardView, cardBody, alarmStatusLine, alarmStatusTextView, generalAlarmLayout, silenceLayout, restartLayout, zonesButton, ivCameras);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
