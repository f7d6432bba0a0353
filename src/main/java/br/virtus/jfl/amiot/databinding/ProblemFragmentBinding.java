/*
 * Gives the problem screen its list and progress bar, both taken from one FrameLayout root.
 * inflate builds problem_fragment and forwards to bind, which throws if either child is absent.
 * Code holding an instance can therefore use rvProblems and progress without null checks.
 */
package br.virtus.jfl.amiot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.virtus.jfl.amiot.R;

/**
 * View binding of layout problem_fragment.
 */
public final class ProblemFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView rvProblems;
    @NonNull
    public final ProgressBar progress;

    private ProblemFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvProblems, @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.rvProblems = rvProblems;
        this.progress = progress;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProblemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProblemFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.problem_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProblemFragmentBinding bind(@NonNull View rootView) {
        int id;
        // rv_problems is searched first. When both views are missing, the message names
        // rv_problems and progress is never looked up.
        missingId: {
            id = R.id.rv_problems;
            RecyclerView rvProblems = ViewBindings.findChildViewById(rootView, id);
            if (rvProblems == null) {
                break missingId;
            }
            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            return new ProblemFragmentBinding((FrameLayout) rootView, rvProblems, progress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
