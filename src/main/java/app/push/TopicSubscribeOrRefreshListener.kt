/*
 * Handles three pull-to-refresh screens and one topic-subscription completion through one listener
 * type. In onRefresh, kind 2 refetches a device list, kind 3 reloads a camera selection, and any
 * other value refreshes a camera association. Each refresh checks connectivity first; when offline
 * it stops the spinner and reports a connection error. onComplete ignores kind and publishes a
 * SubscriptionResult to a subject. The roles of target and argument swap between branches: under
 * kind 2 the fragment is target, while under the other kinds the layout is target.
 */
package app.push

import android.util.Log
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.cftvmanager.CFTVListFragment
import br.virtus.jfl.amiot.ui.cftvplayer.selectcameras.SelectCamerasFragment
import br.virtus.jfl.amiot.ui.dialogs.CustomDialogFragment
import br.virtus.jfl.amiot.ui.tabfragment.association.AssociateCamerasFragment
import br.virtus.amiot.utils.NetworkUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.reactivex.subjects.PublishSubject

/**
 * One object serves the app's topic-subscription and list-refresh callbacks. `kind` picks the branch, and target and argument
 * must have the types that branch casts them to, or a ClassCastException is thrown.
 */
class TopicSubscribeOrRefreshListener(val kind:Int, val target: Any?, val argument : Any?) :
    OnCompleteListener<Void>,
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        when(kind) {
            2->{
                val cftvListFragment = target as CFTVListFragment
                val swipeRefresh = argument as SwipeRefreshLayout
                // Only the offline path clears isRefreshing here. When online, the spinner is left
                // running during the fetch.
                if (NetworkUtils.isNetworkConnected()) {
                    cftvListFragment.fetchCFTVDeviceList(true)
                } else {
                    swipeRefresh.isRefreshing = false
                    // This branch reports the error through the fragment's own handleFailure,
                    // while the other two branches show a dialog.
                    cftvListFragment.handleFailure(Exception(cftvListFragment.getString(R.string.error_server_connection)))
                }
            }
            3->{
                val swipeRefresh = target as SwipeRefreshLayout
                val selectCamerasFragment = argument as SelectCamerasFragment
                if (NetworkUtils.isNetworkConnected()) {
                    selectCamerasFragment.loadCameras()
                } else {
                    swipeRefresh.isRefreshing = false
                    val fm = selectCamerasFragment.requireActivity().supportFragmentManager
                    CustomDialogFragment.CustomDialogParams(selectCamerasFragment.getString(R.string.error_server_connection), selectCamerasFragment.getString(R.string.dialog_ok)).apply {
                        val transaction = fm.beginTransaction()
                        // A dialog already shown under the same tag is removed in the same
                        // transaction that adds the new one, so repeated offline refreshes do not
                        // stack dialogs.
                        fm.findFragmentByTag("CustomDialogFragment")?.let { previousFragment -> transaction.remove(previousFragment) }
                        // Putting the transaction on the back stack lets Back pop the dialog.
                        transaction.addToBackStack(null)
                        val newFragment = CustomDialogFragment(this)
                        newFragment.setStyle(0, R.style.CustomAlertDialog)
                        // show commits the transaction built above under the shared tag.
                        newFragment.show(transaction, "CustomDialogFragment")
                        newFragment.setStyle(0, R.style.CustomAlertDialog)
                    }
                }
            }
            else-> {
                // Every kind other than 2 and 3 lands here. For example, kind 0 or 7 both expect a
                // SwipeRefreshLayout target and an AssociateCamerasFragment argument.
                val swipeRefresh = target as SwipeRefreshLayout
                val associateCamerasFragment = argument as AssociateCamerasFragment
                if(NetworkUtils.isNetworkConnected()){
                    associateCamerasFragment.refreshCameraList()
                } else{
                    swipeRefresh.isRefreshing = false
                    val fm = associateCamerasFragment.requireActivity().supportFragmentManager
                    CustomDialogFragment.CustomDialogParams(associateCamerasFragment.getString(R.string.error_server_connection), associateCamerasFragment.getString(R.string.dialog_ok)).apply {
                        val transaction = fm.beginTransaction()
                        fm.findFragmentByTag("CustomDialogFragment")?.let { previousFragment -> transaction.remove(previousFragment) }
                        transaction.addToBackStack(null)
                        val newFragment = CustomDialogFragment(this)
                        newFragment.setStyle(0, R.style.CustomAlertDialog)
                        newFragment.show(transaction, "CustomDialogFragment")
                        newFragment.setStyle(0,R.style.CustomAlertDialog)
                    }
                }
            }
        }
    }
    /**
     * This does not read kind. Whenever this object serves as a completion listener, target must
     * be a PublishSubject and argument a TopicSubscription.
     */
    override fun onComplete(task: Task<Void>) {
        val subject = target as PublishSubject<Any>
        val topicSubscription = argument as TopicSubscription
        Log.d("b", "subscribeToTopic() onComplete() called with: task = [$task]")
        // Notify the listener with the subscription outcome
        if (task.isSuccessful) {
            // The status is 1 when the task succeeded and 0 otherwise, paired with the same
            // TopicSubscription, so subscribers can tell which subscription finished.
            subject.onNext(SubscriptionResult(topicSubscription, 1))
            // Appends the topic, "-android-", the device id and the email, with no separator
            // between the last two.
            Log.d("b", StringBuilder("onComplete: subscription :: ")
                .append(topicSubscription.topic).append("-android-")
                .append(topicSubscription.deviceId).append(topicSubscription.email).toString())
        } else {
            subject.onNext(SubscriptionResult(topicSubscription, 0))
        }
    }
}
