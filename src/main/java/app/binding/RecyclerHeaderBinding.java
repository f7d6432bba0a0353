package app.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import binding.ViewBinding;

public final class RecyclerHeaderBinding implements ViewBinding {
    public final View header;
    public final RecyclerView listView;

    /**
     * Keeps the header and the list only; the root view argument is discarded.
     */
    public RecyclerHeaderBinding(ViewGroup rootView, View header, RecyclerView listView) {
        this.header = header;
        this.listView = listView;
    }
}
