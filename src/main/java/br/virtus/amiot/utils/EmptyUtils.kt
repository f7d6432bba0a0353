/*
 * Declares a class with no members, state or behavior.
 */
package br.virtus.amiot.utils

class EmptyUtils
