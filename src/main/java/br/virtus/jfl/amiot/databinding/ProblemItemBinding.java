/*
 * Holds the description text of one problem row together with its LinearLayout root. Every
 * instance comes from bind, reached through inflate or called on an existing row, so
 * problemDescription is always set.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout problem_item.
 */
public final class ProblemItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView problemDescription;

    private ProblemItemBinding(@NonNull LinearLayout rootView, @NonNull TextView problemDescription) {
        this.rootView = rootView;
        this.problemDescription = problemDescription;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProblemItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProblemItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.problem_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProblemItemBinding bind(@NonNull View rootView) {
        int id;
        // Only one view is required here, but the labelled block still carries id into the
        // message. A row without problem_description therefore throws NullPointerException naming
        // that id.
        missingId: {
            id = R.id.problem_description;
            TextView problemDescription = ViewBindings.findChildViewById(rootView, id);
            if (problemDescription == null) {
                break missingId;
            }
            return new ProblemItemBinding((LinearLayout) rootView, problemDescription);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
