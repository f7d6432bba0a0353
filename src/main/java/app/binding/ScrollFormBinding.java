package app.binding;

import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;

import binding.ViewBinding;

/**
 * Holds the scroll root, one button and one EditText exactly as passed; there are no lookups or
 * variants.
 */
public final class ScrollFormBinding implements ViewBinding {
    public final AppCompatButton button;
    public final EditText inputField;
    public final ScrollView rootScroll;

    public ScrollFormBinding(ScrollView rootView, AppCompatButton loginButton, EditText serialEit) {
        this.rootScroll = rootView;
        this.button = loginButton;
        this.inputField = serialEit;
    }
}
