/*
 * Pairs a root ViewGroup with a header view and a RecyclerView. inflate inflates recycler_header,
 * attaches it if asked and passes it to bind, which looks up header and listView by ID under
 * whatever root it gets.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.virtus.jfl.amiot.R;

import binding.ViewBinding;

public final class RecyclerHeaderBinding implements ViewBinding {
    public final ViewGroup root;
    public final View header;
    public final RecyclerView listView;

    public RecyclerHeaderBinding(ViewGroup rootView, View header, RecyclerView listView) {
        this.root = rootView;
        this.header = header;
        this.listView = listView;
    }

    /** Inflates recycler_header, the holiday and task lists' screen (header and listView). */
    public static RecyclerHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so parent still supplies layout params; attaching
        // follows the flag.
        View root = inflater.inflate(R.layout.recycler_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds notification_settings_fragment (header and listView). */
    public static RecyclerHeaderBinding bind(View rootView) {
        // These lookups are not checked, so a missing ID leaves its field null; the casts throw
        // ClassCastException if rootView is not a ViewGroup or listView is not a RecyclerView.
        return new RecyclerHeaderBinding((ViewGroup) rootView, rootView.findViewById(R.id.header),
                rootView.findViewById(R.id.listView));
    }
}
