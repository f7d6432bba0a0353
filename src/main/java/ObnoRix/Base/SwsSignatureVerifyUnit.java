/*
 * Verifies a signature taken from the shared list, using an RSA public key that is stored
 * encrypted. It pops an expected length and a byte array. If the array's length matches, it
 * decrypts the stored key with a built-in symmetric cipher, decodes the modulus and exponent,
 * RSA-decrypts the array and pushes the result back. It returns 38 on success, 3 when RSA
 * decryption reports failure, 43 on any exception, and 93 on a length mismatch. Most library calls
 * are made twice, first to learn an output size and then to fill a buffer of that size.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

class SwsSignatureVerifyUnit extends TElSwSBaseProcessingUnit {
  public SwsSignatureVerifyUnit() {
  }

  public static void fpc_init_typed_consts_helper() {
  }

  @Override
  public int process(ArrayList  list) {
    int result ;
    byte[] sig1024 = new byte[]{  } ;
    byte[] sig2048 = new byte[]{  } ;
    byte[] sig = new byte[]{  } ;
    byte[] real = new byte[]{  } ;
    byte[] keyExtra = new byte[]{  } ;
    // The count is popped before the byte array, so the array must sit below the count on the
    // list.
    int sigCnt = ((int)ObnoRix.Base.SBUtils.swSPopInteger( list )) ;
    byte[] sigBuf = ObnoRix.Base.SBUtils.swSPopByteArray( list ) ;
    int sigLen = 0 ;
    // A null array counts as length 0, so a count of 0 with a null array still passes the length
    // check.
    if( sigBuf != null )
      sigLen = sigBuf.length ;
    // For example, a count of 256 with a 256-byte array goes on to decryption, while a count of
    // 255 returns 93 and pushes nothing.
    boolean sigPresent = ( sigLen == sigCnt ) ;
    if( sigPresent ) {
      try {
        byte[] sbExpected =
          ObnoRix.Base.SBEncoding.
          base64DecodeArray( ( ObnoRix.Base.SBUtils.SB_SWS_PUB ) ) ;
        ObnoRix.Base.TElBuiltInSymmetricCryptoFactory
          fact = new ObnoRix.Base.TElBuiltInSymmetricCryptoFactory(
          ) ;
        try {
        ObnoRix.Base.TElBuiltInSymmetricCrypto
          sbCrypto =
          fact.createInstance( 28677
            , ObnoRix.Base.TSBBuiltInSymmetricCryptoMode.cmCFB8 ) ;
        try {
        ObnoRix.Base.TElBuiltInCryptoKey
          key = new ObnoRix.Base.TElBuiltInSymmetricCryptoKey( ObnoRix.Base.SBCryptoProvBuiltIn.builtInCryptoProvider(
          ) ) ;
        try {
          // The hex-decoded key material is split: the first 16 bytes become the key value and the
          // next 16 bytes the IV.
          byte[] keyIV =
            ObnoRix.Base.SBEncoding.
            base16DecodeString( ( ObnoRix.Base.SBUtils.SB_SWS_PUB_SK ) ) ;
          key.setValue(
            ObnoRix.Base.SBUtils.cloneArray( keyIV , 0 , 16 ) ) ;
          key.setIV(
            ObnoRix.Base.SBUtils.cloneArray( keyIV , 16 , 16 ) ) ;
          sbCrypto.setKeyMaterial( key ) ;
          // the first call yields the output size, the second one decrypts
          int inLen =
            sbExpected == null ? 0 : sbExpected.length ;
          byte[][] outRef =
            new byte[ 1 ][] ;
          system.fpc_initialize_array_dynarr( outRef , 0 ) ;
          outRef[ 0 ] = sig ;
          int[] outCntRef = new int[]{ 0    } ;
          sbCrypto.decrypt( sbExpected, 0 , inLen, outRef, 0 , outCntRef )
            ;
          int outCnt = outCntRef[ 0 ] ;
          // sig1024 is only a buffer sized to the length reported by the first call; it is handed
          // to the second call as its output.
          sig1024 =
            ((byte[])system.fpc_setlength_dynarr_generic( outRef[ 0 ],
            new byte [outCnt], false, true)) ;
          int inLen2 =
            sbExpected == null ? 0 : sbExpected.length ;
          byte[][] outRef2 =
            new byte[ 1 ][] ;
          system.fpc_initialize_array_dynarr( outRef2 , 0 ) ;
          outRef2[ 0 ] = sig1024 ;
          int[] outCntRef2 = new int[]{ ((int)outCnt) } ;
          sbCrypto.decrypt( sbExpected, 0 , inLen2, outRef2, 0 , outCntRef2 )
            ;
          int outCnt2 = outCntRef2[ 0 ] ;
          // sig2048 ends up holding the decrypted public key, trimmed to the length the second
          // call reports.
          sig2048 =
            ((byte[])system.fpc_setlength_dynarr_generic( outRef2[ 0 ],
            new byte [outCnt2], false, true)) ;
        } finally
        {
          // The finally blocks free objects in reverse order of creation (key, then cipher, then
          // factory), even when decryption throws.
          Object[] keyRef = new Object[]{ key } ;
          ObnoRix.Base.SBUtils.freeAndNil( keyRef ) ;
          key = ((ObnoRix.Base.TElBuiltInSymmetricCryptoKey)keyRef[ 0 ]) ;
        }
        } finally
        {
          Object[] cryptoRef = new Object[]{ sbCrypto } ;
          ObnoRix.Base.SBUtils.freeAndNil( cryptoRef ) ;
          sbCrypto = ((ObnoRix.Base.TElBuiltInSymmetricCrypto)cryptoRef[ 0 ]) ;
        }
        } finally
        {
          Object[] factRef = new Object[]{ fact } ;
          ObnoRix.Base.SBUtils.freeAndNil( factRef ) ;
          fact = ((ObnoRix.Base.TElBuiltInSymmetricCryptoFactory)factRef[ 0 ]) ;
        }
        // the first call yields the component sizes, the second one fills them
        byte[][] modulusRef = new byte[ 1 ][];
        system.fpc_initialize_array_dynarr( modulusRef , 0 ) ;
        modulusRef[ 0 ] = sig ;
        int[] modulusSizeRef = new int[]{ 0 } ;
        byte[][] exponentRef = new byte[ 1 ][] ;
        system.fpc_initialize_array_dynarr( exponentRef , 0 ) ;
        exponentRef[ 0 ] = real ;
        int[] exponentSizeRef = new int[]{ 0 } ;
        byte[][] extraRef = new byte[ 1 ][] ;
        system.fpc_initialize_array_dynarr( extraRef , 0 ) ;
        extraRef[ 0 ] = keyExtra ;
        // sig and real are reused as the modulus and exponent buffers. keyExtra carries the third
        // output from this call into the second one.
        ObnoRix.Base.SBRSA.decodePublicKey( sig2048, modulusRef , modulusSizeRef, exponentRef , exponentSizeRef
          , extraRef , false ) ;
        int modulusSize = modulusSizeRef[ 0 ] ;
        int exponentSize = exponentSizeRef[ 0 ] ;
        keyExtra = extraRef[ 0 ] ;
        sig =
          ((byte[])system.fpc_setlength_dynarr_generic( modulusRef[ 0 ], new
          byte [modulusSize], false, true)) ;
        real =
          ((byte[])system.fpc_setlength_dynarr_generic( exponentRef[ 0 ], new
          byte [exponentSize], false, true)) ;
        byte[][] modulusRef2 =
          new byte[ 1 ][] ;
        system.fpc_initialize_array_dynarr( modulusRef2 , 0 ) ;
        modulusRef2[ 0 ] = sig ;
        int[] modulusSizeRef2 = new int[]{ modulusSize } ;
        byte[][] exponentRef2 = new byte[ 1 ][] ;
        system.fpc_initialize_array_dynarr( exponentRef2 , 0 ) ;
        exponentRef2[ 0 ] = real ;
        int[] exponentSizeRef2 = new int[]{ exponentSize } ;
        byte[][] extraRef2 = new byte[ 1 ][] ;
        system.fpc_initialize_array_dynarr( extraRef2 , 0 ) ;
        extraRef2[ 0 ] = keyExtra ;
        ObnoRix.Base.SBRSA.decodePublicKey( sig2048, modulusRef2 , modulusSizeRef2, exponentRef2 , exponentSizeRef2
          , extraRef2 , false ) ;
        // The final modulus and exponent are trimmed to the sizes the second call writes back.
        sig =
          ((byte[])system.fpc_setlength_dynarr_generic( modulusRef2[ 0 ], new
          byte [modulusSizeRef2[ 0 ]], false, true)) ;
        real =
          ((byte[])system.fpc_setlength_dynarr_generic( exponentRef2[ 0 ], new
          byte [exponentSizeRef2[ 0 ]], false, true)) ;
        byte[] tmp = new byte[]{  } ;
        int dsz = 0 ;
        byte[][] tmpRef = new byte[ 1 ][] ;
        system.fpc_initialize_array_dynarr( tmpRef , 0 ) ;
        tmpRef[ 0 ] = tmp ;
        int[] dszRef =
          new int[]{ ((int)dsz) } ;
        // First pass with a size of 0, used only to learn the needed output size dsz; its boolean
        // result is ignored.
        ObnoRix.Base.SBRSA.decrypt( sigBuf, sig , real, tmpRef , dszRef , null )
          ;
        tmp = tmpRef[ 0 ] ;
        dsz = dszRef[ 0 ] ;
        tmp =
          ((byte[])system.fpc_setlength_dynarr_generic( tmp, new
          byte [dsz], false, true)) ;
        byte[][] tmpRef2 =
          new byte[ 1 ][] ;
        system.fpc_initialize_array_dynarr( tmpRef2 , 0 ) ;
        tmpRef2[ 0 ] = tmp ;
        int[] dszRef2 = new int[]{ ((int)dsz) } ;
        // Only this second call's result decides between status 3 and 38.
        boolean decrypted =
          ObnoRix.Base.SBRSA.decrypt(sigBuf, sig,
          real, tmpRef2, dszRef2 , null) ;
        tmp = tmpRef2[ 0 ] ;
        dsz = dszRef2[ 0 ] ;
        // On failure tmp is not trimmed, but it is still pushed below.
        if( !decrypted ) {
          result = 3  ;
        }
        else
        {
          result = 38  ;
          tmp =
            ((byte[])system.fpc_setlength_dynarr_generic( tmp, new
            byte [dsz], false, true)) ;
        }
        // After a length match, the list gains one array whether decryption succeeded or failed.
        ObnoRix.Base.SBUtils.swSPushByteArray( list, tmp ) ;
        return result ;
      } catch(Exception e) {
        result = 43  ;
        return result ;
      }
    }
    else
    {
      // On a length mismatch nothing is decrypted or pushed, and only the two popped values leave
      // the list.
      result = 93  ;
    }
    return result ;
  }

  public static final class ClassMethodProcVar extends FpcBaseProcVarType {
    public  ClassMethodProcVar( java.lang.Object methodclass , java.lang.String methodname , java.lang.Class[] paramtypes ) {
      super( methodclass , methodname , paramtypes ) ;
    }
    public final ObnoRix.Base.SwsSignatureVerifyUnit invoke( ) {
      return (ObnoRix.Base.SwsSignatureVerifyUnit)invokeObjectFunc( new java.lang.Object[0] ) ;
    }
    public  ClassMethodProcVar( TMethod m ) {
      super( m ) ;
    }
    public  ClassMethodProcVar( ) {
    }
  }
  public static ObnoRix.Base.SwsSignatureVerifyUnit create__fpcvirtualclassmethod__( java.lang.Class cls  ) {
    return new SwsSignatureVerifyUnit( ) ;
  }
  static
  {
    fpc_init_typed_consts_helper();
  }

  public static SwsSignatureVerifyUnit
    create( java.lang.Class class_cls  ) {
    ObnoRix.Base.SwsSignatureVerifyUnit.ClassMethodProcVar pm =
      new ObnoRix.Base.SwsSignatureVerifyUnit.ClassMethodProcVar( ) ;
    (new ObnoRix.Base.SwsSignatureVerifyUnit.ClassMethodProcVar( class_cls
      , "create__fpcvirtualclassmethod__" , new java.lang.Class[]{ java.lang.Class.class } )).fpcDeepCopy( pm ) ;
    ObnoRix.Base.SwsSignatureVerifyUnit result = pm.invoke( ) ;
    return result ;
  }
}
