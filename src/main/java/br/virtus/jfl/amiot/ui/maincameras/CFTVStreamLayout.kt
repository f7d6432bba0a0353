package br.virtus.jfl.amiot.ui.maincameras

/**
 * The camera grids of the live and playback screens, each as its (columns, rows) pair.
 */
enum class CFTVStreamLayout(val pair: Pair<Int, Int>) {
    ONE(1 to 1),
    FOUR(2 to 2),
    NINE(3 to 3),
    SIXTEEN(4 to 4);

    companion object {
        /** The layout of a grid pair; a pair no layout has gives FOUR, the default grid. */
        fun from(pair: Pair<Int, Int>): CFTVStreamLayout = entries.firstOrNull { it.pair == pair } ?: FOUR

        /** The layout stored for the page pair of the live preview. */
        fun fromPages(pair: Pair<Int, Int>): CFTVStreamLayout = from(pair)
    }
}
