/*
 * Decrypts the byte array on top of the stack and pushes the result back in its place. process
 * builds a built-in symmetric cipher in CFB8 mode and keys it from the hex-decoded
 * SBUtils.SB_SWS_SK constant. It runs decrypt twice, first to learn the output size and then to
 * fill a buffer of that size, and returns 14 on success or 73 if anything throws.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

class SwSDecryptUnit extends TElSwSBaseProcessingUnit
{

  public SwSDecryptUnit()
  {
  }
  
  public static final class ClassMethodVar extends FpcBaseProcVarType {
    
    public ClassMethodVar(Object owner, String methodName,
        Class<?>[] argTypes) {super(owner, methodName, argTypes);}
    
    public ClassMethodVar(TMethod _proc) {super(_proc);}
    public ClassMethodVar() {super();}
    public final SwSDecryptUnit invoke(
        )
    {
      return (SwSDecryptUnit)invokeObjectFunc(new Object[]{}
       );
    }
  }
  
  public static SwSDecryptUnit create(Class cls)
  {
     final ClassMethodVar p2 = new ClassMethodVar();
     final ClassMethodVar p3 = new ClassMethodVar(cls, "create__fpcvirtualclassmethod__", new Class<?>[]{Class.class});
     p3.fpcDeepCopy(p2);
     return p2.invoke();
  }
  
  public static SwSDecryptUnit create__fpcvirtualclassmethod__(Class cls)
  {
    return new SwSDecryptUnit();
  }
  
  @Override
  public int process(ArrayList aStack)
  {
    int Result = 0;
    TElBuiltInSymmetricCryptoFactory Factory = null;
    TElBuiltInSymmetricCrypto Decryptor = null;
    TElBuiltInSymmetricCryptoKey Key = null;
    byte[] BufIn = null;
    byte[] BufOut = {};
    int OutSize = 0;
    byte[][] OutBufRef;
    int[] OutSizeRef;
    try
    {
      BufIn = SBUtils.swSPopByteArray(aStack);
      try
      {
        Factory = new TElBuiltInSymmetricCryptoFactory();
        Decryptor = Factory.
          createInstance(28677, TSBBuiltInSymmetricCryptoMode.cmCFB8);
        try
        {
          Key = new TElBuiltInSymmetricCryptoKey(SBCryptoProvBuiltIn.builtInCryptoProvider());
          try
          {
            // The key and IV come from the same decoded constant: the key is bytes 0 to 15 and the
            // IV is the 16 bytes that follow.
            Key.setValue(SBUtils.cloneArray(SBEncoding.base16DecodeString(SBUtils.SB_SWS_SK), 0, 16));
            Key.setIV(SBUtils.cloneArray(SBEncoding.base16DecodeString(SBUtils.SB_SWS_SK), 16, 16));
            Decryptor.setKeyMaterial(Key);
            OutSize = 0;
            // The one-element arrays carry the buffer and size out of decrypt by reference and are
            // read back after each call. This first call passes an empty buffer and size 0, and
            // the size it reports is used to allocate BufOut.
            OutBufRef = new byte[][]{BufOut};
            OutSizeRef = new int[]{OutSize};
            Decryptor.
              decrypt(BufIn, 0, (BufIn != null ? BufIn.length : 0), OutBufRef, 0, OutSizeRef);
            BufOut = OutBufRef[0];
            OutSize = OutSizeRef[0];
            BufOut = 
              (byte[])system.fpc_setlength_dynarr_generic(BufOut, new byte[OutSize], false, true);
            OutBufRef = new byte[][]{BufOut};
            OutSizeRef = new int[]{OutSize};
            // The second call writes into the sized buffer, and the size it reports then trims
            // BufOut to the bytes produced.
            Decryptor.
              decrypt(BufIn, 0, (BufIn != null ? BufIn.length : 0), OutBufRef, 0, OutSizeRef);
            BufOut = OutBufRef[0];
            OutSize = OutSizeRef[0];
            BufOut = 
              (byte[])system.fpc_setlength_dynarr_generic(BufOut, new byte[OutSize], false, true);
            Result = 14;
          }
          finally
          {
            SBUtils.freeAndNil(new Object[]{Key});
            Key = null;
          }
        }
        finally
        {
          SBUtils.freeAndNil(new Object[]{Decryptor});
          Decryptor = null;
        }
      }
      finally
      {
        SBUtils.freeAndNil(new Object[]{Factory});
        Factory = null;
      }
    }
    catch (Exception ee)
    {
      // Any exception, including one from the pop, gives 73, and BufOut keeps what it held, which
      // is empty if the failure came before the first decrypt. The push below runs in both cases.
      Result = 73;
    }
    SBUtils.swSPushByteArray(aStack, BufOut);
    return Result;
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
  static
  {
      fpc_init_typed_consts_helper();
  }
}
