/*
 * Two shape constants, SQUARE and CIRCLE, with no fields or methods.
 */
package br.virtus.amiot.utils;

public enum ColorItemShape {
    SQUARE, CIRCLE
}
