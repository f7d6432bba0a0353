/*
 * Enumeration whose only value, RETRY, signals that a stream should retry.
 */
package br.virtus.jfl.amiot.ui.maincameras

enum class StreamFlow {
    RETRY
}
