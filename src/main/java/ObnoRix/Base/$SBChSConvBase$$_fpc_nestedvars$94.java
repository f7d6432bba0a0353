package ObnoRix.Base;

/** Frame of TPlCharset.getResID (its nested routine takes it; they share no variables). */
class $SBChSConvBase$$_fpc_nestedvars$94
{
}
