package br.virtus.jfl.amiot

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import app.auth.CognitoSessionManager
import app.dialogs.LicenseAgreementDialog
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.AccountUtils
import br.virtus.jfl.amiot.billing.provider.BillingProvider
import br.virtus.jfl.amiot.databinding.ActivityMainBinding
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The signed-in user's screen: the navigation graph nav_graph under a bottom navigation (home,
 * cameras, notifications, settings). The licence agreement is asked for until the account accepts it.
 */
class MainActivity : AppCompatActivity() {

    companion object {
        @JvmField
        var debug = false

        /**
         * Clears the stored user and session, then returns to the sign-in screen.
         */
        @JvmStatic
        fun signOut(activity: MainActivity) {
            AMUtils.clearUserDataAndSignOut2()
            val intent = Intent(activity, SignInActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        }

        @JvmStatic
        fun hideNavView(activity: MainActivity) {
            activity.binding.navView.visibility = View.GONE
        }
    }

    lateinit var binding: ActivityMainBinding
    val viewModel: MainActivityViewModel by viewModel()
    lateinit var navController: NavController
    var shouldTryReconnect = false
    var shouldReconnect = false
    private val unreadNotificationReceiver = UnreadNotificationReceiver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Play Billing client is built and connected on this screen's ON_CREATE.
        lifecycle.addObserver(get<BillingProvider>())
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        NavigationUI.setupWithNavController(binding.navView, navController)
        navController.addOnDestinationChangedListener(NavDestinationListener(this))

        viewModel.unreadCount.observe(this) { count ->
            val badge = binding.navView.getOrCreateBadge(R.id.nav_notification)
            badge.number = count
            badge.isVisible = count > 0
        }
        viewModel.unreadCount.value = viewModel.notificationRepository.getUnreadNotificationNumber()
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(unreadNotificationReceiver, IntentFilter("MESSAGE_RECEIVED_ACTION"))

        showLicenseAgreementIfNeeded()
        openNotificationsIfTapped(intent)
        openSettingsForCompanyCode(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openNotificationsIfTapped(intent)
        openSettingsForCompanyCode(intent)
    }

    /**
     * A tap on a system notification (SplashActivity or SignInActivity hand on its
     * on_click_in_notification_status_bar extra) selects the notifications tab.
     */
    private fun openNotificationsIfTapped(intent: Intent?) {
        if (intent?.getBooleanExtra("on_click_in_notification_status_bar", false) == true) {
            binding.navView.selectedItemId = R.id.nav_notification
        }
    }

    /**
     * A company's link (SplashActivity or SignInActivity hand on its company_code) selects the
     * settings tab, whose screen takes the code to the join screen.
     */
    private fun openSettingsForCompanyCode(intent: Intent?) {
        if (!intent?.getStringExtra("company_code").isNullOrBlank()) {
            binding.navView.selectedItemId = R.id.navigation_settings
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadNotificationReceiver)
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean = navController.navigateUp() || super.onSupportNavigateUp()

    /**
     * Called once the account's acceptance of the licence agreement is stored in the cloud.
     */
    fun onContractAccepted() {
        AccountUtils.setLicenseAgreementDialogShown(applicationContext, false)
    }

    private fun showLicenseAgreementIfNeeded() {
        val context: Context = applicationContext
        if (AccountUtils.isLicenseAgreementAccepted(context, CognitoSessionManager.currentUserId()) ||
            supportFragmentManager.findFragmentByTag("SOFTWARE_LICENSE_AGREEMENT_DIALOG") != null
        ) {
            return
        }
        AccountUtils.setLicenseAgreementDialogShown(context, true)
        val dialog = LicenseAgreementDialog()
        LicenseAgreementDialog.scrolledToBottom = false
        LicenseAgreementDialog.accepted = false
        dialog.isCancelable = false
        dialog.listener = ContractAcceptListener(this, dialog)
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
        dialog.show(supportFragmentManager, "SOFTWARE_LICENSE_AGREEMENT_DIALOG")
    }
}
