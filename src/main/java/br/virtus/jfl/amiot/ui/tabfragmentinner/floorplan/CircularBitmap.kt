package br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan

/**
 * The element type of FloorplanViewModel's bitmap lists, which are kept across configuration
 * changes; nothing adds to them or reads an element yet, so it has no members.
 */
class CircularBitmap
