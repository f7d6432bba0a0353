/*
 * Declares an empty class with no fields or methods.
 */
package ObnoRix.Base;

public class TElCertificateOCSPCheckParams {
}
