package br.virtus.jfl.amiot.ui.tabfragment

/*
 * TabCollectionFragment and TabInnerCollectionFragment post these events under the names on the
 * right; the tab screens read them under the names on the left.
 */

/** The session connected (posted as Idle). */
typealias Connected = Idle

/** The session disconnected (posted as Cancelled). */
typealias Disconnected = Cancelled

/** A status frame was handled (posted as Dismiss). */
typealias StatusUpdated = Dismiss

/** The programming was read again (posted as Refreshed). */
typealias ProgrammingUpdated = Refreshed

/** The programming is being read (posted as SoltaVoUpdatedEvent). */
typealias UpdatingProgramming = SoltaVoUpdatedEvent

/** Loading ends; handled by the parent screen (Reset). */
typealias HideLoading = Reset
