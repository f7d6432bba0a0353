package ObnoRix.Base;

/**
 * The common name certificate extension: a string extension like the Netscape ones, with the
 * common name OID.
 */
public class TElCommonName extends TElNetscapeString
{
}
