package br.virtus.jfl.amiot.ui.splash

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.BitmapUtils
import app.binding.ListScreenBinding
import content.ContextUtils
import insets.InsetsControllerHolder
import insets.WindowDecorUtils
import session.SessionChecker
import views.ViewLookup
import org.koin.android.ext.android.get
import java.util.concurrent.Executor

class SplashActivity : AppCompatActivity() {

    lateinit var executor: Executor
    lateinit var biometricPrompt: BiometricPrompt
    lateinit var promptInfo: BiometricPrompt.PromptInfo
    val viewModel by lazy { get<SplashViewModel>() }
    lateinit var binding: ListScreenBinding
    private var companyCode: String? = null

    /**
     * IdleState only asks the view model for a redirect. The later Redirect* state then does the
     * actual navigation.
     */
    fun processStatus(state: SplashState) {
        if (state is IdleState) {
            viewModel.redirect(SessionChecker.isLoggedIn(this))
            Log.d("SplashActivity", "observable status: IDLE")
        } else if (state is RedirectToLoginState) {
            Log.d("SplashActivity", "observable status: RedirectToLogin")
            redirectToLogin()
        } else if (state is RedirectToMyPlacesState) {
            Log.d("SplashActivity", "observable status: RedirectToMyPlaces")
            redirectToMyPlaces()
        }
    }

    fun redirectToLogin() {
        // User data is cleared before the sign-in screen starts.
        AMUtils.clearUserDataAndSignOut2()
        val it = Intent(this, SignInActivity::class.java)
        val emailValue = AccountUtils.getLastUserEmail(applicationContext)
        if (emailValue.isBlank()) {
            // This save runs before clearAccountEmail below, while the account email is still
            // stored. Keep that order.
            AccountUtils.saveLastUserEmail(applicationContext)
        }
        AccountUtils.clearAccountEmail(applicationContext)
        // companyCode is never null here: onCreate sets it to "" when no deep-link value is
        // present.
        it.putExtra("company_code", companyCode)
        startActivity(it)
        finish()
    }

    fun redirectToMyPlaces() {
        val it = Intent(this, MainActivity::class.java)
        it.putExtra(
            "on_click_in_notification_status_bar",
            intent.getBooleanExtra("on_click_in_notification_status_bar", false)
        )
        it.putExtra("company_code", companyCode)
        startActivity(it)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val deepLink = intent.data
        if (deepLink != null) {
            // A deep link without the parameter gives "", the same as no deep link at all.
            companyCode = deepLink.getQueryParameter("company_code") ?: ""
        } else {
            companyCode = ""
        }

        val root = layoutInflater.inflate(R.layout.activity_splash, null, false)

        // Looks up a required child of the inflated layout, failing like a generated binding would.
        fun requireView(id: Int): View =
            ViewLookup.findChildViewById(id, root)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(id)
                )

        val companyLogo = requireView(R.id.companyLogo) as ImageView
        val jflLogo = requireView(R.id.jflLogo) as ImageView
        val rootLayout = root as ConstraintLayout
        val progressBar = requireView(R.id.pb_am_splash) as ProgressBar
        // The result is discarded. This lookup only makes a missing view fail here, like the
        // others.
        requireView(R.id.poweredByJflLogo) as ImageView
        val poweredLayout = requireView(R.id.poweredLayout) as ConstraintLayout
        val textView36 = requireView(R.id.textView36) as TextView
        val appName = requireView(R.id.tv_am_splash_app_name) as TextView
        val secondLogo = requireView(R.id.tv_am_splash_logo2) as TextView
        // rootLayout fills two binding slots: it is both the root and one of the layouts.
        binding = ListScreenBinding(
            rootLayout,
            companyLogo,
            jflLogo,
            rootLayout,
            progressBar,
            poweredLayout,
            textView36,
            appName,
            secondLogo
        )
        setContentView(rootLayout)

        // Logged-in users see the logo stored for their email. Everyone else sees the default
        // branding.
        if (viewModel.stateService.isLoggedIn()) {
            binding.layoutTwo.visibility = View.VISIBLE
            binding.imageTwo.visibility = View.GONE

            val accountEmailValue =
                AccountUtils.getAccountEmail(viewModel.applicationDataProvider.context)
            val logoImage = AccountUtils.getLogoImage(
                viewModel.applicationDataProvider.context,
                if (accountEmailValue.isNotBlank())
                    AccountUtils.getAccountEmail(viewModel.applicationDataProvider.context)
                else
                    AccountUtils.getLastUserEmail(viewModel.applicationDataProvider.context)
            )
            BitmapUtils.loadImage(
                this,
                logoImage ?: BitmapUtils.getDefaultPngBytes(),
                binding.imageOne,
                false
            )
            binding.layoutOne.setBackgroundColor(
                Color.parseColor(viewModel.stateService.getPrimaryColor())
            )
        } else{
            binding.layoutTwo.visibility = View.GONE
            binding.imageTwo.visibility = View.VISIBLE
        }

        WindowDecorUtils.setDecorFitsSystemWindows(window, false)
        window.decorView
        val insetsController = InsetsControllerHolder(window).controller
        insetsController.hide(WindowInsets.Type.statusBars())
        // The status bar stays hidden, and a swipe shows it only for a moment.
        insetsController.systemBarsBehavior =
            WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // biometricPrompt and promptInfo must exist before the observer is registered, because
        // StateObserver uses them.
        executor = ContextUtils.ExecutorAccess.getMainExecutor(this)
        biometricPrompt =
            BiometricPrompt(this, executor, BiometricAuthCallback(this@SplashActivity))
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_title))
            .setSubtitle(getString(R.string.biometric_subtitle) + "")
            .setNegativeButtonText(getString(R.string.biometric_button_cancel))
            .setAllowedAuthenticators(15).build()

        // Observe the viewState live data and process it.
        viewModel.state.observe(
            this,
            StateObserver(this)
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Bars revealed by a swipe or a dialog come back. They are hidden again each time focus
        // returns.
        if (hasFocus) {
            window.insetsController?.apply {
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                window.setNavigationBarColor(
                    getColor(R.color.internal_black_semitransparent_light)
                )
                hide(WindowInsets.Type.systemBars())
            }
        }
    }
}
