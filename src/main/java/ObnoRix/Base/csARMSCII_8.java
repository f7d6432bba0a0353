/*
 * Registers TPlARMSCII_8 with SBChSConvBase when this class is first loaded. bIsInit stops
 * repeated initialize calls from registering it again, and finalizeUnit unregisters it.
 */
package ObnoRix.Base;

public final class csARMSCII_8
{
  final static String SARMSCII_8 = "Armenian (ARMSCII-8)";
  
  static
  {
    initialize();
  }
  
  static boolean bIsInit;
  
  private static final void finalizeUnit()
  {
    SBChSConvBase.unregisterCharset(TPlARMSCII_8.class);
  }
  
  public static final void initialize()
  {
    if (!(bIsInit))
    {
      SBChSConvBase.registerCharset(TPlARMSCII_8.class);
      bIsInit = true;
    }
  }
}
