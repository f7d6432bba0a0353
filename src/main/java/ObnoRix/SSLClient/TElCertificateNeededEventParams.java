/*
 * An empty class with no fields or methods, so it holds no state.
 */
package ObnoRix.SSLClient;

public class TElCertificateNeededEventParams {
}
