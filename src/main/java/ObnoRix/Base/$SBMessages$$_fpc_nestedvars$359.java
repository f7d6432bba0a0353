package ObnoRix.Base;

/** Frame of TElMessageSigner's asynchronous PKCS#7 completion: the pre-signed blob its nested check reads. */
class $SBMessages$$_fpc_nestedvars$359 extends PreSignedBlobVars
{
	public long $hiddenDataOffset;
	public long $hiddenDataSize;
}
