package ObnoRix.Base;

/** Frame of SBGOST341094's prime procedure: the cache of powers of two its nested pow2 reads and fills. */
class $SBGOST341094$$_fpc_nestedvars$269
{
	public TLInt[] aPow2 = new TLInt[0];
	public TLInt[] $hiddenaPow2 = new TLInt[0];
}
