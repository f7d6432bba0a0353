package listener

/**
 * What a colour grid (ColorAdapter) hands each swatch: the palette that owns it, which passes the
 * chosen colour on to its own listener.
 */
interface OnColorClickListener
