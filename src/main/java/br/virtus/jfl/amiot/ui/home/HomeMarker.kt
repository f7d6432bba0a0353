/*
 * Declares an empty marker interface with no members to implement.
 */
package br.virtus.jfl.amiot.ui.home

interface HomeMarker
