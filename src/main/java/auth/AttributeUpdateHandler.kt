package auth

/** The attribute-update handler the callers name; it is app.auth.AttributeAdapter (AttributeUpdateCallback). */
typealias AttributeUpdateHandler = app.auth.AttributeAdapter
