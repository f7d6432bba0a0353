/*
 * Holds a parameter-error message and a 72-entry int table filled once when the class loads.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

final public class SBDictionary
{
  final static String SInvalidParameter = "Invalid parameter";

  static int[] SmallPrimes = new int[72];

  static
  {
    system.fpc_tcon_longint_array_from_string("", SBDictionary.SmallPrimes, 0, 72);
  }
}
