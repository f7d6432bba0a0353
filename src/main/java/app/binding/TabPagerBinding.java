package app.binding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Классический View Binding.
 */
public final class TabPagerBinding implements binding.ViewBinding {

    /**
     * Корневой контейнер макета.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final TabLayout tabs;

    /**
     * The constructor only stores the three references. Nothing here connects tabs to
     * pager.
     */
    public TabPagerBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 viewPager,
                           @NonNull TabLayout tabLayout) {
        this.root = rootView;
        this.pager = viewPager;
        this.tabs = tabLayout;
    }
}
