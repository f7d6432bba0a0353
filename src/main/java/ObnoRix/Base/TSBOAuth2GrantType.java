/*
 * Two-value enum; oauthResourceOwnerPassword is ordinal 0 and oauthAuthorizationCode is 1.
 */
package ObnoRix.Base;

public enum TSBOAuth2GrantType {
	oauthResourceOwnerPassword, oauthAuthorizationCode;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
