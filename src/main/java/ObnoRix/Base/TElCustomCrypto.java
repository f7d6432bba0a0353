/*
 * Declares an empty subclass of TSBBaseObject with no members.
 */
package ObnoRix.Base;

public class TElCustomCrypto extends TSBBaseObject
{
}
