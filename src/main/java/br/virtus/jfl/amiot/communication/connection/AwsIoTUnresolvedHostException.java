/*
 * A checked exception with no message, passed to connection listeners on failure.
 */
package br.virtus.jfl.amiot.communication.connection;

public class AwsIoTUnresolvedHostException extends Exception{

    public AwsIoTUnresolvedHostException() {
        super();
    }

}
