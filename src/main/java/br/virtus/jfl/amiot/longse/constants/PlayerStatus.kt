/*
 * Three states a player can report: playing, loading or error.
 */
package br.virtus.jfl.amiot.longse.constants

enum class PlayerStatus {
    Playing,
    Loading,
    Error
}
