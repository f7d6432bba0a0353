/*
 * Declares an empty class with no members or behavior.
 */
package br.virtus.jfl.amiot.data.datasource

class APIErrors
