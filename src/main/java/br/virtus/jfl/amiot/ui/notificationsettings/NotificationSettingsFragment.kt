/*
 * Shows the user's notification topics and lets them subscribe, unsubscribe and pick a sound for
 * each topic. onViewCreated builds the adapter, starts the topic fetch and observes uiState. Each
 * UpdateUI clears the rows and starts a sound lookup whose LiveData result goes to TopicsObserver.
 * Toggling a topic shows a wait dialog, checks the network, then launches subscribe or unsubscribe
 * calls that report through selectionSubject to SubscriptionObserver. Clicking a topic opens a
 * sound selector whose choice goes to RingtoneSelectionListener.
 */
package br.virtus.jfl.amiot.ui.notificationsettings

import android.accounts.NetworkErrorException
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.getAppSounds
import br.virtus.amiot.utils.observeOnce
import app.binding.RecyclerHeaderBinding
import app.auth.CognitoSessionManager
import app.push.SubscriptionResult

import io.reactivex.subjects.PublishSubject

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject


class NotificationSettingsFragment : BaseFragment(),
        TopicAdapter.TopicToggleListener,
        TopicAdapter.TopicClickListener {

    var topicAdapter: TopicAdapter? = null
    /**
     * Holds a value only between onCreateView and onDestroyView, so the fragment keeps no
     * reference to a destroyed view.
     */
    private var binding: RecyclerHeaderBinding? = null
    var waitDialog: WaitDialog? = null
    /**
     * Passed to every subscribe and unsubscribe call; its results reach SubscriptionObserver.
     */
    private var selectionSubject: PublishSubject<SubscriptionResult>? = null

    val viewModel: NotificationSettingsViewModel by inject()

    val logTag = NotificationSettingsFragment::class.java.canonicalName


    /**
     *
     * Fragment's view creation.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val retIdView = inflater.inflate(R.layout.notification_settings_fragment, container, false)
        binding = RecyclerHeaderBinding.bind(retIdView)
        return retIdView
    }

    /**
     *
     * Fragment's view destruction.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     *
     * Fragment's post view-creation.
     *
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is tied to this view, as the sound lookup it starts is: left before the
        // list loads, or opened again, the screen gets no state for a view that is gone.
        viewModel.uiState.observe(viewLifecycleOwner, Observer {
            when (it) {
                is ErrorState -> onError(it.message)
                is UpdateUI -> {
                    val topicItemList = it.topicItemList
                    // The adapter is assigned later in onViewCreated, but the observer only fires
                    // once the view lifecycle has started. The new list is not added here; it is
                    // passed on to the sound lookup.
                    topicAdapter!!.items.clear()
                    topicAdapter!!.notifyDataSetChanged()
                    getTopicsSoundsFromDB(topicItemList)
                }
            }
        })

        val adapter = TopicAdapter(this,this)


        this.topicAdapter = adapter

        // The fetch runs in the view model's scope, so its outcome comes back through uiState, not
        // as a return value.
        viewModel.scope.launch { viewModel.fetchTopicItems(requireContext()) }

        //Configure recycler view
        binding!!.listView.let { recycler->
            recycler.setHasFixedSize(true)
            recycler.isNestedScrollingEnabled=true

            val itemDecoration = TopicItemDecoration(requireContext())
            recycler.addItemDecoration(itemDecoration)

            recycler.layoutManager = LinearLayoutManager(requireContext())
            recycler.adapter = adapter
        }

        selectionSubject = PublishSubject.create()
        // A PublishSubject emits only to current subscribers, so subscribing here, before any
        // toggle, means no subscription result is missed.
        selectionSubject!!.subscribe(SubscriptionObserver(this))


    }


    /**
     *
     * Loads the notification sounds of the given topics.
     */
    private fun getTopicsSoundsFromDB(topicItemList: List<TopicItem>) {
        val userId = CognitoSessionManager.getUserId2()
        val result = MutableLiveData<List<TopicItem>>()
        // getTopicSoundList fills result from inside the coroutine, and result is observed below
        // with the view's lifecycle.
        viewModel.scope.launch { viewModel.getTopicSoundList(result, topicItemList, userId) }

        result.observeOnce(viewLifecycleOwner, TopicsObserver(this))

    }

    /**
     *
     * Returns the name of the app sound with the given URI, or the ringtone title if none matches.
     */
    fun getSoundTitle(soundUri: String): String {
        val sipCallSoundUri = Uri.parse(soundUri)
        val context = requireContext()
        // Matches by string form against each app sound URI. On a match the map key is returned;
        // otherwise the system ringtone's title for that URI is used.
        val soundName = getAppSounds(context).entries
                .firstOrNull { it.value.toString() == sipCallSoundUri.toString() }
                ?.key
        if (soundName != null) {
            return soundName
        }
        val ringtone = RingtoneManager.getRingtone(requireContext(), sipCallSoundUri)
        return ringtone.getTitle(requireContext())
    }

    /**
     *
     * On UI state error method.
     */
    private fun onError(message: String) {
        Log.d(logTag, "onError() called with message$message")
    }

    /**
     *
     * Handles topic selection events.
     * @param item The topic selected.
     * @param position The item position.
     */
    @Throws(NetworkErrorException::class)
    override fun onTopicToggled(item: TopicItem?, position: Int): Int {

        Log.d(logTag, "onTopicSubscriptionListener: ")


        // The wait dialog is shown before the network check. With no connection,
        // showSoltaVoConnectError hides it before the exception is thrown.
        showDialog()

        // With no connection, the error dialog is shown and NetworkErrorException reaches the
        // caller, so no subscription is started and position is not returned.
        if (!NetworkUtils.isNetworkConnected()) {

            showSoltaVoConnectError(
                    getString(R.string.error_no_internet_connection)
            )
            throw NetworkErrorException()
        }

        // A null item skips all work but still returns position. Each branch launches two separate
        // coroutines, so the subscription call and the stored-item update are not ordered against
        // each other.
        item?.let { selectedItem ->


            if (selectedItem.isChecked) {

                viewModel.scope.launch { viewModel.subscribeToTopic(selectionSubject!!, item) }

                viewModel.scope.launch { viewModel.updateTopicItem(selectedItem) }

            } else {

                viewModel.scope.launch { viewModel.unsubscribeToTopic(selectionSubject!!, item) }

                viewModel.scope.launch { viewModel.updateTopicItem(selectedItem) }

            }

        }
        return position
    }


    /**
     *
     * Displays the loading dialog.
     */
    private fun showDialog() {

        Log.d(logTag, "showDialog() called")
        val message = getString(R.string.hint_please_wait)
        // Each call creates a new WaitDialog and replaces waitDialog, so hideWaitDialog dismisses
        // only the latest one.
        waitDialog = WaitDialog.WaitDialogFactory.newInstance(requireActivity().supportFragmentManager, message!!)

        waitDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)

        waitDialog!!.showWithDefaults(requireActivity().supportFragmentManager)
    }

    /**
     *
     * Hides the loading dialog.
     */
    private fun hideWaitDialog() {
        Log.d(logTag, "hideWaitDialog() called")

        // Does nothing if no wait dialog has been created yet.
        if (waitDialog != null) {

            waitDialog!!.dismiss()
        }

    }

    /**
     *
     * Displays an error message.
     * @param msg String with the error message.
     */
    fun showSoltaVoConnectError(msg: String?) {
        hideWaitDialog()


        val fm = requireActivity().supportFragmentManager
        try {
            // Reuses a dialog already registered under this tag, so a repeated error updates its
            // message instead of stacking a second dialog.
            var dialog = fm.findFragmentByTag("custom_error_dialog") as CustomErrorDialog?

            if (dialog == null) {
                dialog = CustomErrorDialog()
            }

            dialog.retainInstance = true
            dialog.listener = null
            dialog.message = msg

            // only show if not already added
            if (dialog.isAdded == false) {
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                dialog!!.show(fm)
            }


        } catch (e: Exception) {
            // A failure while showing the dialog is only logged, so the caller carries on; for
            // example, onTopicToggled still throws afterwards.
            Log.e("-APP-", "[HomeFragment] ${e.message}")
        }


    }

     override fun onTopicClicked(item: TopicItem?, position: Int) {

        Log.d(logTag, "onPressingForSoundSelection: Sound - ${item?.topicTitle}:: SoundURI - ${item?.topicTitle}")

        item?.let {

            // The item's topicTitle is parsed as the checked sound URI; when it is null, the SIP
            // push notification sound from AccountUtils is used instead.
            val uri = Uri.parse(item.topicTitle ?: AccountUtils.getSipPushNotificationSound(requireContext()))
            // Only notification-type sounds are offered, with no default or silent entries; the
            // choice goes to RingtoneSelectionListener with this row's position.
            NotificationSoundSelectorDialog.Builder(requireContext(), requireActivity().supportFragmentManager)
                    .setTitle(item.topicCategory)
                    .setPositiveText(R.string.dialog_ok)
                    .setNegativeText(R.string.hint_to_cancel)
                    .setTypes(RingtoneManager.TYPE_NOTIFICATION)
                    .setCheckedUri(uri)
                    .showDefaultOption(false)
                    .showSilentOption(false)
                    .setListener(RingtoneSelectionListener(this, position))
                    .create()
        }


    }
}
