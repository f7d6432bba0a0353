/*
 * Declares a public class with no members of its own, so its instances carry no state.
 */
package ObnoRix.SSLClient;

public class TSBClientSSLPredefinedConfiguration {
}
