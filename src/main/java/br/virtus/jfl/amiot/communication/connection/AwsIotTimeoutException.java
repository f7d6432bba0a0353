/*
 * A checked exception with no message, reported when a Cognito session refresh fails.
 */
package br.virtus.jfl.amiot.communication.connection;

public class AwsIotTimeoutException extends Exception{

    public AwsIotTimeoutException() {
        super();
    }

}
