/*
 * Abstract stream subclass that adds no members; it only runs an empty initTypedConstants hook.
 */
package ObnoRix.Base;

public abstract class TPlByteArrayStream extends TElStream
{
  static 
  {
    initTypedConstants();
  }

  public static void initTypedConstants(  )
  {
  }
}
