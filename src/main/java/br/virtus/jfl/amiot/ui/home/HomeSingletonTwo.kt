/*
 * A singleton HomeAction value that adds no members of its own.
 */
package br.virtus.jfl.amiot.ui.home

object HomeSingletonTwo : HomeAction()
