/*
 * Hosts a pager of camera stream pages with tabs. onCreateView wraps the layout's pager and tab
 * layout in a RecyclerScreenBinding. onViewCreated fills the pager with one or two pages,
 * depending on IS_DVR, and opens the page chosen by STREAM_MODE. Swiping is enabled only while
 * MediaHelper.playStatusFlow is DISPLAY_ASSOCIATION and longseViewModel.audioFlowView is true, and
 * two collectors, one per flow, recompute this. The back button and the toolbar home item both go
 * through goBack, while onResume clears and onStop rewrites the connected-serial preference in
 * APP_SETTINGS.
 */
package br.virtus.jfl.amiot.longse.tabs

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.viewpager2.widget.ViewPager2
import app.binding.RecyclerScreenBinding
import app.ui.playback.PlaybackViewModel
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.cftvplayer.CamerasLivePreviewState
import br.virtus.jfl.amiot.ui.cftvplayer.MediaHelper
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import br.virtus.amiot.utils.ViewRegistry
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import androidx.core.view.MenuProvider
import androidx.core.view.WindowCompat
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LongsePlayFragment : Fragment() {
    /**
     * Assigned in onViewCreated, so it must not be read before the view exists.
     */
    lateinit var tabCollectionAdapter: LongsePagerAdapter
    /**
     * True when the orientation saved in onSaveInstanceState differs from the current one; goBack
     * then ignores the back stack.
     */
    var isOrientationChanged = false

    /**
     * Set to null in both onDestroyView and onDestroy. The collectors dereference it with !!, so
     * it must be non-null while they run.
     */
    var binding: RecyclerScreenBinding? = null
    private val cameraViewModel: CamerasLivePreviewViewModel by sharedViewModel()
    val longseViewModel: PlaybackViewModel by sharedViewModel()
    /**
     * goBack sets this to false before navigating, so leaving the screen keeps the preference that
     * onResume cleared.
     */
    var saveSerialOnStop: Boolean = true

    /**
     * The two collection ids set ready, click nav_home and then navigate with the same action;
     * only the inner one adds shouldNavigateToTabInnerCollection=true. The notification, home and
     * camera ids only simulate a bottom-navigation click through ViewRegistry, and any other id
     * navigates up.
     */
    fun navigateToMenuItem(itemId: Int, controller: NavController) {
        when (itemId) {
            R.id.tabCollectionFragment -> {
                longseViewModel.ready = true
                ViewRegistry.performClick(R.id.nav_home)
                controller.navigate(R.id.action_navigation_home_to_tabCollectionFragment, null, null)
            }

            R.id.tabInnerCollectionFragment -> {
                longseViewModel.ready = true
                ViewRegistry.performClick(R.id.nav_home)
                controller.navigate(R.id.action_navigation_home_to_tabCollectionFragment, Bundle().apply { putBoolean("shouldNavigateToTabInnerCollection", true) }, null)
            }

            R.id.navigation_notifications ->
                ViewRegistry.performClick(R.id.nav_notification)

            R.id.navigation_home ->
                ViewRegistry.performClick(R.id.nav_home)

            R.id.nav_cameras ->
                ViewRegistry.performClick(R.id.nav_cameras)

            else -> {
                controller.navigateUp()
            }
        }
    }

    /**
     * Uses the previous back-stack destination unless none exists or the screen was rotated.
     * Otherwise it uses backPathState, or navigateUp when that is 0. For example, after a rotation
     * with backPathId set to navigation_notifications, goBack ends in a nav_notification click.
     */
    fun goBack() {
        saveSerialOnStop = false
        val controller = findNavController()
        val currentDestinationId = controller.previousBackStackEntry?.destination?.id
        if (currentDestinationId != null && !isOrientationChanged) {
            navigateToMenuItem(currentDestinationId, controller)
        } else {
            if (backPathState.value != 0) navigateToMenuItem(backPathState.value, controller)
            else controller.navigateUp()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Launched on the fragment's lifecycle, not the view's, and restarted on every STARTED. It
        // combines each new play status with the current audioFlowView value.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                MediaHelper.playStatusFlow.collect {
                    (binding!!.secondView as ViewPager2).isUserInputEnabled = it == CamerasLivePreviewState.DISPLAY_ASSOCIATION && longseViewModel.audioFlowView.value
                }
            }
        }
        // A missing backPathId argument stores 0, which goBack reads as no explicit back path.
        // Each instance overwrites the shared value here.
        backPathState.value = arguments?.getInt("backPathId") ?: 0
    }

    companion object {
        /**
         * Companion state, shared by every instance of this fragment and read by goBack.
         */
        val backPathState = mutableStateOf(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each required child is checked in turn, and missingViewId tracks the current check so
        // the exception names the view that was not found.
        val view = inflater.inflate(R.layout.fragment_cameras_play_longse, container, false)
        val rootLayout = view as ConstraintLayout
        // Id reported if a required child view is missing
        var missingViewId = R.id.pagerLongse
        val pager = view.findViewById<ViewPager2>(R.id.pagerLongse)
        if (pager != null) {
            missingViewId = R.id.tabLayoutLongse
            val tabLayout = view.findViewById<TabLayout>(R.id.tabLayoutLongse)
            if (tabLayout != null) {
                // secondView is the pager and thirdView is the tab layout, which is how the rest
                // of the class casts them.
                binding = RecyclerScreenBinding(rootLayout, rootLayout, pager, tabLayout, 1)
                return rootLayout
            }
        }
        val resourceName = view.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        cameraViewModel.sdkPreloaded = false
        super.onDestroy()
        binding = null
        // Returns the activity to sensor portrait, undoing the UNSPECIFIED orientation set in
        // onResume.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

    }
    override fun onDestroyView() {

        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The serial preference is emptied while this screen is visible; onStop writes it again
        // unless goBack ran.
        val editor = context!!.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit()
        editor.putString("pref_longse_connected", null)
        editor.apply()
        // Allows free rotation while the screen is shown, and the action bar and system bars then
        // follow the current orientation.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                (requireActivity() as AppCompatActivity).supportActionBar!!.show()
            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                (requireActivity() as AppCompatActivity).supportActionBar!!.hide()
                val window = requireActivity().window
                // In landscape the content draws behind the system bars and hides them. A swipe
                // shows them transiently.
                WindowCompat.setDecorFitsSystemWindows(window, false)
                val windowInsetsController = window.insetsController
                windowInsetsController?.apply {
                    systemBarsBehavior =
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    hide(WindowInsets.Type.systemBars())
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onViewCreated to detect a rotation.
        outState.putInt("lastOrientation", resources.configuration.orientation)
    }

    override fun onStart() {
        super.onStart()
        // Hides the tabs in landscape.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            (binding!!.thirdView as TabLayout).visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()
        if (saveSerialOnStop) {
            // In DVR mode it takes the first displayed camera's deviceSerial. Otherwise it takes
            // the first credential name, falling back to the first credential's serial, because
            // the elvis binds only inside the else branch. A null result removes the key.
            val deviceSerial = if (longseViewModel.dvrMode) longseViewModel.displayedCameras?.firstOrNull()?.deviceSerial else longseViewModel.credentialNames.firstOrNull() ?: longseViewModel.credentials.firstOrNull()?.serial
            val editor = context!!.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit()
            editor.putString("pref_longse_connected", deviceSerial)
            editor.apply()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Mirrors the onCreate collector, recomputing swipe permission when the audio flag
                // changes.
                longseViewModel.audioFlowView.collect {
                    (binding!!.secondView as ViewPager2).isUserInputEnabled = it && (MediaHelper.playStatusFlow.value == CamerasLivePreviewState.DISPLAY_ASSOCIATION)
                }
            }
        }
        // Verify if the orientation has changed
        val currentOrientation = resources.configuration.orientation
        // On first creation savedInstanceState is null, so the orientation counts as unchanged.
        val lastOrientation = savedInstanceState?.getInt("lastOrientation") ?: currentOrientation
        isOrientationChanged = currentOrientation != lastOrientation
        // After a rotation the view model is marked ready, as before each navigation elsewhere in
        // this class.
        if (isOrientationChanged) longseViewModel.ready = true
        try {
            val isDVR = arguments?.getBoolean("IS_DVR") ?: false
            // IS_DVR true gives two pages (live, playback); false or absent gives one live page.
            val tabTitles =
                if (isDVR) listOf(R.string.dvr_tabs_tab_live, R.string.dvr_tabs_tab_playback)
                else listOf(R.string.dvr_tabs_tab_live)
            tabCollectionAdapter =
                LongsePagerAdapter(this, tabTitles.size)
            (binding!!.secondView as ViewPager2).adapter = tabCollectionAdapter
            TabLayoutMediator(
                binding!!.thirdView as TabLayout, binding!!.secondView as ViewPager2,LongseTabConfigurator(isDVR, tabTitles,this)
            ).attach()
            (binding!!.secondView as ViewPager2).registerOnPageChangeCallback(LongsePageChangeCallback(this))
            // LIVE opens page 0 and any other mode opens page 1, with no scroll animation.
            val startMode = (arguments?.getSerializable("STREAM_MODE") as? StreamMode) ?: StreamMode.LIVE
            (binding!!.secondView as ViewPager2).setCurrentItem(if (startMode == StreamMode.LIVE) 0 else 1, false)
        } catch (e: Exception) {
            // A setup failure is only logged, so the menu provider and back callback below are
            // still registered.
            Log.d("LongsePlayFragment", "exc:$e")
        }
        // Add menu items without overriding onCreateOptionsMenu().
        requireActivity().addMenuProvider(
                object : MenuProvider {
                    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                        // Add menu items here
                        menu.clear()
                        menuInflater.inflate(R.menu.menu_select_camera, menu)
                        // The camera selection item is shown only while
                        // cameraViewModel.playbackPending is true.
                        menu.findItem(R.id.action_menu_select_camera).isVisible = cameraViewModel.playbackPending
                    }

                    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                        // Handle the menu selection
                        when (menuItem.itemId) {
                            android.R.id.home -> goBack()
                            R.id.action_menu_select_camera -> {
                                val selectedCamera =
                                    longseViewModel.selectedCameras?.get(0)?.deviceSerial
                                // Writes into this fragment's own arguments and passes them on, or
                                // passes null when there are none. STREAM_MODE records the current
                                // page so the next screen knows which mode was open.
                                val bundle = arguments?.let {
                                    it.putString("dvr_serial", selectedCamera)
                                    it.putSerializable("STREAM_MODE", if ((binding!!.secondView as ViewPager2).currentItem == 0) StreamMode.LIVE else StreamMode.PLAYBACK)
                                    it
                                }
                                longseViewModel.ready = true
                                longseViewModel.channel = null
                                findNavController()
                                    .navigate(R.id.action_LongseMainFragment_to_SelectCamerasFragment, bundle, null)
                            }
                        }
                        // Returns true for every item, so unmatched items are also reported as
                        // handled.
                        return true
                    }
                },
                viewLifecycleOwner
            )
        // Bound to viewLifecycleOwner, so it is removed with the view; system back follows the
        // same path as the home item.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = goBack()
        })
    }
}
