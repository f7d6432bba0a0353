package br.virtus.jfl.amiot.domain

/**
 * Kind of a stored notification. Rows keep the ordinal, so new constants go at the end.
 */
enum class NotificationType {
    TOPIC
}
