package ObnoRix.Base;

/**
 * A Netscape certificate extension holding one string; its OID follows from the class.
 */
public class TElNetscapeBaseURL extends TElNetscapeString
{
}
