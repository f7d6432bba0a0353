package br.virtus.jfl.amiot.ui.signup

import br.virtus.jfl.amiot.ui.createuser.CreateUserActivity

/**
 * The sign-in screen opens account creation under this name; CreateUserActivity is that screen.
 */
typealias SignUpActivity = CreateUserActivity
