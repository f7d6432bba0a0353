package ObnoRix.Base;

/** Frame of TElPKCS8PrivateKey.saveToBuffer: the key its nested setupEncryption reads. */
class $SBPKCS8$$_fpc_nestedvars$63
{
	public TElPKCS8PrivateKey $self;
}
