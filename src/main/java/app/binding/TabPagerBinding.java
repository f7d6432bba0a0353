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
    public final ViewPager2 viewPager;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * The constructor only stores the three references. Nothing here connects tabLayout to
     * viewPager.
     */
    public TabPagerBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 viewPager,
                           @NonNull TabLayout tabLayout) {
        this.root = rootView;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }
}
