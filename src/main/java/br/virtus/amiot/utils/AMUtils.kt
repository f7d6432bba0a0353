package br.virtus.amiot.utils

import android.graphics.Color
import android.util.Log
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.AMApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import kotlin.math.roundToInt
import programming.SoltaVoSession

object AMUtils {

    /**
     * The same sign-out under the name most screens call.
     */
    fun clearUserDataAndSignOut() = clearUserDataAndSignOut2()

    fun signOut() = clearUserDataAndSignOut2()

    fun darken(color: Int): String = darkenColor(color)

    @JvmStatic
    fun clearUserDataAndSignOut2() {
        Log.d("AMUtils", "clearUserDataAndSignOut() called")

        // Read before the data is cleared so the token can be reset for this same user at the end.
        val user = AccountUtils.getAccountEmail(AMApplication.applicationContext())
        AccountUtils.setUserLoggedIn(AMApplication.applicationContext(), false)
        // The sign-in screen shows the last user's company logo: keep the account as the last
        // user before its e-mail is cleared (a start already signed out has none to keep).
        if (user.isNotBlank()) AccountUtils.saveLastUserEmail(AMApplication.applicationContext())
        AccountUtils.clearUserData(AMApplication.applicationContext())
        AccountUtils.clearStations(AMApplication.applicationContext())
        AccountUtils.clearPreferences(AMApplication.applicationContext())
        if (SoltaVoSession.getInstance().isConnected) {
            SoltaVoSession.getInstance().disconnectTransport()
        }
        CognitoSessionManager.signOutGlobally()
        AccountUtils.saveCognitoIdToken(AMApplication.applicationContext(), user, "")
    }

    private val random = Random()

    fun generateAppId(): String {
        val sdf = SimpleDateFormat("yyMMdd", Locale.getDefault())
        val date = sdf.format(Date())
        val randomPart = String.format("%04d", random.nextInt(10000))
        // substring(1) drops the year's tens digit, so the 5 date characters plus 4 zero-padded
        // random digits give 9 characters.
        return date.substring(1) + randomPart
    }

    fun darkenColor(color: Int): String {
        // For example, 0xFFC86432 gives "#A05028": 200→160, 100→80, 50→40. Scaling by 0.8 never
        // exceeds 255, and the mask drops alpha from the result.
        val factor = 0.8f // Mantém 80% do valor original
        val a = Color.alpha(color)
        val r = (Color.red(color) * factor).roundToInt()
        val g = (Color.green(color) * factor).roundToInt()
        val b = (Color.blue(color) * factor).roundToInt()
        return String.format(
            "#%06X",
            0xFFFFFF and Color.argb(
                a,
                if (r > 255) 255 else r,
                if (g > 255) 255 else g,
                if (b > 255) 255 else b,
            ),
        )
    }

    /** White on dark colours and black on light ones, by the luminance rule the colour screens use. */
    fun getContrastColor(color: Int): String = if (Color.luminance(color) < 0.1) "#FFFFFF" else "#000000"

    var placeholder = ""
}
