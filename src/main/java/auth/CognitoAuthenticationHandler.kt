package auth

/** The sign-in handler the callers name; it is app.auth.AuthenticationAdapter. */
typealias CognitoAuthenticationHandler = app.auth.AuthenticationAdapter
