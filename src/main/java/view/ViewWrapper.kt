/*
 * A marker interface with no members, so implementing it adds no behaviour.
 */
package view

interface ViewWrapper
