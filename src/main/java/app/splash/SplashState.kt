package app.splash

/**
 * Whether the splash still holds the first frame of the activity's content.
 */
interface SplashState {
    fun shouldHoldDraw(): Boolean
}
