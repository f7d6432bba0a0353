/*
 * Prefixes a token string with "Bearer " to form an Authorization header value.
 */
package br.virtus.jfl.amiot.data.extensions

fun String.addBearerPrefix() = "Bearer $this"
