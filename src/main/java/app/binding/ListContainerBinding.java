package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.virtus.jfl.amiot.R;
import player.ViewFinder;

/**
 * Классический View Binding.
 */
public final class ListContainerBinding implements binding.ViewBinding {

    /**
     * Корневой контейнер макета.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * @param rootView      корневой контейнер макета.
     * @param variant       не используется; отличает сигнатуру конструктора.
     */
    public ListContainerBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView,
                                int variant) {
        this.root = rootView;
        this.recyclerView = recyclerView;
    }

    /**
     * Возвращает корень макета.
     */
    @NonNull
    public final ConstraintLayout a() {
        // Returns the reference stored by the constructor, unchanged, on every call.
        return root;
    }

    /** The root, under the name the alarm tab reads it. */
    @NonNull
    public ConstraintLayout getLayout() {
        return root;
    }

    /** Binds a list tab (root and list_item_recycler_view), as the gate tab builds it by hand. */
    @NonNull
    public static ListContainerBinding bind(@NonNull View rootView) {
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findView(R.id.list_item_recycler_view, rootView);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.list_item_recycler_view)));
        }
        return new ListContainerBinding((ConstraintLayout) rootView, recyclerView, 1);
    }
}
