/*
 * Four constants with no fields or methods of their own.
 */
package br.virtus.amiot.utils;

public enum ProgrammingCommand {
	ADM_PASSWORD, USER_NAME_AND_PASSWORD, USER_COMPLETE, DELETE_USER
}
