package ObnoRix.Base;

/** Attribute certificate attribute of this type (RFC 5755), held as a list of IetfAttrSyntax values. */
public class TElACChargingIdentityAttribute extends TElACIetfAttrSyntaxBasedAttribute
{
}
