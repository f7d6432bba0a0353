/*
 * A singleton HomeStatus value that adds no members of its own.
 */
package br.virtus.jfl.amiot.ui.home

object HomeSingletonOne : HomeStatus()
