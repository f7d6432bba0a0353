package ObnoRix.Base;

/** Frame of TElSocket.asyncConnectEx (nothing is shared with a nested routine). */
class $SBSocket$$_fpc_nestedvars$381
{
}
