package app.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.virtus.jfl.amiot.R;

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

    /** Binds notification_settings_fragment (header and listView). */
    public static RecyclerHeaderBinding bind(View rootView) {
        return new RecyclerHeaderBinding((ViewGroup) rootView, rootView.findViewById(R.id.header),
                rootView.findViewById(R.id.listView));
    }
}
