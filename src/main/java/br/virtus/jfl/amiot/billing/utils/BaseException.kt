/*
 * Defines an exception that reports its message from a private detail field and compares, hashes
 * and prints itself by error code and that detail alone.
 */
package br.virtus.jfl.amiot.billing.utils

class BaseException : Exception() {
    private var errorCode: Int = 0
    private var detailMessage: String? = null

    override val message: String?
        get() = detailMessage

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseException) return false
        val e = other as BaseException?
        if (errorCode != e!!.errorCode) return false
        if (detailMessage != e.detailMessage) return false
        return true
    }

    override fun hashCode(): Int {
        var result = errorCode.hashCode()
        // A null detail hashes as 0, keeping hashCode consistent with equals.
        result = 31 * result + (detailMessage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BaseException(errorCode=$errorCode, message=$detailMessage)"
    }
}
