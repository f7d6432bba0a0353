/*
 * Marks a set type as read-only, adding nothing beyond Set.
 */
package immutable

interface ImmutableSet<out E> : Set<E>, Collection<E>
