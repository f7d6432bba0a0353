/*
 * Mutable rectangle given by origin and size; the short constructor starts it at 0,0.
 */
package app.zoom

data class Square (
    var x0 : Double,
    var y0 : Double,
    var w : Double,
    var h : Double
)
{
    constructor (w:Double, h:Double):this(0.0, 0.0, w, h)
}
