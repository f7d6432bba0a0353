/*
 * Three save states in order, with integer codes 1, 2 and 3.
 */
package br.virtus.jfl.amiot.ui.bluetooth

enum class BLEDeviceDynamoStatus(val code: Int){
    WAITING(1),
    SAVING(2),
    SAVED(3),
}
