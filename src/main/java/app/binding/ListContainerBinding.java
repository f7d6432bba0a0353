package app.binding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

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
}
