/*
 * Stateless singleton subtype of PartitionState, compared by identity, holding no data.
 */
package br.virtus.jfl.amiot.ui.tabfragment.partition

object DisarmPartitionState : PartitionState()
