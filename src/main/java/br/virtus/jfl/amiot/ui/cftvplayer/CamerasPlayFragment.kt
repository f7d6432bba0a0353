/*
 * Hosts a camera player with two tabs, live and playback, by linking a TabLayout to a pager
 * through a TabLayoutMediator that is rebuilt on each start. Swiping between the tabs is allowed
 * only while MediaHelper's play status is DISPLAY_ASSOCIATION. On start it subscribes to the
 * shared view model's resultSubject and then requests the stream mode with GetStreamMode. When a
 * StreamModeInfo reports PLAYBACK, it switches to the playback tab and resets the mode to UNKNOWN.
 * The binding exists only between onCreateView and onDestroyView.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.databinding.FragmentCamerasPlayBinding
import br.virtus.jfl.amiot.ui.maincameras.StreamMode
import br.virtus.jfl.amiot.ui.maincameras.livepreview.CamerasLivePreviewViewModel
import br.virtus.jfl.amiot.ui.maincameras.livepreview.GetStreamMode
import br.virtus.jfl.amiot.ui.maincameras.livepreview.StreamModeInfo
import br.virtus.jfl.amiot.ui.maincameras.livepreview.UpdateStreamMode
import com.google.android.material.tabs.TabLayoutMediator
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

internal class CamerasPlayFragment : Fragment() {
    /**
     * The view model is obtained through Koin's sharedViewModel, so its playInfo and resultSubject
     * are shared with other fragments of the same activity.
     */
    private val viewModel: CamerasLivePreviewViewModel by sharedViewModel()
    internal var binding: FragmentCamerasPlayBinding? = null
    private lateinit var tabCollectionAdapter: PlayerPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                MediaHelper.playStatusFlow.collect {
                    // Collection runs only while the fragment is STARTED, which comes after
                    // onCreateView, so the binding is set here.
                    binding!!.pager.isUserInputEnabled = it == CamerasLivePreviewState.DISPLAY_ASSOCIATION
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
    : View = FragmentCamerasPlayBinding.inflate(inflater, container, false).apply {
        binding = this
    }.root

    override fun onDestroyView() {
        streamObserver?.dispose()
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // In landscape only the tab strip is hidden; the pager and its pages stay in place.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            binding!!.tabLayout.isVisible = false
        try {
            val tabTitles = listOf(R.string.dvr_tabs_tab_live,  R.string.dvr_tabs_tab_playback)
            tabCollectionAdapter = PlayerPagerAdapter(this)
            binding!!.pager.adapter = tabCollectionAdapter

            // The previous mediator is detached first, because onStart runs again after each stop
            // and would otherwise attach a second one to the same views.
            tabMediator?.detach()
            tabMediator = TabLayoutMediator(
                binding!!.tabLayout,
                binding!!.pager
            ) { tab, position -> tab.setText(tabTitles[position]) }.also { it.attach() }

            viewModel.playInfo?.let {
                Log.d("CamerasPlayFragment", "STREAM_MODE ${it.streamMode}")
                if (binding != null && it.streamMode == StreamMode.PLAYBACK)
                    // Posting with a delay lets this selection of tab 1 (INITIAL_TAB + 1) run
                    // after the synchronous selection of INITIAL_TAB at the end of onStart, so
                    // PLAYBACK wins.
                    binding!!.pager.postDelayed({
                        binding?.tabLayout?.getTabAt(INITIAL_TAB + 1)?.select()
                    }, 10)
            }
        } catch (exc: Exception) {
            Log.d("CamerasPlayFragment", "exc:$exc")
        }

        // Any earlier subscription is disposed so that only one observer reacts to each result.
        streamObserver?.dispose()
        streamObserver = viewModel.resultSubject.subscribe {
            if (it is StreamModeInfo) {
                if (it.result == StreamMode.PLAYBACK)
                    binding?.let { it1 -> it1.tabLayout.getTabAt(INITIAL_TAB + 1)?.select() }
                // Resetting to UNKNOWN consumes the request, so a later GetStreamMode does not
                // switch tabs again.
                viewModel.doAction(UpdateStreamMode(StreamMode.UNKNOWN))
            }
        }
        viewModel.doAction(GetStreamMode)

        // Select desired initial tab
        binding!!.tabLayout.getTabAt(INITIAL_TAB)?.select()
    }

    private var streamObserver: Disposable? = null
    private var tabMediator: TabLayoutMediator? = null

    companion object {
        const val INITIAL_TAB = 0
    }
}
