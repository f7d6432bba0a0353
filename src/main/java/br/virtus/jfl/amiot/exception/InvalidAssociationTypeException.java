/*
 * Checked exception whose only constructor takes no arguments, so instances carry neither a
 * message nor a cause.
 */
package br.virtus.jfl.amiot.exception;

public class InvalidAssociationTypeException extends Exception
{
    public InvalidAssociationTypeException()
    {
    	
    }
}
