/*
 * Declares an interface with no members, so it defines no operations.
 */
package br.virtus.jfl.amiot.billing.repository

interface PreferencesStorage {

}
