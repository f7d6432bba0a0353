/*
 * Stateless singleton TabEvent; as an object, every use shares one instance.
 */
package br.virtus.jfl.amiot.ui.tabfragment

object SoltaVoUpdatedEvent : TabEvent()
