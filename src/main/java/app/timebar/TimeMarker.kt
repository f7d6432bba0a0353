/*
 * Plain mutable holder of a time, position, size, offset and optional label.
 */
package app.timebar

class TimeMarker {
    var time: Long = 0
    var position: Long = 0
    var width: Int = 0
    var height: Int = 0
    var offset: Int = 0
    var label: String? = null
}
