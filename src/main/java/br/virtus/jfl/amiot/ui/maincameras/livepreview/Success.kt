/*
 * Operation result with no payload. Any two instances of the exact same runtime class compare
 * equal, and toString always reports a null result.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

class Success protected constructor() : LivePreviewOperationResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        if (null != null) return false

        return true
    }

    override fun hashCode(): Int {
      throw NullPointerException()
    }

    override fun toString(): String = "Success(result=null)"
}
