package ObnoRix.Base;

/** Frame of SBRevokedKeys.calculateHashNET (its nested intMin takes it; they share no variables). */
class $SBRevokedKeys$$_fpc_nestedvars$5
{
}
