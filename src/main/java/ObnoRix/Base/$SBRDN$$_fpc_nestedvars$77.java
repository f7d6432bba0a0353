package ObnoRix.Base;

/** Frame of TElRDNConverter.setupKnownOIDs: the converter its nested addPair fills. */
class $SBRDN$$_fpc_nestedvars$77
{
	public TElRDNConverter $self;
}
