package session

import android.content.Context
import br.virtus.amiot.utils.AccountUtils

/**
 * A session is stored when the last sign-in marked the user as logged in and left the account's
 * email; sign-out clears both.
 */
object SessionChecker {
    @JvmStatic
    fun isLoggedIn(context: Context): Boolean =
        context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).getBoolean("user_is_login", false) &&
            AccountUtils.getAccountEmail(context).isNotEmpty()
}
