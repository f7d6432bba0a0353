/*
 * Small helpers for JNI.Pointer values: freeing one, wrapping a byte array, or returning a null
 * pointer.
 */
package ObnoRix.Base;

final public class SBDynStruct
{
  /**
   * Frees through a one-element array and clears it, so a repeat call does nothing.
   */
  public final static void freePointer(JNI.Pointer[] Pointer) {
    JNI.Pointer Ptr = Pointer[0];
    if (Ptr != null) {
      Ptr.free();
      Pointer[0] = null;
    }
  }

  public final static JNI.Pointer getArrayPtr(byte[] B) {
    JNI.Pointer result;
    result = JNI.Pointer.getInstance(SBUtils.byteArrayToJByteArray(B));
    return result;
  }

  public static final JNI.Pointer nullPtr() {
    return JNI.Pointer.getNull();
  }
}
