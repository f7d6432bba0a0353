/*
 * Thirty-six-value enum; fpcOrdinal follows declaration order from ltPKI at 0 to ltSAML at 35, so
 * removing or inserting any constant, ltDummy1 and ltDummy2 included, shifts later ordinals.
 */
package ObnoRix.Base;

public enum TSBLicenseType {
	ltPKI, ltSSLC, ltSSLS, ltSSHC, ltSSHS, ltSFTP, ltPGP, ltMIME, ltTrial, ltSFTPS, ltPDF, ltXML, ltFTPSC, ltHTTPC, ltBizTalk, ltMSSQL, ltWWF, ltTransports, ltDataSecurity, ltBusinessServersOnly, ltZIP, ltDummy1, ltEDI, ltOffice, ltCloud, ltXMPP, ltDummy2, ltFTPSS, ltEmpty, ltHTTPS, ltWebDAVCli, ltDC, ltMail, ltWebDAVSrv, ltLDAP, ltSAML;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
