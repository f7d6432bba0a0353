/*
 * Two constants, LOW and LOW_NEW_PLACE, carrying no data or behaviour.
 */
package br.virtus.amiot.utils;

public enum Quality {
	LOW, LOW_NEW_PLACE
}
