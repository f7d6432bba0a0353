/*
 * Holds a button, a list, a progress indicator and a swipe-to-refresh container passed in by the
 * caller; the root parameter is not kept.
 */
package app.binding;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Классический View Binding. */
public final class RefreshListBinding implements binding.ViewBinding {

    @NonNull
    public final AppCompatButton button;

    @NonNull
    public final RecyclerView list;

    /**
     * Индикатор выполнения.
     */
    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final SwipeRefreshLayout swipeLayout;

    /**
     * @param rootView       корневой контейнер макета (не сохраняется).
     */
    public RefreshListBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton buttonStatus,
                              @NonNull RecyclerView recyclerView, @NonNull ProgressBar progressBar,
                              @NonNull SwipeRefreshLayout swipeLayout) {
        // The parameter names differ from the field names: buttonStatus is stored as button and
        // recyclerView as list, so callers read them under the shorter names.
        this.button = buttonStatus;
        this.list = recyclerView;
        this.progressBar = progressBar;
        this.swipeLayout = swipeLayout;
    }
}
