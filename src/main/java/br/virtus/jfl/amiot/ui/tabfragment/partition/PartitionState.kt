/*
 * Empty abstract base for the singleton partition state objects.
 */
package br.virtus.jfl.amiot.ui.tabfragment.partition

abstract class PartitionState {
}
