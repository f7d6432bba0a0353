/*
 * Robolectric tests that drive the account flows through the real activities and dialogs, answered
 * by CloudStandIn. Each test starts the cloud first, either directly or through SignedInApp. It
 * then opens the app with AppStarter, follows each newly started activity with next() and finds
 * dialogs by fragment tag, polling through waitFor. Input goes through type and press, so a
 * disabled control makes the test fail instead of being clicked. After each test, global state is
 * reset so the next one starts clean.
 */
package app.auth

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.dialogs.LicenseAgreementDialog
import app.soltavo.ConnectionPresenter
import br.virtus.amiot.utils.AccountUtils
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.SignedInApp
import br.virtus.jfl.amiot.SignedInApp.waitFor
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.ui.createuser.CreateUserActivity
import br.virtus.jfl.amiot.ui.home.HomeFragment
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import cloud.standin.CloudStandIn
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.URL

/** Account jobs from the sign-in screen (create, confirm by link, forgot password) and the expired-session dialog, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    @After
    fun stopApp() {
        // Koin's global context and SignedInApp's statics live in the JVM process and outlast each
        // test's application, so both are cleared here.
        stopKoin()
        SignedInApp.forgetStatics()
    }

    /**
     * Each pair is a view id and the text to put in the EditText with that id under root. Callers
     * pass a dialog's requireView() as the root for fields inside dialogs.
     */
    private fun type(root: View, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> root.findViewById<EditText>(id).setText(text) }

    /**
     * For a screen, the decor view is used as the root so every field of the window can be found.
     */
    private fun type(activity: Activity, vararg fields: Pair<Int, String>) = type(activity.window.decorView, *fields)

    /**
     * Clicks go through press, so tapping a disabled button fails the test.
     */
    private fun tap(activity: Activity, id: Int) = press(activity.findViewById(id))

    /** A user's tap: only on a view that is enabled. */
    private fun press(view: View) {
        // performClick runs the click listener even on a disabled view, so this assertion stands
        // in for the touch that a disabled view would ignore.
        assertTrue(view.isEnabled)
        view.performClick()
        SignedInApp.idle()
    }

    /**
     * Returns null when no fragment with that tag appears within waitFor's limit of 5. The licence
     * check after the mismatched password relies on that null.
     */
    private fun dialog(activity: FragmentActivity, tag: String): DialogFragment? =
        waitFor(5) { activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment? }

    /**
     * requireView throws if the dialog has no view yet. That is why callers first wait with takeIf
     * { it.view != null }.
     */
    private fun text(dialog: DialogFragment, id: Int) = dialog.requireView().findViewById<TextView>(id).text.toString()

    /** The activity the app starts next, on screen. */
    private fun next(): Activity {
        // nextStartedActivity takes the intent off Robolectric's queue. Intents without an
        // explicit component, such as the gallery or camera request, are skipped. The !! fails the
        // test if no activity starts.
        val intent = waitFor { shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity?.takeIf { it.component != null } }!!
        // The activity is built by class name with the same intent, so its extras reach it.
        // setup() then takes it through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    @Test
    fun createsAnAccountOnceTheFormIsValidAndTheLicenceAccepted() {
        // The cloud is kept so the test can read the sign-up link it recorded.
        val cloud = CloudStandIn.startHere()
        val signIn = AppStarter.start()
        tap(signIn, R.id.tvCreateUser)
        val create = next() as CreateUserActivity
        val fields = listOf(R.id.etUserName, R.id.etUserEmail, R.id.etCreateUserEmailConfirmation, R.id.etUserPassword, R.id.etUserPasswordConfirmation)
        assertTrue(fields.all { create.findViewById<EditText>(it).hint.isNotEmpty() })
        // The photo: a tap on it offers camera and gallery; the gallery hands back a picture.
        val photo = create.findViewById<View>(R.id.rivProfileImage).apply { assertTrue(isShown && width > 0) }
        press(photo)
        press(dialog(create, "emailConfirmation")!!.requireView().findViewById(R.id.bt_gallery))
        // PNG is lossless, so the red 32×32 picture decodes back to exactly Color.RED.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val picked = Uri.parse("content://media/external/images/media/3")
        // Reading the picked URI now yields the PNG bytes.
        shadowOf(create.contentResolver).registerInputStreamSupplier(picked) { png.inputStream() }
        // The test answers the request the gallery button started with RESULT_OK and the picked
        // URI, as a gallery app would.
        shadowOf(create).receiveResult(shadowOf(create).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        // The confirmation differs from the password in its last digit, so the form is still
        // invalid.
        type(create, R.id.etUserName to "Bia", R.id.etUserEmail to "bia@example.com",
            R.id.etCreateUserEmailConfirmation to "bia@example.com", R.id.etUserPassword to "Secret123!",
            R.id.etUserPasswordConfirmation to "Secret124!")
        // A password confirmation that does not match: the confirm button is off and its click does nothing.
        create.findViewById<View>(R.id.btUserConfirm).performClick()
        assertNull(dialog(create, "SOFTWARE_LICENSE_AGREEMENT_DIALOG"))

        // A matching confirmation makes the form valid.
        type(create, R.id.etUserPasswordConfirmation to "Secret123!")
        tap(create, R.id.btUserConfirm)
        val licence = dialog(create, "SOFTWARE_LICENSE_AGREEMENT_DIALOG") as LicenseAgreementDialog
        press(licence.binding!!.statusLine)
        press(licence.binding!!.actionIcon)
        // The success message is shown in the custom_error_dialog, so the test waits until that
        // dialog has a view before reading its text.
        val created = waitFor { dialog(create, "custom_error_dialog")?.takeIf { it.view != null } }!!
        assertEquals(create.getString(R.string.create_user_success, "bia@example.com"), text(created, R.id.tvMessage))
        assertTrue(cloud.lastCode("bia@example.com", "SIGN_UP_LINK") != null)
        // The photo is kept with the account's user, where sign-in reads it.
        val stored = waitFor { DatabaseHelper.getInstance().userDao.getUser("bia@example.com")?.userImage }!!
        // The first pixel comes back red, so the gallery picture reached the user's stored row
        // unchanged.
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(stored, 0, stored.size).getPixel(0, 0))
    }

    /** Signing up carries the session values stored for the device's last user over, each under its own name. */
    @Test
    fun signingUpKeepsTheStoredSessionValues() {
        CloudStandIn.startHere()
        tap(AppStarter.start(), R.id.tvCreateUser)
        val create = next() as CreateUserActivity
        // Another account is stored as the device's last user before the sign-up.
        AccountUtils.setLastUserEmail(create, "ana@example.com")
        // The session values are seeded on the screen's own state service.
        val state = create.viewModel.stateService.apply { setUserId("user-1"); setAccessToken("access-1"); setRefreshToken("refresh-1") }
        type(create, R.id.etUserName to "Eva", R.id.etUserEmail to "eva@example.com", R.id.etCreateUserEmailConfirmation to "eva@example.com",
            R.id.etUserPassword to "Secret123!", R.id.etUserPasswordConfirmation to "Secret123!")
        tap(create, R.id.btUserConfirm)
        val licence = dialog(create, "SOFTWARE_LICENSE_AGREEMENT_DIALOG") as LicenseAgreementDialog
        press(licence.binding!!.statusLine)
        press(licence.binding!!.actionIcon)
        // The success dialog marks the end of sign-up.
        waitFor { dialog(create, "custom_error_dialog")?.takeIf { it.view != null } }!!
        // After sign-up, each value is still under its own getter and has not been overwritten or
        // swapped.
        assertEquals(listOf("user-1", "access-1", "refresh-1"), listOf(state.getUserId(), state.getAccessToken(), state.getRefreshToken()))
    }

    /** The camera hands back no picture address, only its thumbnail: that picture is the account's photo. */
    @Test
    fun aPhotoTakenWithTheCameraBecomesTheAccountsPhoto() {
        CloudStandIn.startHere()
        val signIn = AppStarter.start()
        tap(signIn, R.id.tvCreateUser)
        val create = next() as CreateUserActivity
        press(create.findViewById(R.id.rivProfileImage))
        press(dialog(create, "emailConfirmation")!!.requireView().findViewById(R.id.bt_camera))
        val thumbnail = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // The result carries only a Bitmap under "data" and no data URI.
        shadowOf(create).receiveResult(shadowOf(create).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("data", thumbnail))
        // The thumbnail becomes the account's photo bytes.
        val photo = create.profileImageBytes!!
        assertEquals(Color.RED, BitmapFactory.decodeByteArray(photo, 0, photo.size).getPixel(0, 0))
    }

    @Test
    fun anUnconfirmedAccountIsConfirmedByTheLinkThenSignsIn() {
        val cloud = CloudStandIn.startHere()
        val attributes = CognitoUserAttributes().apply {
            addAttribute("name", "Cid"); addAttribute("email", "cid@example.com")
            addAttribute("custom:appVersion", "4.0.0"); addAttribute("custom:last_signed_contract", "v1")
        }
        // Signing up directly on the pool, not through the screen, leaves an account that exists
        // but is unconfirmed.
        CognitoSessionManager.userPool.signUp("cid@example.com", SignedInApp.PASSWORD, attributes, null, SignUpAdapter(null))
        // The first link is kept so a new one can be told apart from it.
        val firstLink = cloud.lastCode("cid@example.com", "SIGN_UP_LINK")

        val signIn = AppStarter.start() as SignInActivity
        type(signIn, R.id.etAccountEmail to "cid@example.com", R.id.etAccountPassword to SignedInApp.PASSWORD)
        // Signing in with an unconfirmed account opens the resend dialog instead of the home
        // screen.
        tap(signIn, R.id.btAccountConfirm)
        val resend = dialog(signIn, "resend_code_dialog")!!
        assertEquals(signIn.getString(R.string.resend_confirmation_message), text(resend, R.id.textView))
        press(resend.requireView().findViewById(R.id.bt_resend))
        // The wait ends only when a link differs from the first, so it proves the resend issued a
        // new link.
        val link = waitFor { cloud.lastCode("cid@example.com", "SIGN_UP_LINK").takeIf { it != firstLink } }!!

        // The user follows the link in the e-mail, then signs in.
        assertTrue(URL(link).readText().contains("confirmed"))
        assertTrue(SignedInApp.signIn(signIn, "cid@example.com", SignedInApp.PASSWORD) is MainActivity)
    }

    @Test
    fun forgotPasswordSendsACodeThenTheNewPasswordSignsIn() {
        // createAccount returns the running cloud, which is used to read the reset code.
        val cloud = SignedInApp.createAccount("dan@example.com")
        val signIn = AppStarter.start() as SignInActivity
        // Only the e-mail is typed, because the reset request needs no password.
        type(signIn, R.id.etAccountEmail to "dan@example.com")
        tap(signIn, R.id.tvForgotPassword)
        val request = dialog(signIn, "reset_password_dialog")!!
        press(request.requireView().findViewById(R.id.bt_positive))

        val reset = waitFor { dialog(signIn, "forgot_password_dialog")?.takeIf { it.view != null } }!!
        val code = waitFor { cloud.lastCode("dan@example.com", "FORGOT_PASSWORD") }!!
        // The fields take the code, then the new password twice.
        type(reset.requireView(), R.id.firstField to code, R.id.secondField to "NewSecret9!", R.id.thirdField to "NewSecret9!")
        press(reset.requireView().findViewById(R.id.btConfirmNewPassword))
        // waitFor keeps polling while it gets null, so takeIf turns false into null. The == true
        // check handles a null result when the limit runs out.
        assertTrue(waitFor { (!reset.isAdded).takeIf { it } } == true)

        assertTrue(SignedInApp.signIn(signIn, "dan@example.com", "NewSecret9!") is MainActivity)
    }

    @Test
    fun theExpiredSessionDialogLeadsToSignIn() {
        val main = SignedInApp.start("gus@example.com")
        // Signing out everywhere ends the sessions the app still holds.
        CloudStandIn.running().userPool.signOutEverywhere("gus@example.com")
        // Home connects to a station: the user's details come first, and the pool refuses the ended session.
        ConnectionPresenter.getInstance().apply { view = SignedInApp.screen(main) as HomeFragment }.connectToSoltaVo(SoltaVo())
        val expired = waitFor { dialog(main, "invalid_token_dialog")?.takeIf { it.view != null } }!!
        assertEquals(main.getString(R.string.error_session_expired), text(expired, R.id.tvMessage))
        press(expired.requireView().findViewById(R.id.btPositive))
        assertTrue(next() is SignInActivity)
        // The main screen is finishing, so back does not return to it.
        assertTrue(main.isFinishing)
    }
}
