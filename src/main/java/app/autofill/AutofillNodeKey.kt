package app.autofill

/**
 * Key type whose instances all compare equal; hashing is not supported.
 */
class AutofillNodeKey() {

    override fun equals(other: Any?): Boolean {
        // The reference check only short-circuits; the type check alone decides the result.
        if (this === other) return true
        if (other !is AutofillNodeKey) return false

        return true
    }

    override fun hashCode(): Int = throw NullPointerException()
}
