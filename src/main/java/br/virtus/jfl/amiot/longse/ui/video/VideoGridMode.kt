/*
 * Names the video grid layouts, each carrying its total frame count, which is the square of its
 * side.
 */
package br.virtus.jfl.amiot.longse.ui.video

enum class VideoGridMode(val frames: Int) {
    OneByOne(1), TwoByTwo(4),
    ThreeByThree(9), FourByFour(16)
}
