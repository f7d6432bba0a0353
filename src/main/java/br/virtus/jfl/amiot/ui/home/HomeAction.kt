/*
 * Abstract base without members, extended by the home action objects here.
 */
package br.virtus.jfl.amiot.ui.home

abstract class HomeAction
