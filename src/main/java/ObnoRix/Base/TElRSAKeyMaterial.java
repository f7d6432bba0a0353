package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Represents the RSA private/public key pair.
 */
public class TElRSAKeyMaterial extends TElPublicKeyMaterial {

  /**
   * Chooses PEM over DER in savePublic and saveSecret.
   */
  protected boolean FPEMEncode;

  /**
   * Used to decode PEM and PKCS#8 input and to protect saved secret keys. It is empty after
   * construction.
   */
  protected String FPassphrase;

  /**
   * Selects the PKCS#8 algorithm OID and parameters in saveSecret. loadSecret sets it from the
   * PKCS#8 algorithm.
   */
  protected TSBRSAKeyFormat FKeyFormat;

  static {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {
  }

  public static TElRSAKeyMaterial create(Class cls) {
    // The factory is looked up by name and parameter types against cls, and fpcDeepCopy moves that
    // binding into method before invoke.
    __fpc_virtualclassmethod_pv_t570 method = new __fpc_virtualclassmethod_pv_t570();
    new __fpc_virtualclassmethod_pv_t570(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class})
        .fpcDeepCopy(method);
    return method.invoke();
  }

  public static TElRSAKeyMaterial create__fpcvirtualclassmethod__(Class cls) {
    return new TElRSAKeyMaterial();
  }

  public static TElRSAKeyMaterial create(Class cls, TElCustomCryptoProvider provider) {
    __fpc_virtualclassmethod_pv_t550 method = new __fpc_virtualclassmethod_pv_t550();
    new __fpc_virtualclassmethod_pv_t550(cls, "create__fpcvirtualclassmethod__",
        new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(method);
    return method.invoke(provider);
  }

  public static TElRSAKeyMaterial create__fpcvirtualclassmethod__(Class cls,
      TElCustomCryptoProvider provider) {
    return new TElRSAKeyMaterial(provider);
  }

  public static TElRSAKeyMaterial create(Class cls, TElCustomCryptoProviderManager manager,
      TElCustomCryptoProvider provider) {
    __fpc_virtualclassmethod_pv_t560 method = new __fpc_virtualclassmethod_pv_t560();
    new __fpc_virtualclassmethod_pv_t560(cls, "create__fpcvirtualclassmethod__",
        new Class[]{Class.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class})
        .fpcDeepCopy(method);
    return method.invoke(manager, provider);
  }

  public static TElRSAKeyMaterial create__fpcvirtualclassmethod__(Class cls,
      TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
    return new TElRSAKeyMaterial(manager, provider);
  }

  /**
   * Reads and decodes the RSA-PSS-algorithm parameter data.
   *
   * <p><font face="Tahoma" size="2">The routine decodes the algorithm parameter data and returns
   * the hash algorithm, mask generation function
   * algorithm, salt length and trailer field values.</font></p>
   *
   * @param buffer     The buffer where the algorithm parameter data is encoded.
   * @param offset     The offset in the source buffer.
   * @param size       The size of the data in the buffer.
   * @param hashAlg    Contains the hash algorithm on return.
   * @param saltLength Contains the salt length on return.
   * @param mgfAlg     Contains the mask generation function algorithm on return.
   * @param mgfHashAlg Contains the hash algorithm used by the mask generation function
   *                   on return.
   * @param trailer    Contains the value of the trailer field on return.
   * @return Returns <b>true</b> if the algorithm parameter data was decoded successfully.
   */
  public static boolean readPSSParams(Class<? extends TElRSAKeyMaterial> cls, byte[] buffer, int offset, int size, TSBInteger hashAlg, TSBInteger saltLength, TSBInteger mgfAlg, TSBInteger mgfHashAlg, TSBInteger trailer) {
    // default parameter values
    TSBInteger.assign(28929).fpcDeepCopy(hashAlg);
    TSBInteger.assign(20).fpcDeepCopy(saltLength);
    TSBInteger.assign(513).fpcDeepCopy(mgfAlg);
    TSBInteger.assign(28929).fpcDeepCopy(mgfHashAlg);
    TSBInteger.assign(1).fpcDeepCopy(trailer);
    // Defaults are set first, so a NULL parameter, an empty SEQUENCE or omitted optional fields
    // return them unchanged. A false return may leave values from fields parsed before the error.
    TElASN1ConstrainedTag paramTag = TElASN1ConstrainedTag.createInstance();
    try {
      paramTag.loadFromBuffer(buffer, offset, size);
      if (paramTag.getCount() != 1) {
        return false;
      }

      // checks if the PSS params are null
      if (paramTag.getField(0).checkType((byte) 0x05, false)) {
        return true;
      }

      // checks the PSS params structure
      if (!paramTag.getField(0).checkType((byte) 0x30, true)) {
        return false;
      }
      TElASN1ConstrainedTag tag = (TElASN1ConstrainedTag) paramTag.getField(0);
      // There are at most four context fields, [0] to [3].
      if (tag.getCount() > 4) {
        return false;
      }
      // i is the slot after the last field accepted (A0 gives 1, A3 gives 4). A field is accepted
      // only while i has not passed its own slot. Fields must therefore come in ascending tag
      // order, and a repeated tag fails: after A2, i is 3, so a second A2 or a later A1 is
      // refused.
      int i = 0;
      int element_id = 0;
      while (((i < 4) && (tag.getCount() > element_id))) {
        TElASN1ConstrainedTag ai = (TElASN1ConstrainedTag) tag.getField(element_id);
        element_id++;
        // Every context field must be explicit: constructed and wrapping exactly one element.
        if (!ai.getIsConstrained() || (ai.getCount() != 1)) {
          return false; 
        }
        if ((ai.getTagId() & 0xFF) == 0xA0) {
          if ((i > 0) || !ai.getField(0).getIsConstrained()) {
            return false; 
          }
          TElASN1ConstrainedTag aiSeq = (TElASN1ConstrainedTag) ai.getField(0);
          // The hash identifier is an OID, optionally followed by NULL. Any other second element
          // is refused.
          if ((aiSeq.getCount() > 2) || (aiSeq.getCount() < 1) || !aiSeq.getField(0).checkType((byte) 0x06, false)) {
            return false; 
          }
          if ((aiSeq.getCount() > 1) && !aiSeq.getField(1).checkType((byte) 0x05, false)) {
            return false;
          }
          TSBInteger.assign(SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag) aiSeq.getField(0)).getContent())).fpcDeepCopy(hashAlg);
          i = 1;
        } 
        else if ((ai.getTagId() & 0xFF) == 0xA1) {
          if ((i > 1) || !ai.getField(0).getIsConstrained()) {
            return false; 
          }
          TElASN1ConstrainedTag aiSeq = (TElASN1ConstrainedTag) ai.getField(0);

          // the sequence must contain the id and HashAlg
          if (aiSeq.getCount() != 2) {
            return false; 
          }
          if (!aiSeq.getField(0).checkType((byte) 0x06, false)) {
            return false;
          }
          if (!aiSeq.getField(1).checkType((byte) 0x30, true)) {
            return false;
          }
          // Only MGF1 is accepted. mgfAlg never moves from its default; only mgfHashAlg is taken
          // from the nested identifier.
          if (!SBUtils.compareContent(((TElASN1SimpleTag) aiSeq.getField(0)).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_MGF1))) {
            return false;
          }
          TElASN1ConstrainedTag tag5 = (TElASN1ConstrainedTag) aiSeq.getField(1);
          if ((tag5.getCount() > 2) || (tag5.getCount() < 1) || !tag5.getField(0).checkType((byte) 0x06, false)) {
            return false;
          }
          if ((tag5.getCount() > 1) && !tag5.getField(1).checkType((byte) 0x05, false)) {
            return false;
          }

          TSBInteger.assign(SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag) tag5.getField(0)).getContent())).fpcDeepCopy(mgfHashAlg);
          i = 2;
        } else if ((ai.getTagId() & 0xFF) == 0xA2) {
          if ((i > 2) || !ai.getField(0).checkType((byte) 0x02, false)) {
            return false; 
          }
          TSBInteger.assign(SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) ai.getField(0))).fpcDeepCopy(saltLength);
          i = 3;
        }
        else if ((ai.getTagId() & 0xFF) == 0xA3) {
          if ((i > 3) || !ai.getField(0).checkType((byte) 0x02, false)) {
            return false; 
          }
          TSBInteger.assign(SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) ai.getField(0))).fpcDeepCopy(trailer);
          // A trailer value other than 1 fails the whole parse, even though it has already been
          // stored in trailer.
          if (TSBInteger.not_equal(trailer, 1)) {
            return false;
          }
          i = 4;
        } else {
          return false;
        }
      }
    } 
    finally
    {
      // freeAndNil takes a one-element array as a by-reference slot, and reading it back leaves
      // paramTag holding the cleared reference. The finally frees the tree on every return path,
      // including the early false returns.
      Object[] tagHolder = new Object[1];
      tagHolder[0] = paramTag;
      SBUtils.freeAndNil(tagHolder);
      paramTag = (TElASN1ConstrainedTag) tagHolder[0];
    }
    return true;
  }

  /**
   * Reads and decodes the RSA-OAEP-algorithm parameter data.
   *
   * <p><font face="Tahoma" size="2">The routine decodes the algorithm parameter data and returns
   * the hash algorithm, mask generation function hash
   * algorithm and label for the key.</font></p>
   *
   * @param buffer     Algorithm parameter data is encoded in this buffer.
   * @param offset     The offset in the source buffer.
   * @param size       Number of bytes in this buffer.
   * @param hashAlg    Hash algorithm of this key.
   * @param mgfAlg     Hash algorithm of the mask generation function of this key.
   * @param label      Label (tag) of this key.
   * @return Returns <b>true</b> if the parameters were decoded successfully.
   */
  public static boolean readOAEPParams(Class<? extends TElRSAKeyMaterial> cls, byte[] buffer, int offset, int size, TSBInteger hashAlg, TSBInteger mgfAlg, TSBString label) {
    TElASN1ConstrainedTag paramTag;

    // Defaults apply when the parameters are NULL, empty, or leave out a field. The label defaults
    // to empty.
    TSBInteger.assign(28929).fpcDeepCopy(hashAlg);
    TSBInteger.assign(28929).fpcDeepCopy(mgfAlg);

    TSBString.assign("").fpcDeepCopy(label);

    paramTag = TElASN1ConstrainedTag.createInstance();
    try {
      // Here a load failure is itself a false return.
      if (!paramTag.loadFromBuffer(buffer, offset, size) || (paramTag.getCount() != 1)) {
        return false;
      }

      // checks if the OAEP params are NULL
      if (paramTag.getField(0).checkType((byte) 0x05, false)) {
        return true;
      }

      // checks the OAEP params structure
      if (!paramTag.getField(0).checkType((byte) 0x30, true)) {
        return false;
      }

      TElASN1ConstrainedTag tag = (TElASN1ConstrainedTag) paramTag.getField(0);
      if (tag.getCount() > 3) {
        return false;
      }

      // Same ordering rule as readPSSParams, with three slots: [0] hash, [1] MGF, [2] label
      // source.
      int i = 0;
      int element_id = 0;
      while (((i < 3) && (tag.getCount() > element_id))) {
        TElASN1ConstrainedTag ai = (TElASN1ConstrainedTag) tag.getField(element_id);
        element_id++;
        if (!ai.getIsConstrained() || (ai.getCount() != 1)) {
          return false;
        }

        if ((ai.getTagId() & 0xFF) == 0xA0) {
          if ((i > 0) || !ai.getField(0).getIsConstrained()) {
            return false; 
          }
          TElASN1ConstrainedTag aiSeq = (TElASN1ConstrainedTag) ai.getField(0);
          if ((aiSeq.getCount() > 2) || (aiSeq.getCount() < 1) || !aiSeq.getField(0).checkType((byte) 0x06, false)) {
            return false;
          }
          if ((aiSeq.getCount() > 1) && !aiSeq.getField(1).checkType((byte) 0x05, false)) {
            return false;
          }
          TSBInteger.assign(SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag) aiSeq.getField(0)).getContent())).fpcDeepCopy(hashAlg);
          i = 1;
        } else if ((ai.getTagId() & 0xFF) == 0xA1) {
          if ((i > 1) || !ai.getField(0).getIsConstrained()) {
            return false; 
          }
          TElASN1ConstrainedTag aiSeq = (TElASN1ConstrainedTag) ai.getField(0);

          // the sequence must contain the id and HashAlg
          if (aiSeq.getCount() != 2) {
            return false;
          }
          if (!aiSeq.getField(0).checkType((byte) 0x06, false)) {
            return false;
          }
          if (!aiSeq.getField(1).checkType((byte) 0x30, true)) {
            return false;
          }
          if (!SBUtils.compareContent(((TElASN1SimpleTag) aiSeq.getField(0)).getContent(), TByteArrayConst.assign_2(SBConstants.SB_OID_MGF1))) {
            return false;
          }
          TElASN1ConstrainedTag tag5 = (TElASN1ConstrainedTag) aiSeq.getField(1);
          if ((tag5.getCount() > 2) || (tag5.getCount() < 1) || !tag5.getField(0).checkType((byte) 0x06, false)) {
            return false;
          }
          if ((tag5.getCount() > 1) && !tag5.getField(1).checkType((byte) 0x05, false)) {
            return false;
          }

          // The hash inside MGF1 goes to mgfAlg. The MGF itself can only be MGF1 at this point.
          TSBInteger.assign(SBConstants.getHashAlgorithmByOID(((TElASN1SimpleTag) tag5.getField(0)).getContent())).fpcDeepCopy(mgfAlg);
          i = 2;
        } else if ((ai.getTagId() & 0xFF) == 0xA2) {
          if ((i > 2) || !ai.getField(0).checkType((byte) 0x30, true)) {
            return false; 
          }
          TElASN1ConstrainedTag aiSeq = (TElASN1ConstrainedTag) ai.getField(0);

          // the sequence must contain the id and params
          if (aiSeq.getCount() != 2) {
            return false;
          } 
          if (!aiSeq.getField(0).checkType((byte) 0x06, false)) {
            return false;
          }
          if (!SBUtils.compareContent(((TElASN1SimpleTag) aiSeq.getField(0)).getContent(),
            TByteArrayConst.assign_2(SBConstants.SB_OID_OAEP_SRC_SPECIFIED))) {
            return false;
          }
          // The label is the OCTET STRING content, turned into a string with stringOfBytes.
          if (!aiSeq.getField(1).checkType((byte) 0x04, false)) {
            return false;
          }
          TSBString.assign(SBUtils.stringOfBytes(((TElASN1SimpleTag) aiSeq.getField(1)).getContent())).fpcDeepCopy(label);
          i = 3;
        } else {
          return false;
        }
      }
    } 
    finally
    {
      Object[] tagHolder = new Object[1];
      tagHolder[0] = paramTag;
      SBUtils.freeAndNil(tagHolder);
      paramTag = (TElASN1ConstrainedTag) tagHolder[0];
    }

    return true;
  }

  /**
   * Builds the RSA-PSS-algorithm parameters.
   *
   * <p><font face="Tahoma" size="2">The routine builds the algorithm parameters from the hash
   * algorithm, mask generation function algorithm, salt length and
   * value of the trailer field.</font></p>
   *
   * @param hashAlgorithm Hash algorithm of this key.
   * @param saltLength    Salt length of this key.
   * @param mgfAlgorithm  Mask generation function algorithm of this key.
   * @param trailer       Trailer field of this key.
   * @return Returns algorithm parameters in ASN.1 format.
   */
  public static byte[] writePSSParams(Class<? extends TElRSAKeyMaterial> cls, int hashAlgorithm, int saltLength, int mgfAlgorithm, int trailer) {
    byte[] result = SBUtils.emptyArray();

    TElASN1ConstrainedTag paramTag;
    // Only the MGF code 513 is encoded. Any other mgfAlgorithm returns an empty array.
    if (mgfAlgorithm == 513) {
      paramTag = TElASN1ConstrainedTag.createInstance();
      try {
        paramTag.setTagId((byte) 0x30);
        TElASN1ConstrainedTag tag2;
        // Fields equal to the readPSSParams defaults are left out. The hash identifier and the
        // MGF1 block appear only when hashAlgorithm differs from 28929, and the trailer only when
        // it differs from 1.
        if (hashAlgorithm != 28929) {
          tag2 = (TElASN1ConstrainedTag) paramTag.getField(paramTag.addField(true));
          tag2.setTagId((byte) 0xA0);
          TElASN1ConstrainedTag tag3 = (TElASN1ConstrainedTag) tag2.getField(tag2.addField(true));
          tag3.setTagId((byte) 0x30);
          TElASN1SimpleTag tag4 = (TElASN1SimpleTag) tag3.getField(tag3.addField(false));
          tag4.setTagId((byte) 0x06);
          tag4.setContent(SBConstants.getOIDByHashAlgorithm(hashAlgorithm));
          tag4 = (TElASN1SimpleTag) tag3.getField(tag3.addField(false));
          tag4.setTagId((byte) 0x05);
        }
        if (hashAlgorithm != 28929) {
          // The MGF1 block reuses hashAlgorithm for its inner hash, so the MGF hash always equals
          // the message hash here.
          tag2 = (TElASN1ConstrainedTag) paramTag.getField(paramTag.addField(true));
          tag2.setTagId((byte) 0xA1);
          TElASN1ConstrainedTag tag3 = (TElASN1ConstrainedTag) tag2.getField(tag2.addField(true));
          tag3.setTagId((byte) 0x30);
          TElASN1SimpleTag tag4 = (TElASN1SimpleTag) tag3.getField(tag3.addField(false));
          tag4.setTagId((byte) 0x06);
          tag4.setContent(TByteArrayConst.assign(SBConstants.SB_OID_MGF1));
          // tag3 moves down to the nested hash identifier inside the MGF1 parameters.
          tag3 = (TElASN1ConstrainedTag) tag3.getField(tag3.addField(true));
          tag3.setTagId((byte) 0x30);
          tag4 = (TElASN1SimpleTag) tag3.getField(tag3.addField(false));
          tag4.setTagId((byte) 0x06);
          tag4.setContent(SBConstants.getOIDByHashAlgorithm(hashAlgorithm));
          tag4 = (TElASN1SimpleTag) tag3.getField(tag3.addField(false));
          tag4.setTagId((byte) 0x05);
        }

        // The salt length is always written, even when it equals the default of 20.
        TElASN1ConstrainedTag tag = (TElASN1ConstrainedTag) paramTag.getField(paramTag.addField(true));
        tag.setTagId((byte) 0xA2);
        TElASN1SimpleTag tag4 = (TElASN1SimpleTag) tag.getField(tag.addField(false));
        tag4.setTagId((byte) 0x02);
        SBASN1Tree.asn1WriteInteger(tag4, saltLength);
        if (trailer != 1) {
          tag = (TElASN1ConstrainedTag) paramTag.getField(paramTag.addField(true));
          tag.setTagId((byte) 0xA3);
          tag4 = (TElASN1SimpleTag) tag.getField(tag.addField(false));
          tag4.setTagId((byte) 0x02);
          SBASN1Tree.asn1WriteInteger(tag4, trailer);
        }

        // Two-pass save. The first call with a length of 0 only learns the size; the buffer is
        // then allocated and the second call fills it. The result is trimmed to the length
        // actually written, or is empty if the second call fails.
        byte[][] bufferHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(bufferHolder, 0);
        bufferHolder[0] = result;
        int[] LengthArray = new int[1];
        LengthArray[0] = 0;
        paramTag.saveToBuffer(bufferHolder, LengthArray);
        result = bufferHolder[0];
        int Length = LengthArray[0];
        result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[Length], false, true);
        byte[][] bufferHolder2 = new byte[1][];
        system.fpc_initialize_array_dynarr(bufferHolder2, 0);
        bufferHolder2[0] = result;
        int[] LengthArray2 = new int[1];
        LengthArray2[0] = Length;
        if (!paramTag.saveToBuffer(bufferHolder2, LengthArray2)) {
          result = SBUtils.emptyArray();
        }
        else {
          result = bufferHolder2[0];
          Length = LengthArray2[0];
          result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[Length], false, true);
        }
      } finally {
        Object[] tagHolder = new Object[1];
        tagHolder[0] = paramTag;
        SBUtils.freeAndNil(tagHolder);
        paramTag = (TElASN1ConstrainedTag) tagHolder[0];
      }
    }

    return result;
  }

  /**
   * Builds the RSA-OAEP-algorithm parameters.
   *
   * <p><font face="Tahoma" size="2">The routine builds the algorithm parameters from the hash
   * algorithm and label for the key. The hash algorithm is also
   * used for the mask generation function.</font></p>
   *
   * @param hashAlg    Hash algorithm of this key.
   * @param mgfAlg     Mask generation function algorithm of this key.
   * @param label      Label (tag) of this key.
   * @return Returns algorithm parameters in ASN.1 format.
   */
  public static byte[] writeOAEPParams(Class<? extends TElRSAKeyMaterial> cls, int hashAlg, int mgfAlg, String label) {
    byte[] result = SBUtils.emptyArray();
    TElASN1ConstrainedTag paramTag = TElASN1ConstrainedTag.createInstance();
    try {
      paramTag.setTagId((byte) 0x30);

      if (hashAlg != 28929) {
        TElASN1ConstrainedTag tag2 = (TElASN1ConstrainedTag) paramTag.getField(paramTag.addField(true));
        tag2.setTagId((byte) 0xA0);
        TElASN1ConstrainedTag tag3 = (TElASN1ConstrainedTag) tag2.getField(tag2.addField(true));
        tag3.setTagId((byte) 0x30);
        TElASN1SimpleTag tag4 = (TElASN1SimpleTag) tag3.getField(tag3.addField(false));
        tag4.setTagId((byte) 0x06);
        tag4.setContent(SBConstants.getOIDByHashAlgorithm(hashAlg));
        tag4 = (TElASN1SimpleTag) tag3.getField(tag3.addField(false));
        tag4.setTagId((byte) 0x05);
      }

      // The MGF1 hash is also taken from hashAlg.
      if (hashAlg != 28929) {
        TElASN1ConstrainedTag tag2 = (TElASN1ConstrainedTag) paramTag.getField(paramTag.addField(true));
        tag2.setTagId((byte) 0xA1);
        TElASN1ConstrainedTag tag3 = (TElASN1ConstrainedTag) tag2.getField(tag2.addField(true));
        tag3.setTagId((byte) 0x30);
        TElASN1SimpleTag tag4 = (TElASN1SimpleTag) tag3.getField(tag3.addField(false));
        tag4.setTagId((byte) 0x06);
        tag4.setContent(TByteArrayConst.assign(SBConstants.SB_OID_MGF1));
        tag3 = (TElASN1ConstrainedTag) tag3.getField(tag3.addField(true));
        tag3.setTagId((byte) 0x30);
        tag4 = (TElASN1SimpleTag) tag3.getField(tag3.addField(false));
        tag4.setTagId((byte) 0x06);
        tag4.setContent(SBConstants.getOIDByHashAlgorithm(hashAlg));
        tag4 = (TElASN1SimpleTag) tag3.getField(tag3.addField(false));
        tag4.setTagId((byte) 0x05);
      }

      //params
      if (!SBStrUtils.stringIsEmpty(label)) {
        // An empty label is left out, which readOAEPParams reads back as its empty default.
        TElASN1ConstrainedTag tag2 = (TElASN1ConstrainedTag) paramTag.getField(paramTag.addField(true));
        tag2.setTagId((byte) 0xA2);
        TElASN1ConstrainedTag tag3 = (TElASN1ConstrainedTag) tag2.getField(tag2.addField(true));
        tag3.setTagId((byte) 0x30);
        TElASN1SimpleTag tag4 = (TElASN1SimpleTag) tag3.getField(tag3.addField(false));
        tag4.setTagId((byte) 0x06);
        tag4.setContent(TByteArrayConst.assign(SBConstants.SB_OID_OAEP_SRC_SPECIFIED));
        tag4 = (TElASN1SimpleTag) tag3.getField(tag3.addField(false));
        tag4.setTagId((byte) 0x04);
        tag4.setContent(SBUtils.bytesOfString(label));
      }

      // With no fields to encode, the parameters become an ASN.1 NULL rather than an empty
      // SEQUENCE.
      if (paramTag.getCount() != 0) {
        byte[][] bufferHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(bufferHolder, 0);
        bufferHolder[0] = result;
        int[] LengthArray = new int[1];
        LengthArray[0] = 0;
        paramTag.saveToBuffer(bufferHolder, LengthArray);
        result = bufferHolder[0];
        int Length = LengthArray[0];
        result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[Length], false, true);
        byte[][] bufferHolder2 = new byte[1][];
        system.fpc_initialize_array_dynarr(bufferHolder2, 0);
        bufferHolder2[0] = result;
        int[] LengthArray2 = new int[1];
        LengthArray2[0] = Length;
        if (!paramTag.saveToBuffer(bufferHolder2, LengthArray2)) {
          result = SBUtils.emptyArray();
        } else {
          result = bufferHolder2[0];
          Length = LengthArray2[0];
          result = (byte[])system.fpc_setlength_dynarr_generic(result, new byte[Length], false, true);
        }
      } else {
        result = SBASN1.writeNULL();
      }
    } finally {
      Object[] tagHolder = new Object[1];
      tagHolder[0] = paramTag;
      SBUtils.freeAndNil(tagHolder);
      paramTag = (TElASN1ConstrainedTag) tagHolder[0];
    }

    return result;
  }

  /**
   * Destroys the current instance of the TElRSAKeyMaterial class.
   */
  @Override
  public void Destroy() {
    super.Destroy();
  }

  /**
   * Assigns the RSA key material instance to another.
   * 
   * @param source Another RSA key material instance.
   */
  @Override
  public void assign(TElKeyMaterial source) {
    // Only RSA key material is accepted. Anything else throws before this instance is changed.
    if (!(source instanceof TElRSAKeyMaterial)) {
      throw new EElPublicKeyCryptoError("Invalid key material type");
    } else {
      TElRSAKeyMaterial tempsrc = (TElRSAKeyMaterial)source;
      FPassphrase = tempsrc.FPassphrase;
      FPEMEncode = tempsrc.FPEMEncode;
      FKeyFormat = tempsrc.FKeyFormat;
      FStoreFormat = tempsrc.FStoreFormat;
      {
        // The current key is released through this instance's provider before it is replaced. The
        // new key comes from cloneKey on the source key's own provider. Provider and manager are
        // then taken from the source.
        TElCustomCryptoProvider provider = FProvider;
        TElCustomCryptoKey[] KeyArray = new TElCustomCryptoKey[1];
        KeyArray[0] = FCryptoKey;
        provider.releaseKey(KeyArray);
        FCryptoKey = KeyArray[0];
      }
      FCryptoKey = tempsrc.FCryptoKey.getCryptoProvider().cloneKey(tempsrc.FCryptoKey);
      FProvider = tempsrc.FProvider;
      FProviderManager = tempsrc.FProviderManager;
    }
  }

  /**
   * Clears the public key.
   */
  @Override
  public void clearPublic() {
    FCryptoKey.clearPublic();
  }

  /**
   * Clears the secret key.
   */
  @Override
  public void clearSecret() {
    FCryptoKey.clearSecret();
  }

  /**
   * Clones the RSA key material instance.
   * @return Returns a copy of the instance.
   */
  @Override
  public Object clone() {
    TElRSAKeyMaterial result  = new TElRSAKeyMaterial(FProvider);
    // assign releases the key made by the constructor and replaces it with one from cloneKey.
    result.assign(this);
    return result;
  }

  /**
   * Decodes a private RSA key represented by a DER-encoded buffer.
   *
   * <p><font face="Tahoma" size="2">The method decodes a private RSA key represented by a
   * DER-encoded buffer. Upon successful completion, it returns
   * <b>true</b> and fills the M, E and D buffers with the decoded values.</font></p>
   *
   * @param buffer The buffer where the key is encoded.
   * @param offset The offset in the source buffer.
   * @param size The size of the data in the buffer.
   * @param n Receives the public modulus.
   * @param nOffset The offset in the destination buffer for the public modulus.
   * @param nSize On input, the size of the public modulus; on return, the number of bytes
   *   read.
   * @param e Receives the public exponent.
   * @param eOffset The offset in the destination buffer for the public exponent.
   * @param eSize On input, the size of the public exponent; on return, the number of bytes
   *   read.
   * @param d Receives the private exponent.
   * @param dOffset The offset in the destination buffer for the private exponent.
   * @param dSize On input, the size of the private exponent; on return, the number of bytes
   *   read.
   * @return Returns <b>true</b> if the key has been decoded successfully.
   */
  public final boolean decodePrivateKey(byte[] buffer, int offset, int size, byte[][] n, int nOffset, int[] nSize, byte[][] e, int eOffset, int[] eSize, byte[][] d, int dOffset, int[] dSize) {
    boolean result = false;
    byte[] mm = SBUtils.emptyArray();
    byte[] ee = SBUtils.emptyArray();
    byte[] dd = SBUtils.emptyArray();
    byte[] buff = SBUtils.emptyArray();
    try
    {
      buff = SBStrUtils.copy(buffer, offset, size);
      // Scratch buffers take the caller's input sizes. nSize, eSize and dSize then receive the
      // lengths the decoder reports.
      mm = (byte[])system.fpc_setlength_dynarr_generic(mm, new byte[nSize[0]], false, true);
      ee = (byte[])system.fpc_setlength_dynarr_generic(ee, new byte[eSize[0]], false, true);
      dd = (byte[])system.fpc_setlength_dynarr_generic(dd, new byte[dSize[0]], false, true);
      byte[][] mmHolder = new byte[][]{mm};
      byte[][] eeHolder = new byte[][]{ee};
      byte[][] ddHolder = new byte[][]{dd};
      result = SBRSA.decodePrivateKey(buff, mmHolder, nSize, eeHolder, eSize, ddHolder, dSize);
      mm = mmHolder[0];
      ee = eeHolder[0];
      dd = ddHolder[0];
      // On failure nothing is copied to the caller's buffers.
      if (!result) {
        return false;
      }
      // Copies use the reported sizes, so each destination needs room for that many bytes from its
      // offset.
      SBUtils.sbMove(mm, 0, n[0], nOffset, nSize[0]);
      SBUtils.sbMove(ee, 0, e[0], eOffset, eSize[0]);
      SBUtils.sbMove(dd, 0, d[0], dOffset, dSize[0]);
      result = true;
    } finally {
      SBUtils.releaseArrays(new byte[][]{mm}, new byte[][]{ee}, new byte[][]{dd}, new byte[][]{buff});
    }
    return result;
  }

  /**
   * Decodes a private RSA key with all its CRT components.
   *
   * @return Returns <b>true</b> if the key has been decoded successfully.
   */
  public final boolean decodePrivateKey(byte[] buffer, int offset, int size, byte[][] n, int nOffset, int[] nSize,
      byte[][] e, int eOffset, int[] eSize, byte[][] d, int dOffset, int[] dSize, byte[][] p, int pOffset, int[] pSize,
      byte[][] q, int qOffset, int[] qSize, byte[][] dp, int dpOffset, int[] dpSize, byte[][] dq, int dqOffset,
      int[] dqSize, byte[][] qInv, int qInvOffset, int[] qInvSize) {
    boolean result = false;
    byte[] nn = SBUtils.emptyArray();
    byte[] ee = SBUtils.emptyArray();
    byte[] dd = SBUtils.emptyArray();
    byte[] pp = SBUtils.emptyArray();
    byte[] qq = SBUtils.emptyArray();
    byte[] dpp = SBUtils.emptyArray();
    byte[] dqq = SBUtils.emptyArray();
    byte[] qi = SBUtils.emptyArray();
    byte[] buff = SBUtils.emptyArray();
    try
    {
      buff = SBStrUtils.copy(buffer, offset, size);
      nn = (byte[])system.fpc_setlength_dynarr_generic(nn, new byte[nSize[0]], false, true);
      ee = (byte[])system.fpc_setlength_dynarr_generic(ee, new byte[eSize[0]], false, true);
      dd = (byte[])system.fpc_setlength_dynarr_generic(dd, new byte[dSize[0]], false, true);
      pp = (byte[])system.fpc_setlength_dynarr_generic(pp, new byte[pSize[0]], false, true);
      qq = (byte[])system.fpc_setlength_dynarr_generic(qq, new byte[qSize[0]], false, true);
      dpp = (byte[])system.fpc_setlength_dynarr_generic(dpp, new byte[dpSize[0]], false, true);
      dqq = (byte[])system.fpc_setlength_dynarr_generic(dqq, new byte[dqSize[0]], false, true);
      qi = (byte[])system.fpc_setlength_dynarr_generic(qi, new byte[qInvSize[0]], false, true);
      byte[][] nnHolder = new byte[][]{nn};
      byte[][] eeHolder = new byte[][]{ee};
      byte[][] ddHolder = new byte[][]{dd};
      byte[][] ppHolder = new byte[][]{pp};
      byte[][] qqHolder = new byte[][]{qq};
      byte[][] dppHolder = new byte[][]{dpp};
      byte[][] dqqHolder = new byte[][]{dqq};
      byte[][] qiHolder = new byte[][]{qi};
      result = SBRSA.decodePrivateKey(buff, nnHolder, nSize, eeHolder, eSize, ddHolder, dSize, ppHolder, pSize,
        qqHolder, qSize, dppHolder, dpSize, dqqHolder, dqSize, qiHolder, qInvSize);
      nn = nnHolder[0];
      ee = eeHolder[0];
      dd = ddHolder[0];
      pp = ppHolder[0];
      qq = qqHolder[0];
      dpp = dppHolder[0];
      dqq = dqqHolder[0];
      qi = qiHolder[0];
      if (!result) {
        return false;
      }
      SBUtils.sbMove(nn, 0, n[0], nOffset, nSize[0]);
      SBUtils.sbMove(ee, 0, e[0], eOffset, eSize[0]);
      SBUtils.sbMove(dd, 0, d[0], dOffset, dSize[0]);
      SBUtils.sbMove(pp, 0, p[0], pOffset, pSize[0]);
      SBUtils.sbMove(qq, 0, q[0], qOffset, qSize[0]);
      SBUtils.sbMove(dpp, 0, dp[0], dpOffset, dpSize[0]);
      SBUtils.sbMove(dqq, 0, dq[0], dqOffset, dqSize[0]);
      SBUtils.sbMove(qi, 0, qInv[0], qInvOffset, qInvSize[0]);
      result = true;
    } finally {
      SBUtils.releaseArrays(new byte[][]{nn}, new byte[][]{ee}, new byte[][]{dd}, new byte[][]{pp},
        new byte[][]{qq}, new byte[][]{dpp}, new byte[][]{dqq}, new byte[][]{qi}, new byte[][]{buff});
    }
    return result;
  }

  /**
   * Decodes a private RSA key into its components.
   *
   * @param buffer The buffer where the key is encoded.
   * @param offset The offset in the source buffer.
   * @param size The size of the data in the buffer.
   * @return Returns the decoded key components.
   */
  public final TElRSADecodedPrivateKey decodePrivateKey(byte[] buffer, int offset, int size) {
    TElRSADecodedPrivateKey result = new TElRSADecodedPrivateKey();
    result.N = SBUtils.emptyArray();
    result.E = SBUtils.emptyArray();
    result.D = SBUtils.emptyArray();
    result.P = SBUtils.emptyArray();
    result.Q = SBUtils.emptyArray();
    result.DP = SBUtils.emptyArray();
    result.DQ = SBUtils.emptyArray();
    result.QInv = SBUtils.emptyArray();

    // first pass determines the component sizes
    byte[][] nHolder = new byte[][]{result.N};
    int[] nSize = new int[]{0};
    byte[][] eHolder = new byte[][]{result.E};
    int[] eSize = new int[]{0};
    byte[][] dHolder = new byte[][]{result.D};
    int[] dSize = new int[]{0};
    byte[][] pHolder = new byte[][]{result.P};
    int[] pSize = new int[]{0};
    byte[][] qHolder = new byte[][]{result.Q};
    int[] qSize = new int[]{0};
    byte[][] dpHolder = new byte[][]{result.DP};
    int[] dpSize = new int[]{0};
    byte[][] dqHolder = new byte[][]{result.DQ};
    int[] dqSize = new int[]{0};
    byte[][] qInvHolder = new byte[][]{result.QInv};
    int[] qInvSize = new int[]{0};
    decodePrivateKey(buffer, offset, size, nHolder, 0, nSize, eHolder, 0, eSize, dHolder, 0, dSize, pHolder, 0, pSize,
      qHolder, 0, qSize, dpHolder, 0, dpSize, dqHolder, 0, dqSize, qInvHolder, 0, qInvSize);
    // Each component is resized to the length reported by the first pass. The second pass decodes
    // into buffers of exactly that size, and the final resize trims them to what it wrote.
    result.N = (byte[])system.fpc_setlength_dynarr_generic(nHolder[0], new byte[nSize[0]], false, true);
    result.E = (byte[])system.fpc_setlength_dynarr_generic(eHolder[0], new byte[eSize[0]], false, true);
    result.D = (byte[])system.fpc_setlength_dynarr_generic(dHolder[0], new byte[dSize[0]], false, true);
    result.P = (byte[])system.fpc_setlength_dynarr_generic(pHolder[0], new byte[pSize[0]], false, true);
    result.Q = (byte[])system.fpc_setlength_dynarr_generic(qHolder[0], new byte[qSize[0]], false, true);
    result.DP = (byte[])system.fpc_setlength_dynarr_generic(dpHolder[0], new byte[dpSize[0]], false, true);
    result.DQ = (byte[])system.fpc_setlength_dynarr_generic(dqHolder[0], new byte[dqSize[0]], false, true);
    result.QInv = (byte[])system.fpc_setlength_dynarr_generic(qInvHolder[0], new byte[qInvSize[0]], false, true);

    // Fresh holders and size slots wrap the resized arrays for the second pass.
    nHolder = new byte[][]{result.N};
    nSize = new int[]{nSize[0]};
    eHolder = new byte[][]{result.E};
    eSize = new int[]{eSize[0]};
    dHolder = new byte[][]{result.D};
    dSize = new int[]{dSize[0]};
    pHolder = new byte[][]{result.P};
    pSize = new int[]{pSize[0]};
    qHolder = new byte[][]{result.Q};
    qSize = new int[]{qSize[0]};
    dpHolder = new byte[][]{result.DP};
    dpSize = new int[]{dpSize[0]};
    dqHolder = new byte[][]{result.DQ};
    dqSize = new int[]{dqSize[0]};
    qInvHolder = new byte[][]{result.QInv};
    qInvSize = new int[]{qInvSize[0]};
    decodePrivateKey(buffer, offset, size, nHolder, 0, nSize, eHolder, 0, eSize, dHolder, 0, dSize, pHolder, 0, pSize,
      qHolder, 0, qSize, dpHolder, 0, dpSize, dqHolder, 0, dqSize, qInvHolder, 0, qInvSize);
    result.N = (byte[])system.fpc_setlength_dynarr_generic(nHolder[0], new byte[nSize[0]], false, true);
    result.E = (byte[])system.fpc_setlength_dynarr_generic(eHolder[0], new byte[eSize[0]], false, true);
    result.D = (byte[])system.fpc_setlength_dynarr_generic(dHolder[0], new byte[dSize[0]], false, true);
    result.P = (byte[])system.fpc_setlength_dynarr_generic(pHolder[0], new byte[pSize[0]], false, true);
    result.Q = (byte[])system.fpc_setlength_dynarr_generic(qHolder[0], new byte[qSize[0]], false, true);
    result.DP = (byte[])system.fpc_setlength_dynarr_generic(dpHolder[0], new byte[dpSize[0]], false, true);
    result.DQ = (byte[])system.fpc_setlength_dynarr_generic(dqHolder[0], new byte[dqSize[0]], false, true);
    result.QInv = (byte[])system.fpc_setlength_dynarr_generic(qInvHolder[0], new byte[qInvSize[0]], false, true);
    return result;
  }

  /**
   * Builds the PKCS#1 DER-encoded private RSA key representation.
   *
   * @param m             Specifies the public modulus.
   * @param e             Specifies the public exponent.
   * @param d             Specifies the private exponent.
   * @param buff          Receives the encoded key.
   * @param buffSize      On input, the size of the receiving buffer; on return, the number of 
   *                      bytes written.
   * @return Returns <b>true</b> if the key has been encoded successfully.
   */
  public final boolean encodePrivateKey(byte[] m, byte[] e, byte[] d, byte[] buff, TSBInteger buffSize) {
    int[] LengthArray = new int[1];
    LengthArray[0] = buffSize.value;
    // buffSize goes in and out through a one-element array.
    boolean result = SBRSA.encodePrivateKey(m, e, d, new byte[][]{buff}, LengthArray);
    buffSize.value = LengthArray[0];
    return result;
  }

  /**
   * Builds DER-encoded public key information.
   *
   * <p><font face="Tahoma" size="2">The method encodes public RSA key parameters (public
   * modulus and public exponent) and places the result in the destination buffer.</font></p>
   *
   * @param m         Specifies the public modulus.
   * @param e         Specifies the public exponent.
   * @param algorithm Specifies the algorithm OID.
   * @param buff      Receives the encoded key.
   * @param buffSize  On input, the size of the receiving buffer; on output, the number of bytes 
   *                  encoded.
   * @param rawKey    Turns on the raw format encoding.
   * @return Returns <b>true</b> if the key has been encoded successfully.
   */
  public final boolean encodePublicKey(byte[] m, byte[] e, byte[] algorithm, byte[] buff, TSBInteger buffSize, boolean rawKey) {
    int[] LengthArray = new int[1];
    LengthArray[0] = buffSize.value;
    boolean TempBool = SBRSA.encodePublicKey(m, e, algorithm, new byte[][]{buff}, LengthArray, rawKey);
    buffSize.value = LengthArray[0];
    return TempBool;
  }

  /**
   * Compares this key with another RSA key.
   *
   * @param key       Another key material to compare with.
   * @param matchType If <b>true</b>, the public parameters are compared even when both keys are secret.
   * @return Returns <b>true</b> if the keys are equal.
   */
  @Override
  public boolean equals(TElKeyMaterial key, boolean matchType) {
    boolean result = false;
    boolean algsMatch = false;
    boolean modMatch = false;
    boolean exMatch = false;
    if (!(key instanceof TElRSAKeyMaterial)) {
      return false;
    }
    else if ((key.getCryptoKey().getIsPublic() != getCryptoKey().getIsPublic())) {
      // Keys that differ in public status never compare equal.
      return false;
    }
    else if (!getCryptoKey().getIsSecret() || !key.getCryptoKey().getIsSecret() || matchType) {
      // If either key lacks its secret part, or matchType is set, only public data are compared.
      // The order is MGF algorithm and key format, then modulus, then exponent, each step only if
      // the previous one matched. Two secret keys without matchType are left to the crypto key's
      // own comparison.
      TElRSAKeyMaterial rsaKey = (TElRSAKeyMaterial)key;
      algsMatch = (rsaKey.getMGFAlgorithm() == getMGFAlgorithm()) 
                 && (rsaKey.getKeyFormat().fpcOrdinal() == getKeyFormat().fpcOrdinal());
      byte[] mod1 = rsaKey.getM();
      byte[] mod2 = getM();
      if (algsMatch) {
        // A null array counts as length 0.
        int mod1_length = mod1 != null ? mod1.length : 0;
        int mod2_length = mod2 != null ? mod2.length : 0;
        modMatch = (mod2_length == mod1_length) && SBUtils.compareMem(mod2, 0, mod1, 0,mod2 != null ? mod2.length : 0);
      } else {
          modMatch = false;
      }
      byte[] exp1 = rsaKey.getE();
      byte[] exp2 = getE();
      if (modMatch) {
        int exp1_length = (exp1 != null ? exp1.length : 0); 
        int exp2_length = (exp2 != null ? exp2.length : 0);
        exMatch = (exp2_length == exp1_length) && SBUtils.compareMem(exp2, 0, exp1, 0, exp2 != null ? exp2.length : 0);
      } else {
        exMatch = false;
      }
      result = algsMatch && modMatch && exMatch;
      SBUtils.releaseArrays(new byte[][]{exp1}, new byte[][]{exp2});
    }
    else {
      result = getCryptoKey().equals(key.getCryptoKey(), false, null);
    }
    return result;
  }

  /**
   * Returns the size of the RSA key in bits.
   *
   * @return Returns the bit length of the RSA key.
   */
  @Override
  public int getBits() {
    return FCryptoKey.getBits();
  }

   /**
    * Represents a private exponent of the RSA secret key.
    *
    * @return Returns the private exponent of the RSA secret key.
    */
  public final byte[] getD() {
    return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_D), null);
  }

  /**
   * Represents a public exponent of this key.
   *
   * @return Returns the public exponent.
   */
  public final byte[] getE() {
    return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_E), null);
  }

  /**
   * Represents the hash algorithm of the current key.
   *
   * @return Returns the hash algorithm.
   */
  public final int getHashAlgorithm() {
    // The property holds an OID, which is mapped back to an algorithm code.
    return SBConstants.getHashAlgorithmByOID(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), null));
  }

  /**
   * Represents the key format.
   *
   * @return Returns the RSA key format.
   */
  public TSBRSAKeyFormat getKeyFormat() {
    TSBRSAKeyFormat result = TSBRSAKeyFormat.rsaPKCS1; 
    return FKeyFormat;
  }

  /**
   * Represents a public modulus of this key.
   *
   * @return Returns the public modulus.
   */
  public final byte[] getM() {
    return FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_M), null);
  }

  /**
   * Represents the mask generation function algorithm (RSA-OAEP and RSA-PSS).
   *
   * @return Returns the mask generation function algorithm.
   */
  public final int getMGFAlgorithm() {
    return SBConstants.getAlgorithmByOID(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM), null), false);
  }

  /**
   * Indicates if the key is saved with PEM encoding.
   *
   * @return Returns <b>true</b> if PEM encoding is used.
   */
  public boolean getPEMEncode() {
    return FPEMEncode;
  }

  /**
   * Represents a passphrase that is used to protect a private key.
   *
   * @return          Returns the current passphrase.
   */
  public String getPassphrase() {
    return FPassphrase;
  }

   /**
    * Represents a private exponent of this key.
    *
    * @return Returns the private exponent.
    */
  public final byte[] getPrivateExponent() {
    return this.getD();
  }

  /**
   * Represents a public exponent of this key.
   *
   * @return Returns the public exponent.
   */
  public final byte[] getPublicExponent() {
    return this.getE();
  }

  /**
   * Represents a public modulus of this key.
   *
   * @return Returns the public modulus.
   */
  public final byte[] getPublicModulus() {
    return this.getM();
  }

  /**
   * Represents whether to use raw format encoding.
   *
   * @return Returns <b>true</b> if the encoding is the raw format; returns <b>false</b> if not.
   */
  public final boolean getRawPublicKey() {
    return SBCryptoProvUtils.getBoolFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_RAWKEY), null), false);
  }

  /**
   * Represents the salt length (RSA-PSS).
   *
   * @return Returns the salt length.
   */
  public final int getSaltSize() {
    return SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SALT_SIZE), null), 0);
  }

  /**
   * Represents the RSA-OAEP label (tag) that is associated with this key.
   *
   * @return string representation of a label.
   */
  public final String getStrLabel() {
    return SBUtils.stringOfBytes(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STRLABEL), null));
  }

  /**
   * Represents the trailer field (RSA-PSS).
   *
   * @return Returns the value of the trailer field.
   */
  public final int getTrailerField() {
    return SBCryptoProvUtils.getIntegerPropFromBuffer(FCryptoKey.getKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_TRAILER_FIELD), null), 0);
  }

  /**
   * Returns if a public/secret key is valid.
   * 
   * @return Returns <b>true</b> if a public/secret key is valid.
   */
  @Override
  public boolean getValid() {
    return FCryptoKey.getIsValid();
  }

  /**
   * Generates a new RSA key pair.
   *
   * <p><font face="Tahoma" size="2">The method generates two keys (private and public) of the
   * specified length.</font></p>
   *
   * @param bits Key length in bits.
   */
  @Override
  public void internalGenerate(int bits) {
    TSBProgressFunc progressCallback = new TSBProgressFunc();
    // Progress goes to the working thread's progressHandler only when generation runs on one.
    // Otherwise an unbound callback is passed.
    if (FWorkingThread == null) {
      progressCallback = new TSBProgressFunc();
    } else {
      progressCallback = new TSBProgressFunc((TElPublicKeyMaterialWorkingThread)FWorkingThread, "progressHandler",
          new Class[]{long.class, long.class, TObject.class, TSBBoolean.class});
    }
    FCryptoKey.generate(bits, null, progressCallback, null);
  }

  /**
   * Loads the RSA key parameters from an XML source.
   *
   * <p><font face="Tahoma" size="2">This method loads the RSA key parameters from an XML
   * string and imports the corresponding public or secret RSA key.</font></p>
   *
   * @param xml XML string.
   */
  @Override
  public void loadFromXML(String xml) {
    byte[][] components;
    byte[] encodedKey = new byte[0];
    TSBInteger index = new TSBInteger();
    // first clear the existing key
    clear();
    // The order of names fixes the indices used below: 0 Modulus, 1 Exponent, 2 D, 3 P, 4 Q, 5 DP,
    // 6 DQ, 7 InverseQ.
    String[] names = new String[8];
    system.fpc_initialize_array_unicodestring(names, 0);
    names[0] = "Modulus";
    names[1] = "Exponent";
    names[2] = "D";
    names[3] = "P";
    names[4] = "Q";
    names[5] = "DP";
    names[6] = "DQ";
    names[7] = "InverseQ";
    components = SBPublicKeyCrypto.parseXmlString(xml, "RSAKeyValue", names);
    int components_length = components != null ? components.length : 0;
    // Modulus and Exponent are required. All other components may be empty.
    if ((components_length != 8) || ((components[0] != null ? components[0].length : 0) == 0)
        || ((components[1] != null ? components[1].length : 0) == 0)) {
      throw new EElPublicKeyCryptoError("Invalid XML string");
    }
    TSBInteger.assign(0).fpcDeepCopy(index);
    // Branches run from most to least complete. Any of DP, DQ or InverseQ selects the full
    // eight-part encoding. Otherwise P or Q lets the CRT values be computed, D alone gives a
    // three-part key, and neither gives a public key.
    if (((components[5] != null ? components[5].length : 0) > 0) || ((components[6] != null ? components[6].length : 0) > 0) || ((components[7] != null ? components[7].length : 0) > 0)) {
      // all CRT components are given
      byte[][] keyHolder = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder, 0);
      keyHolder[0] = encodedKey;
      int[] LengthArray = new int[]{0};
      // The first call, with a length of 0, reports the needed size. The second call encodes into
      // a buffer of that size.
      SBRSA.encodePrivateKey(components[0], components[1], components[2], components[3], components[4], components[5],
        components[6], components[7], keyHolder, LengthArray);
      int Length = LengthArray[0];
      encodedKey = (byte[])system.fpc_setlength_dynarr_generic(keyHolder[0], new byte[Length], false, true);
      byte[][] keyHolder2 = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder2, 0);
      keyHolder2[0] = encodedKey;
      int[] LengthArray2 = new int[]{Length};
      boolean encoded = SBRSA.encodePrivateKey(components[0], components[1], components[2], components[3], components[4],
        components[5], components[6], components[7], keyHolder2, LengthArray2);
      encodedKey = keyHolder2[0];
      if (!encoded) {
        throw new EElPublicKeyCryptoError("Invalid secret key");
      }
      FCryptoKey.importSecret(encodedKey, 0, LengthArray2[0], null);
    } else if (((components[3] != null ? components[3].length : 0) > 0) || ((components[4] != null ? components[4].length : 0) > 0)) {
      // the primes are given, the remaining CRT components are computed
      byte[] p = components[3];
      // With an empty buffer and index 0, this call only reports the required size into index. An
      // empty D makes the private exponent be derived from E, P and Q.
      encodePrivateKey(components[0], 0, components[0] != null ? components[0].length : 0,
        components[1], 0, components[1] != null ? components[1].length : 0,
        components[2], 0, components[2] != null ? components[2].length : 0,
        p, 0, p != null ? p.length : 0,
        components[4], 0, components[4] != null ? components[4].length : 0, encodedKey, 0, index);
      encodedKey = (byte[])system.fpc_setlength_dynarr_generic(encodedKey, new byte[TSBInteger.assign(index)], false, true);
      if (!encodePrivateKey(components[0], 0, components[0] != null ? components[0].length : 0,
        components[1], 0, components[1] != null ? components[1].length : 0,
        components[2], 0, components[2] != null ? components[2].length : 0,
        components[3], 0, components[3] != null ? components[3].length : 0,
        components[4], 0, components[4] != null ? components[4].length : 0, encodedKey, 0, index)) {
        throw new EElPublicKeyCryptoError("Invalid secret key");
      }
      FCryptoKey.importSecret(encodedKey, 0, TSBInteger.assign(index), null);
    } else if ((components[2] != null ? components[2].length : 0) > 0) {
      byte[][] keyHolder = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder, 0);
      keyHolder[0] = encodedKey;
      int[] LengthArray = new int[]{0};
      SBRSA.encodePrivateKey(components[0], components[1], components[2], keyHolder, LengthArray);
      int Length = LengthArray[0];
      encodedKey = (byte[])system.fpc_setlength_dynarr_generic(keyHolder[0], new byte[Length], false, true);
      byte[][] keyHolder2 = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder2, 0);
      keyHolder2[0] = encodedKey;
      int[] LengthArray2 = new int[]{Length};
      boolean encoded = SBRSA.encodePrivateKey(components[0], components[1], components[2], keyHolder2, LengthArray2);
      encodedKey = keyHolder2[0];
      if (!encoded) {
        throw new EElPublicKeyCryptoError("Invalid secret key");
      }
      FCryptoKey.importSecret(encodedKey, 0, LengthArray2[0], null);
    } else {
      byte[][] keyHolder = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder, 0);
      keyHolder[0] = encodedKey;
      int[] LengthArray = new int[]{0};
      SBRSA.encodePublicKey(components[0], components[1], TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION),
        keyHolder, LengthArray, false);
      int Length = LengthArray[0];
      encodedKey = (byte[])system.fpc_setlength_dynarr_generic(keyHolder[0], new byte[Length], false, true);
      byte[][] keyHolder2 = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder2, 0);
      keyHolder2[0] = encodedKey;
      int[] LengthArray2 = new int[]{Length};
      boolean encoded = SBRSA.encodePublicKey(components[0], components[1],
        TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION), keyHolder2, LengthArray2, false);
      encodedKey = keyHolder2[0];
      if (!encoded) {
        throw new EElPublicKeyCryptoError("Invalid public key");
      }
      FCryptoKey.importPublic(encodedKey, 0, LengthArray2[0], null);
    }
    SBUtils.releaseArray(new byte[][]{encodedKey});
  }

  /**
   * Loads the RSA algorithm parameters.
   *
   * <p><font face="Tahoma" size="2">The routine loads the key algorithm parameters from an
   * algorithm identifier.</font></p>
   *
   * @param identifier Algorithm identifier.
   */
  @Override
  public void loadParameters(TElAlgorithmIdentifier identifier) {
    // A plain RSA identifier only sets the format. Hash, MGF, salt and label already on the key
    // stay as they are.
    if (identifier instanceof TElRSAAlgorithmIdentifier) {
      setKeyFormat(TSBRSAKeyFormat.rsaPKCS1);
    } 
    else if (identifier instanceof TElRSAPSSAlgorithmIdentifier) {
      setKeyFormat(TSBRSAKeyFormat.rsaPSS);
      TElRSAPSSAlgorithmIdentifier aid = (TElRSAPSSAlgorithmIdentifier)identifier;
      setHashAlgorithm(aid.getHashAlgorithm());
      setMGFAlgorithm(aid.getMGF());
      setSaltSize(aid.getSaltSize());
      setTrailerField(aid.getTrailerField());
    } 
    else if (identifier instanceof TElRSAOAEPAlgorithmIdentifier) {
      // OAEP identifiers carry no salt or trailer, so those properties keep their current values.
      setKeyFormat(TSBRSAKeyFormat.rsaOAEP);
      TElRSAOAEPAlgorithmIdentifier aid = (TElRSAOAEPAlgorithmIdentifier)identifier;
      setHashAlgorithm(aid.getHashAlgorithm());
      setMGFAlgorithm(aid.getMGF());
      setStrLabel(aid.getStrLabel());
    } 
    else {
      throw new EElPublicKeyCryptoError("Invalid key parameters");
    }
  }

  /**
   * Loads a public RSA key from a memory buffer.
   *
   * <p><font face="Tahoma" size="2">This method loads a public RSA key from a memory buffer.
   * PEM-encoded data is detected and decoded automatically.</font></p>
   *
   * @param buffer A buffer that contains the public RSA key.
   * @param offset The offset in the source buffer.
   * @param size The size of the buffer.
   */
  @Override
  public void loadPublic(byte[] buffer, int offset, int size) {
    byte[] key = new byte[0];
    byte[] buf = new byte[0];
    // reset clears the PEM flag and formats but keeps the passphrase, which the PEM decoder uses.
    reset();
    if (!isPEM(buffer, offset, size)) { //loading from DER
      // DER input is copied so that the key starts at index 0 for importPublic.
      key = (byte[])system.fpc_setlength_dynarr_generic(key, new byte[size], false, true);
      SBUtils.sbMove(buffer, offset, key, 0, size);
    } 
    else {
      buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[size], false, true);
      SBUtils.sbMove(buffer, offset, buf, 0, size);
      byte[][] keyHolder = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder, 0);
      keyHolder[0] = key;
      int[] LengthArray = new int[1];
      LengthArray[0] = 0;
      String[] StringArray = new String[1];
      system.fpc_initialize_array_unicodestring(StringArray, 0);
      StringArray[0] = "";
      // The first decode, with a length of 0, only learns the decoded length and header. The
      // second decode fills a buffer of that size.
      SBPEM.decode(buf, keyHolder, FPassphrase, LengthArray, StringArray);
      int Length = LengthArray[0];
      String header = StringArray[0];
      key = (byte[])system.fpc_setlength_dynarr_generic(keyHolder[0], new byte[Length], false, true);
      byte[][] keyHolder2 = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder2, 0);
      keyHolder2[0] = key;
      int[] LengthArray2 = new int[1];
      LengthArray2[0] = Length;
      String[] StringArray2 = new String[1];
      system.fpc_initialize_array_unicodestring(StringArray2, 0);
      StringArray2[0] = header;
      int status = SBPEM.decode(buf, keyHolder2, FPassphrase, LengthArray2, StringArray2);
      key = keyHolder2[0];
      // size now holds the decoded DER length, not the length of the PEM text.
      size = LengthArray2[0];
      SBUtils.releaseArray(new byte[][]{buf});
      if (status != 0) {
        throw new EElPublicKeyCryptoError("Invalid PEM data");
      }
    }
    FCryptoKey.importPublic(key, 0, size, null);
  }

  /**
   * Loads a public RSA key from a buffer.
   *
   * @param modulus              Public modulus buffer.
   * @param modulusOffset        The offset in the modulus buffer.
   * @param modulusSize          The size of the modulus buffer.
   * @param publicExponent       Public exponent buffer.
   * @param publicExponentOffset The offset in the public exponent buffer.
   * @param publicExponentSize   The size of the public exponent buffer.
   */
  public final void loadPublic(byte[] modulus, int modulusOffset, int modulusSize, byte[] publicExponent, int publicExponentOffset, int publicExponentSize) {
    byte[] result = new byte[0];
    // The parts are wrapped into an rsaEncryption public key structure and loaded through the DER
    // path of loadPublic. The encoding runs twice, the first time only to learn the length.
    byte[] m = SBUtils.cloneArray(modulus, modulusOffset, modulusSize);
    byte[] e = SBUtils.cloneArray(publicExponent, publicExponentOffset, publicExponentSize);
    byte[] alg = TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION);
    byte[][] resultHolder = new byte[1][];
    system.fpc_initialize_array_dynarr(resultHolder, 0);
    resultHolder[0] = result;
    int[] LengthArray = new int[1];
    LengthArray[0] = 0;
    SBRSA.encodePublicKey(m, e, alg, resultHolder, LengthArray, false);
    int Length = LengthArray[0];
    result = (byte[])system.fpc_setlength_dynarr_generic(resultHolder[0], new byte[Length], false, true);
    m = SBUtils.cloneArray(modulus, modulusOffset, modulusSize);
    e = SBUtils.cloneArray(publicExponent, publicExponentOffset, publicExponentSize);
    alg = TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION);
    byte[][] resultHolder2 = new byte[1][];
    system.fpc_initialize_array_dynarr(resultHolder2, 0);
    resultHolder2[0] = result;
    int[] LengthArray2 = new int[1];
    LengthArray2[0] = Length;
    SBRSA.encodePublicKey(m, e, alg, resultHolder2, LengthArray2, false);
    result = resultHolder2[0];
    Length = LengthArray2[0];
    loadPublic(result, 0, Length);
    SBUtils.releaseArray(new byte[][]{result});
  }

  /**
   * Loads a secret RSA key from a buffer.
   *
   * <p><font face="Tahoma" size="2">This method loads a secret RSA key from a buffer, holding
   * a secret RSA key in PKCS#8 or PKCS#1 format. PEM-encoded data is
   * detected and decoded automatically.</font></p>
   *
   * @param buffer A buffer that contains the secret RSA key.
   * @param offset The offset in the source buffer.
   * @param size The size of the buffer.
   */
  @Override
  public void loadSecret(byte[] buffer, int offset, int size) {
    TElPKCS8PrivateKey p8;
    boolean p8Holder;
    TSBInteger hashAlg = new TSBInteger();
    TSBInteger mgf = new TSBInteger();
    TSBInteger mgfHash = new TSBInteger();
    TSBInteger saltLen = new TSBInteger();
    TSBInteger trailer = new TSBInteger();
    TSBString label = new TSBString();
    byte[] key = new byte[0];
    byte[] buf = new byte[0];
    reset();
    //rsa-oaep and rsa-pss params
    TSBInteger.assign(0).fpcDeepCopy(hashAlg);
    TSBInteger.assign(0).fpcDeepCopy(mgf);
    TSBInteger.assign(0).fpcDeepCopy(mgfHash);
    TSBInteger.assign(0).fpcDeepCopy(saltLen);
    TSBInteger.assign(0).fpcDeepCopy(trailer);
    
    // These are the values for a bare PKCS#1 key. The PKCS#8 branch below overrides them.
    FKeyFormat = TSBRSAKeyFormat.rsaPKCS1;
    FStoreFormat = TSBKeyStoreFormat.ksfRaw;
    if (!isPEM(buffer, offset, size)) { //loading from DER
      key = (byte[])system.fpc_setlength_dynarr_generic(key, new byte[size], false, true);
      SBUtils.sbMove(buffer, offset, key, 0, size);
    } else {
      buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[size], false, true);
      SBUtils.sbMove(buffer, offset, buf, 0, size);
      byte[][] keyHolder = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder, 0);
      keyHolder[0] = key;
      int[] LengthArray = new int[1];
      LengthArray[0] = 0;
      String[] StringArray = new String[1];
      system.fpc_initialize_array_unicodestring(StringArray, 0);
      StringArray[0] = "";
      SBPEM.decode(buf, keyHolder, FPassphrase, LengthArray, StringArray);
      int Length = LengthArray[0];
      String header = StringArray[0];
      key = (byte[])system.fpc_setlength_dynarr_generic(keyHolder[0], new byte[Length], false, true);
      byte[][] keyHolder2 = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder2, 0);
      keyHolder2[0] = key;
      int[] LengthArray2 = new int[1];
      LengthArray2[0] = Length;
      String[] StringArray2 = new String[1];
      system.fpc_initialize_array_unicodestring(StringArray2, 0);
      StringArray2[0] = header;
      int status = SBPEM.decode(buf, keyHolder2, FPassphrase, LengthArray2, StringArray2);
      key = keyHolder2[0];
      size = LengthArray2[0];
      SBUtils.releaseArray(new byte[][]{buf}, true);
      if (status != 0) {
        // PEM status 7426 is reported as a wrong passphrase; every other nonzero status is
        // reported as bad PEM data.
        if (status >= 7426 && status == 7426) {
          throw new EElPublicKeyCryptoError("Invalid passphrase");
        }
        throw new EElPublicKeyCryptoError("Invalid PEM data");
      }
    }
    
    p8Holder = false;
    p8 = new TElPKCS8PrivateKey();
    try
    {
      // The data are tried as PKCS#8 first. Status 8964 throws as a wrong passphrase. Any other
      // failure falls through, and the bytes are imported as a raw key after the finally.
      int status = p8.loadFromBuffer(key, 0, size, FPassphrase);
      if (status != 0) {
        if (status == 8964) {
          throw new EElPublicKeyCryptoError("Invalid passphrase");
        }
      } 
      else {
        // 0: plain RSA, 11: RSA-PSS, 12: RSA-OAEP
        int alg = SBConstants.getPKAlgorithmByOID(p8.getKeyAlgorithm());
        if ((alg != 0) && (alg != 11) && (alg != 12)) {
          throw new EElPublicKeyCryptoError("Unsupported algorithm: %s");
        }
        byte[] keyMaterial = p8.getKeyMaterial();
        size = keyMaterial != null ? keyMaterial.length : 0;
        key = (byte[])system.fpc_setlength_dynarr_generic(key, new byte[size], false, true);
        SBUtils.sbMove(p8.getKeyMaterial(), 0, key, 0, size);
        FCryptoKey.importSecret(key, 0, size, null);
        // OAEP stores only the label and hash; PSS stores only the salt size and hash. The MGF,
        // MGF hash and trailer read here are not applied to the key.
        if (alg == 12) {
          readOAEPParams(this.getClass(), p8.getKeyAlgorithmParams(), 0, p8.getKeyAlgorithmParams() != null ? p8.getKeyAlgorithmParams().length : 0, hashAlg, mgfHash, label);
          setStrLabel(TSBString.assign(label));
          setHashAlgorithm(TSBInteger.assign(hashAlg));

          FKeyFormat = TSBRSAKeyFormat.rsaOAEP;
        } 
        else if (alg == 11) {
          readPSSParams(this.getClass(), p8.getKeyAlgorithmParams(), 0, p8.getKeyAlgorithmParams() != null ? p8.getKeyAlgorithmParams().length : 0, hashAlg, saltLen, mgf, mgfHash, trailer);
          setSaltSize(TSBInteger.assign(saltLen));
          setHashAlgorithm(TSBInteger.assign(hashAlg));

          FKeyFormat = TSBRSAKeyFormat.rsaPSS;
        }
        FStoreFormat = TSBKeyStoreFormat.ksfPKCS8;
        // Marks the key as imported, so it is not imported a second time below.
        p8Holder = true;
      }
    }
    finally
    {
      // p8 is freed on every path, including the exceptions thrown above.
      Object[] keyHolder = new Object[1];
      keyHolder[0] = p8;
      SBUtils.freeAndNil(keyHolder);
      p8 = (TElPKCS8PrivateKey) keyHolder[0];
    }
    if (!p8Holder) {
      FCryptoKey.importSecret(key, 0, size, null);
    }
  }

  /**
   * Checks whether the given key material matches this key.
   * 
   * @param cert Another key material.
   * @return Returns <b>true</b> if the key materials match.
   */
  @Override
  public boolean matches(TElKeyMaterial cert) {
    if (!(cert instanceof TElRSAKeyMaterial)) {
      return false;
    } else {
      return getCryptoKey().matches(cert.getCryptoKey(), null);
    }
  }

   /**
    * Resets the key data to default values.
    */
  public final void reset() {
    // Leaves the passphrase and the crypto key untouched. Constructors call it before FCryptoKey
    // exists.
    FPEMEncode = false;
    FKeyFormat = TSBRSAKeyFormat.rsaPKCS1;
    FStoreFormat = TSBKeyStoreFormat.ksfRaw;
  }

  /**
   * Saves algorithm parameters for the key.
   * 
   * @param identifier An algorithm identifier to save the parameters to.
   */
  @Override
  public void saveParameters(TElAlgorithmIdentifier identifier) {
    if (identifier instanceof TElRSAAlgorithmIdentifier) {
      // do nothing
    }
    else if (identifier instanceof TElRSAPSSAlgorithmIdentifier) {
      TElRSAPSSAlgorithmIdentifier aid = (TElRSAPSSAlgorithmIdentifier)identifier;
      aid.setHashAlgorithm(getHashAlgorithm());
      aid.setMGF(getMGFAlgorithm());
      // The key keeps a single hash property, so the MGF hash is always written as the key's hash
      // algorithm.
      aid.setMGFHashAlgorithm(getHashAlgorithm());
      aid.setSaltSize(getSaltSize());
      aid.setTrailerField(getTrailerField());
    }
    else if (identifier instanceof TElRSAOAEPAlgorithmIdentifier) {
      TElRSAOAEPAlgorithmIdentifier aid = (TElRSAOAEPAlgorithmIdentifier)identifier;
      aid.setHashAlgorithm(getHashAlgorithm());
      aid.setMGF(getMGFAlgorithm());
      aid.setMGFHashAlgorithm(getHashAlgorithm());
      aid.setStrLabel(getStrLabel());
    }
    else {
      throw new EElPublicKeyCryptoError("Invalid key parameters");
    }
  }

  /**
   * Saves a public key to buffer.
   *  
   * <p><font face="Tahoma" size="2">Use this method to save a public key to a buffer. Depending on
   * current PEMEncode property's value, this may be done either in DER or
   * PEM format.</font></p>
   *
   * <p><font face="Tahoma" size="2">Note that if you pass a zero value in the size variable, no
   * data will be written to your buffer, but this variable will receive the
   * size required to store data.</font></p>
   *
   * @param buff      Output buffer.
   * @param offset     The offset in the destination buffer.
   * @param size  On input, the size of the buffer; on output it receives the actual number of
   *              bytes written.
   */
  @Override
  public void savePublic(byte[] buff, int offset, TSBInteger size) {
    byte[] pKey = new byte[0];
    byte[] pKey2 = new byte[0];
    TSBInteger zSize = new TSBInteger();
    TSBInteger.assign(0).fpcDeepCopy(zSize);
    {
      byte[][] keyHolder = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder, 0);
      keyHolder[0] = pKey;
      int[] LengthArray = new int[1];
      LengthArray[0] = zSize.value;
      // Export twice: a length of 0 learns the size, and the second call fills pKey2, which is
      // then trimmed to the written length.
      FCryptoKey.exportPublic(keyHolder, 0, LengthArray, null);
      pKey = keyHolder[0];
      zSize.value = LengthArray[0];
    }
    pKey2 = (byte[])system.fpc_setlength_dynarr_generic(pKey2, new byte[zSize.value], false, true);
    {
      byte[][] keyHolder2 = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder2, 0);
      keyHolder2[0] = pKey2;
      int[] LengthArray2 = new int[1];
      LengthArray2[0] = zSize.value;
      FCryptoKey.exportPublic(keyHolder2, 0, LengthArray2, null);
      pKey2 = keyHolder2[0];
      zSize.value = LengthArray2[0];
    }
    pKey2 = (byte[])system.fpc_setlength_dynarr_generic(pKey2, new byte[zSize.value], false, true);
    if (!getPEMEncode()) {
      // A size of 0 is a size query: it receives the DER length and nothing is written. A smaller
      // nonzero size throws; a larger one is set to the exact length.
      if (!TSBInteger.equal(size, 0)) { //DER format
        if (TSBInteger.lower(size,pKey2 != null ? pKey2.length : 0)) {
          throw new EElPublicKeyCryptoError("Output buffer is too small");
        }
        TSBInteger.assign(pKey2 != null ? pKey2.length : 0).fpcDeepCopy(size);
        SBUtils.sbMove(pKey2, 0, buff, offset, TSBInteger.assign(size));
      } else {
        TSBInteger.assign(pKey2 != null ? pKey2.length : 0).fpcDeepCopy(size);
      }
    } else { //PEM format
      // A first encode with a length of 0 gives the PEM length in zSize. Example: if 450 bytes are
      // needed, size 0 returns 450 with nothing written, size 400 throws, and size 512 writes 450
      // bytes and sets size to 450.
      TSBInteger.assign(0).fpcDeepCopy(zSize);
      {
        byte[][] pemHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(pemHolder, 0);
        pemHolder[0] = pKey;
        int[] LengthArray3 = new int[1];
        LengthArray3[0] = zSize.value;
        SBPEM.encode(pKey2, pemHolder, LengthArray3, "PUBLIC KEY", false, "");
        pKey = pemHolder[0];
        zSize.value = LengthArray3[0];
      }
      if (TSBInteger.lower_or_equal(zSize, size)) {
        pKey = (byte[])system.fpc_setlength_dynarr_generic(pKey, new byte[TSBInteger.assign(size)], false, true);
        byte[][] pemHolder2 = new byte[1][];
        system.fpc_initialize_array_dynarr(pemHolder2, 0);
        pemHolder2[0] = pKey;
        int[] LengthArray4 = new int[1];
        LengthArray4[0] = size.value;
        boolean result = SBPEM.encode(pKey2, pemHolder2, LengthArray4, "PUBLIC KEY", false, "");
        pKey = pemHolder2[0];
        size.value = LengthArray4[0];
        if (!result) {
          throw new EElPublicKeyCryptoError("PEM write error");
        } else {
          SBUtils.sbMove(pKey, 0, buff, offset, TSBInteger.assign(size));
          SBUtils.releaseArray(new byte[][]{pKey});
        }
      } 
      else {
        if (!TSBInteger.equal(size, 0)) {
          throw new EElPublicKeyCryptoError("Output buffer is too small");
        } 
        else {
          zSize.fpcDeepCopy(size);
        }
      }
    }
  }

  /**
   * Saves a secret key to a buffer.
   *
   * <p><font face="Tahoma" size="2">Use this method to save a secret key to a buffer. This
   * operation may be done in DER, PEM and PKCS#8 formats; the
   * PEMEncode property and the key store format control the format used.</font></p>
   *
   * <p><font face="Tahoma" size="2">Note that if you pass a zero value in the size variable, no
   * data will be written to your buffer, but this variable will receive the
   * size required to store data.</font></p>
   *
   * @param buff      Output buffer.
   * @param offset     The offset in the destination buffer.
   * @param size  On input, the size of the buffer; on output it receives the actual number of
   *              bytes written.
   */
  @Override
  public void saveSecret(byte[] buff, int offset, TSBInteger size) {
    byte[] pKey = new byte[0];
    byte[] pKey2 = new byte[0];
    TSBInteger zSize = new TSBInteger();
    TSBInteger.assign(0).fpcDeepCopy(zSize);
    {
      byte[][] keyHolder = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder, 0);
      keyHolder[0] = pKey;
      int[] LengthArray = new int[1];
      LengthArray[0] = zSize.value;
      FCryptoKey.exportSecret(keyHolder, 0, LengthArray, null);
      pKey = keyHolder[0];
      zSize.value = LengthArray[0];
    }
    pKey2 = (byte[])system.fpc_setlength_dynarr_generic(pKey2, new byte[TSBInteger.assign(zSize)], false, true);
    {
      byte[][] keyHolder2 = new byte[1][];
      system.fpc_initialize_array_dynarr(keyHolder2, 0);
      keyHolder2[0] = pKey2;
      int[] LengthArray2 = new int[1];
      LengthArray2[0] = zSize.value;
      FCryptoKey.exportSecret(keyHolder2, 0, LengthArray2, null);
      pKey2 = keyHolder2[0];
      zSize.value = LengthArray2[0];
    }
    pKey2 = (byte[])system.fpc_setlength_dynarr_generic(pKey2, new byte[TSBInteger.assign(zSize)], false, true);
    // Store format ordinal 1 wraps the exported key in PKCS#8. The key format ordinal picks the
    // algorithm: 1 is OAEP, 2 is PSS, anything else is plain RSA with NULL parameters.
    if (FStoreFormat.fpcOrdinal() == 1) {
      TElPKCS8PrivateKey pk8 = new TElPKCS8PrivateKey();
      pk8.setUseNewFeatures(true);
      pk8.setSymmetricAlgorithm(28675);
      pk8.setKeyMaterial(pKey2);
      if (FKeyFormat.fpcOrdinal() == 1) {
        pk8.setKeyAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAOAEP));
        // The OAEP MGF hash is the key's hash algorithm.
        pk8.setKeyAlgorithmParams(writeOAEPParams(this.getClass(), getHashAlgorithm(), getHashAlgorithm(), getStrLabel()));
      } 
      else if (FKeyFormat.fpcOrdinal() == 2) {
        pk8.setKeyAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAPSS));
        // PSS parameters are written with MGF 513 and trailer 1, so writePSSParams leaves the
        // trailer out.
        pk8.setKeyAlgorithmParams(writePSSParams(this.getClass(), getHashAlgorithm(), getSaltSize(), 513, 1));
      } 
      else {
        pk8.setKeyAlgorithm(TByteArrayConst.assign(SBConstants.SB_OID_RSAENCRYPTION));
        pk8.setKeyAlgorithmParams(SBASN1.writeNULL());
      }
      TSBInteger.assign(0).fpcDeepCopy(zSize);
      int[] LengthArray3 = new int[1];
      LengthArray3[0] = zSize.value;
      // Two-pass save: a length of 0 learns the size, and the second call fills pKey2.
      pk8.saveToBuffer(pKey2, 0, LengthArray3, FPassphrase, false);
      zSize.value = LengthArray3[0];
      pKey2 = (byte[])system.fpc_setlength_dynarr_generic(pKey2, new byte[TSBInteger.assign(zSize)], false, true);
      int[] LengthArray4 = new int[1];
      LengthArray4[0] = zSize.value;
      pk8.saveToBuffer(pKey2, 0, LengthArray4, FPassphrase, false);
      zSize.value = LengthArray4[0];
      pKey2 = (byte[])system.fpc_setlength_dynarr_generic(pKey2, new byte[TSBInteger.assign(zSize)], false, true);
    }
    // Size handling matches savePublic: a size of 0 queries the length, and a smaller size throws.
    if (!getPEMEncode()) {
      if (!TSBInteger.equal(size, 0)) { //DER format
        if (TSBInteger.lower(size,pKey2 != null ? pKey2.length : 0)) {
          throw new EElPublicKeyCryptoError("Output buffer is too small");
        }      
        TSBInteger.assign(pKey2 != null ? pKey2.length : 0).fpcDeepCopy(size);
        SBUtils.sbMove(pKey2, 0, buff, offset, TSBInteger.assign(size));
      } else {
        TSBInteger.assign(pKey2 != null ? pKey2.length : 0).fpcDeepCopy(size);
      }
    } else { //PEM format
      TSBInteger.assign(0).fpcDeepCopy(zSize);
      // PEM output is encrypted only when a non-empty passphrase is set.
      boolean encrypt = (FPassphrase != null ? FPassphrase.length() : 0) > 0;
      {
        byte[][] pemHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(pemHolder, 0);
        pemHolder[0] = pKey;
        int[] LengthArray5 = new int[1];
        LengthArray5[0] = zSize.value;
        SBPEM.encode(pKey2, pemHolder, LengthArray5, "RSA PRIVATE KEY", encrypt, FPassphrase);
        pKey = pemHolder[0];
        zSize.value = LengthArray5[0];
      }
      if (TSBInteger.lower_or_equal(zSize, size)) {
        pKey = (byte[])system.fpc_setlength_dynarr_generic(pKey, new byte[TSBInteger.assign(size)], false, true);
        byte[][] pemHolder2 = new byte[1][];
        system.fpc_initialize_array_dynarr(pemHolder2, 0);
        pemHolder2[0] = pKey;
        int[] LengthArray6 = new int[1];
        LengthArray6[0] = size.value;
        boolean result2 = SBPEM.encode(pKey2, pemHolder2, LengthArray6, "RSA PRIVATE KEY", encrypt, FPassphrase);
        pKey = pemHolder2[0];
        size.value = LengthArray6[0];
        if (!result2) {
          throw new EElPublicKeyCryptoError("PEM write error");
        }
        else {
          SBUtils.sbMove(pKey, 0, buff, offset, TSBInteger.assign(size));
          SBUtils.releaseArray(new byte[][]{pKey});
        }
      } 
      else {
        if (!TSBInteger.equal(size, 0)) {
          throw new EElPublicKeyCryptoError("Output buffer is too small");
        } 
        else {
          zSize.fpcDeepCopy(size);
        }
      }
    }
  }

  /**
   * Saves the private and/or public RSA key parameters in XML format.
   *
   * <p><font face="Tahoma" size="2">This method saves the exponent and modulus of the public RSA
   * key, as well as the additional RSA key components, if exist,
   * to an XML-format string.</font></p>
   *
   * @param savePrivate Specifies whether the private key parameters should be saved.
   * @return XML string.
   */
  @Override
  public String saveToXML(boolean savePrivate) {
    String result;
    byte[] keyModulus = new byte[0];
    byte[] keyExponent = new byte[0];
    byte[] keyD = new byte[0];
    byte[] keyP = new byte[0];
    byte[] keyQ = new byte[0];
    byte[] keyDP = new byte[0];
    byte[] keyDQ = new byte[0];
    byte[] keyQInv = new byte[0];
    result = "";
    // Without savePrivate, or without a secret key, only the public parts are written. An empty
    // string is returned when there is no public key either.
    if (!savePrivate || !getSecretKey()) {
      if (getPublicKey()) {
        result = SBStrUtils.format("<RSAKeyValue><Modulus>%s</Modulus><Exponent>%s</Exponent></RSAKeyValue>",
             new Object[]{SBPublicKeyCrypto.convertToBase64String(getPublicModulus()),
             SBPublicKeyCrypto.convertToBase64String(getPublicExponent())});
      }
    }
    else {
      byte[] secretKey = new byte[0];
      byte[][] secretHolder = new byte[1][];
      system.fpc_initialize_array_dynarr(secretHolder, 0);
      secretHolder[0] = secretKey;
      int[] LengthArray = new int[1];
      LengthArray[0] = 0;
      // Export twice, first to learn the length and then to fill the secret key. An empty export
      // throws.
      FCryptoKey.exportSecret(secretHolder, 0, LengthArray, null);
      int Length = LengthArray[0];
      secretKey = (byte[])system.fpc_setlength_dynarr_generic(secretHolder[0], new byte[Length], false, true);
      byte[][] secretHolder2 = new byte[1][];
      system.fpc_initialize_array_dynarr(secretHolder2, 0);
      secretHolder2[0] = secretKey;
      int[] LengthArray2 = new int[1];
      LengthArray2[0] = Length;
      FCryptoKey.exportSecret(secretHolder2, 0, LengthArray2, null);
      Length = LengthArray2[0];
      secretKey = (byte[])system.fpc_setlength_dynarr_generic(secretHolder2[0], new byte[Length], false, true);
      if (Length <= 0) {
        throw new EElPublicKeyCryptoError("Invalid secret key");
      }
      byte[][] buf = new byte[1][];
      system.fpc_initialize_array_dynarr(buf, 0);
      buf[0] = keyModulus;
      int[] LengthArray3 = new int[1];
      LengthArray3[0] = 0;
      byte[][] buf2 = new byte[1][];
      system.fpc_initialize_array_dynarr(buf2, 0);
      buf2[0] = keyExponent;
      int[] LengthArray4 = new int[1];
      LengthArray4[0] = 0;
      byte[][] buf3 = new byte[1][];
      system.fpc_initialize_array_dynarr(buf3, 0);
      buf3[0] = keyD;
      int[] LengthArray5 = new int[1];
      LengthArray5[0] = 0;
      byte[][] buf4 = new byte[1][];
      system.fpc_initialize_array_dynarr(buf4, 0);
      buf4[0] = keyP;
      int[] LengthArray6 = new int[1];
      LengthArray6[0] = 0;
      byte[][] buf5 = new byte[1][];
      system.fpc_initialize_array_dynarr(buf5, 0);
      buf5[0] = keyQ;
      int[] LengthArray7 = new int[1];
      LengthArray7[0] = 0;
      byte[][] buf6 = new byte[1][];
      system.fpc_initialize_array_dynarr(buf6, 0);
      buf6[0] = keyDP;
      int[] LengthArray8 = new int[1];
      LengthArray8[0] = 0;
      byte[][] buf7 = new byte[1][];
      system.fpc_initialize_array_dynarr(buf7, 0);
      buf7[0] = keyDQ;
      int[] LengthArray9 = new int[1];
      LengthArray9[0] = 0;
      byte[][] buf8 = new byte[1][];
      system.fpc_initialize_array_dynarr(buf8, 0);
      buf8[0] = keyQInv;
      int[] LengthArray10 = new int[1];
      LengthArray10[0] = 0;
      // The first decode, with every size at 0, only learns each component's length.
      SBRSA.decodePrivateKey(secretKey, buf, LengthArray3,
        buf2, LengthArray4,
        buf3, LengthArray5,
        buf4, LengthArray6,
        buf5, LengthArray7,
        buf6, LengthArray8,
        buf7, LengthArray9,
        buf8, LengthArray10);
      keyModulus = buf[0];
      int keyModulus_size = LengthArray3[0];
      keyExponent = buf2[0];
      int keyExponent_size = LengthArray4[0];
      keyD = buf3[0];
      int keyD_size = LengthArray5[0];
      keyP = buf4[0];
      int keyP_size = LengthArray6[0];
      keyQ = buf5[0];
      int keyQ_size = LengthArray7[0];
      keyDP = buf6[0];
      int keyDP_size = LengthArray8[0];
      keyDQ = buf7[0];
      int keyDQ_size = LengthArray9[0];
      keyQInv = buf8[0];
      int keyQInv_size = LengthArray10[0];
      keyModulus = (byte[])system.fpc_setlength_dynarr_generic(keyModulus, new byte[keyModulus_size], false, true);
      keyExponent = (byte[])system.fpc_setlength_dynarr_generic(keyExponent, new byte[keyExponent_size], false, true);
      keyD = (byte[])system.fpc_setlength_dynarr_generic(keyD, new byte[keyD_size], false, true);
      keyP = (byte[])system.fpc_setlength_dynarr_generic(keyP, new byte[keyP_size], false, true);
      keyQ = (byte[])system.fpc_setlength_dynarr_generic(keyQ, new byte[keyQ_size], false, true);
      keyDP = (byte[])system.fpc_setlength_dynarr_generic(keyDP, new byte[keyDP_size], false, true);
      keyDQ = (byte[])system.fpc_setlength_dynarr_generic(keyDQ, new byte[keyDQ_size], false, true);
      keyQInv = (byte[])system.fpc_setlength_dynarr_generic(keyQInv, new byte[keyQInv_size], false, true);
      {
        byte[][] modulusHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(modulusHolder, 0);
        modulusHolder[0] = keyModulus;
        int[] LengthArray11 = new int[1];
        LengthArray11[0] = keyModulus_size;
        byte[][] exponentHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(exponentHolder, 0);
        exponentHolder[0] = keyExponent;
        int[] LengthArray12 = new int[1];
        LengthArray12[0] = keyExponent_size;
        byte[][] dHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(dHolder, 0);
        dHolder[0] = keyD;
        int[] LengthArray13 = new int[1];
        LengthArray13[0] = keyD_size;
        byte[][] pHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(pHolder, 0);
        pHolder[0] = keyP;
        int[] LengthArray14 = new int[1];
        LengthArray14[0] = keyP_size;
        byte[][] qHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(qHolder, 0);
        qHolder[0] = keyQ;
        int[] LengthArray15 = new int[1];
        LengthArray15[0] = keyQ_size;
        byte[][] dpHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(dpHolder, 0);
        dpHolder[0] = keyDP;
        int[] LengthArray16 = new int[1];
        LengthArray16[0] = keyDP_size;
        byte[][] dqHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(dqHolder, 0);
        dqHolder[0] = keyDQ;
        int[] LengthArray17 = new int[1];
        LengthArray17[0] = keyDQ_size;
        byte[][] qInvHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(qInvHolder, 0);
        qInvHolder[0] = keyQInv;
        int[] LengthArray18 = new int[1];
        LengthArray18[0] = keyQInv_size;
        // If the full decode fails, the output falls back to Modulus, Exponent and D read from the
        // key properties.
        if (!SBRSA.decodePrivateKey(secretKey, modulusHolder, LengthArray11, exponentHolder, LengthArray12, dHolder, LengthArray13, pHolder,
          LengthArray14, qHolder, LengthArray15, dpHolder, LengthArray16, dqHolder, LengthArray17, qInvHolder, LengthArray18)) {
          result = SBStrUtils.format(
          "<RSAKeyValue><Modulus>%s</Modulus><Exponent>%s</Exponent><D>%s</D></RSAKeyValue>",
          new Object[]{SBPublicKeyCrypto.convertToBase64String(getPublicModulus()), SBPublicKeyCrypto.convertToBase64String(getPublicExponent()),
          SBPublicKeyCrypto.convertToBase64String(getPrivateExponent())});
        }
        else {
          keyModulus_size = LengthArray11[0];
          keyExponent_size = LengthArray12[0];
          keyD_size = LengthArray13[0];
          keyP_size = LengthArray14[0];
          keyQ_size = LengthArray15[0];
          keyDP_size = LengthArray16[0];
          keyDQ_size = LengthArray17[0];
          keyQInv_size = LengthArray18[0];
          keyModulus = (byte[])system.fpc_setlength_dynarr_generic(modulusHolder[0], new byte[keyModulus_size], false, true);
          keyExponent = (byte[])system.fpc_setlength_dynarr_generic(exponentHolder[0], new byte[keyExponent_size], false, true);
          keyD = (byte[])system.fpc_setlength_dynarr_generic(dHolder[0], new byte[keyD_size], false, true);
          keyP = (byte[])system.fpc_setlength_dynarr_generic(pHolder[0], new byte[keyP_size], false, true);
          keyQ = (byte[])system.fpc_setlength_dynarr_generic(qHolder[0], new byte[keyQ_size], false, true);
          keyDP = (byte[])system.fpc_setlength_dynarr_generic(dpHolder[0], new byte[keyDP_size], false, true);
          keyDQ = (byte[])system.fpc_setlength_dynarr_generic(dqHolder[0], new byte[keyDQ_size], false, true);
          keyQInv = (byte[])system.fpc_setlength_dynarr_generic(qInvHolder[0], new byte[keyQInv_size], false, true);
          result = SBStrUtils.format(
          "<RSAKeyValue><Modulus>%s</Modulus><Exponent>%s</Exponent><D>%s</D><P>%s</P><Q>%s</Q><DP>%s</DP><DQ>%s</DQ><InverseQ>%s</InverseQ></RSAKeyValue>",
          new Object[]{SBPublicKeyCrypto.convertToBase64String(keyModulus),
            SBPublicKeyCrypto.convertToBase64String(keyExponent), SBPublicKeyCrypto.convertToBase64String(keyD),
            SBPublicKeyCrypto.convertToBase64String(keyP), SBPublicKeyCrypto.convertToBase64String(keyQ),
            SBPublicKeyCrypto.convertToBase64String(keyDP), SBPublicKeyCrypto.convertToBase64String(keyDQ),
            SBPublicKeyCrypto.convertToBase64String(keyQInv)});
        }
      }
    }
    return result;
  }

  /**
   * Sets the hash algorithm value associated with the RSA key.
   *
   * @param value Specifies the hash algorithm value.
   */
  public final void setHashAlgorithm(int value) {
    // Ignored while FBusy is set, as with the other setters below. The value is stored as an OID,
    // which getHashAlgorithm maps back.
    if (!FBusy) {
      FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_HASH_ALGORITHM), SBConstants.getOIDByHashAlgorithm(value));
    }
  }

  /**
   * Represents the key format.
   *
   * @param value Specifies the RSA key format.
   */
  public void setKeyFormat(TSBRSAKeyFormat value) {
    // Not gated on FBusy, unlike the other setters.
    FKeyFormat = value;
  }

  /**
   * Represents the mask generation function algorithm (RSA-OAEP and RSA-PSS).
   *
   * @param value Specifies the mask generation function algorithm.
   */
  public final void setMGFAlgorithm(int value) {
    if(!FBusy) {
      FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_MGF_ALGORITHM), SBConstants.getOIDByAlgorithm(value));
    }
  }

  /**
   * Indicates if the key is saved with PEM encoding.
   *
   * @param value Specifies whether PEM encoding is used.
   */
  public final void setPEMEncode(boolean value) {
    if (!FBusy) {
      FPEMEncode = value;
    }
  }

  /**
   * Represents a passphrase that is used to protect a private key.
   *
   * @param value     Specifies a passphrase string.
   */
  public final void setPassphrase(String value) {
    if (!FBusy) {
      FPassphrase = value;
    }
  }

  /**
   * Represents whether to use raw format encoding.
   *
   * @param value Specifies whether RAW format encoding should be allowed.
   */
  public final void setRawPublicKey(boolean value) {
    if (!FBusy) {
      FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_RSA_RAWKEY), SBCryptoProvUtils.getBufferFromBool(value));
    }
  }

  /**
   * Represents the salt length (RSA-PSS).
   *
   * @param value Specifies the salt length.
   */
  public final void setSaltSize(int value) {
    if (!FBusy) {
      FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SALT_SIZE), SBCryptoProvUtils.getBufferFromInteger(value));
    }
  }

  /**
   * Represents the RSA-OAEP label (tag) that is associated with this key.
   *
   * @param value string representation of a label.
   */
  public final void setStrLabel(String value) {
    if (!FBusy) {
      FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STRLABEL), SBUtils.bytesOfString(value));
    }
  }

  /**
   * Represents the trailer field (RSA-PSS).
   *
   * @param value Specifies a value for the trailer field.
   */
  public final void setTrailerField(int value) {
    if (!FBusy) {
      FCryptoKey.setKeyProp(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_TRAILER_FIELD), SBCryptoProvUtils.getBufferFromInteger(value));
    }
  }

  /**
   * Creates class TElRSAKeyMaterial.
   */
  public TElRSAKeyMaterial(TElCustomCryptoProviderManager manager,  TElCustomCryptoProvider provider) {
    super(manager, provider);
    reset();
    FCryptoKey = FProvider.createKey(29697, 0, null);
    // The passphrase starts empty rather than null, so saveSecret writes unencrypted PEM unless a
    // passphrase is set.
    FPassphrase = "";
    FKeyFormat = TSBRSAKeyFormat.rsaPKCS1;
    FStoreFormat = TSBKeyStoreFormat.ksfRaw;
  }

  /**
   * Creates class TElRSAKeyMaterial.
   */
  public TElRSAKeyMaterial(TElCustomCryptoProvider provider) {
    super(provider);
    reset();
    FCryptoKey = FProvider.createKey(29697, 0, null);
    FPassphrase = "";
    FKeyFormat = TSBRSAKeyFormat.rsaPKCS1;
    FStoreFormat = TSBKeyStoreFormat.ksfRaw;
  }

  public TElRSAKeyMaterial(TElCustomCryptoKey key, TElCustomCryptoProvider provider) {
    TElCustomCryptoProvider prov;

    reset();
    // The key is adopted as given. A null provider falls back to the key's own provider.
    prov = ((provider == null) ? key.getCryptoProvider() : provider);

    FCryptoKey = key;
    FProvider = prov;
    FPassphrase = "";
    FKeyFormat = TSBRSAKeyFormat.rsaPKCS1;
    FStoreFormat = TSBKeyStoreFormat.ksfRaw;
  }

  public TElRSAKeyMaterial() {
    super(null);
    reset();
    FCryptoKey = FProvider.createKey(29697, 0, null);
    FPassphrase = "";
    FKeyFormat = TSBRSAKeyFormat.rsaPKCS1;
    FStoreFormat = TSBKeyStoreFormat.ksfRaw;
  }

  /**
   * Builds the PKCS#1 DER-encoded private RSA key representation from the modulus,
   * the exponents and the primes; the CRT components are computed.
   *
   * @param m               Specifies the public modulus.
   * @param moffset         The offset in modulus buffer
   * @param mlength         The length of the modulus
   * @param e               Specifies the public exponent.
   * @param eoffset         The offset in exponent buffer
   * @param elength         The length of the exponent
   * @param d               Specifies the private exponent.
   * @param doffset         The offset in private exponent buffer
   * @param dlength         The length of the private exponent; if zero, it is computed from e.
   * @param p               Specifies the prime p.
   * @param poffset         The offset in p buffer
   * @param plength         The length of the p
   * @param q               Specifies the prime q.
   * @param qoffset         The offset in q buffer
   * @param qlength         The length of the q
   * @param buff            Receives the encoded key.
   * @param buffOffset      The offset in buff.
   * @param buffSize        On input, the size of the receiving buffer; on return, the number of 
   *                        bytes written.
   * @return Returns <b>true</b> if the key has been encoded successfully.
   */
  public final boolean encodePrivateKey(byte[] m, int moffset, int mlength, byte[] e, int eoffset,
      int elength, byte[] d, int doffset, int dlength, byte[] p, int poffset, int plength,
      byte[] q, int qoffset, int qlength, byte[] buff, int buffOffset, TSBInteger buffSize) {
    byte[] dpBytes = new byte[0];
    byte[] dqBytes = new byte[0];
    byte[] qInvBytes = new byte[0];
    byte[] dBytes = new byte[0];
    TLInt[] created = new TLInt[1];
    SBMath.lCreate(created);
    TLInt D = created[0];
    created = new TLInt[1];
    SBMath.lCreate(created);
    TLInt P = created[0];
    created = new TLInt[1];
    SBMath.lCreate(created);
    TLInt Q = created[0];
    created = new TLInt[1];
    SBMath.lCreate(created);
    TLInt DP = created[0];
    created = new TLInt[1];
    SBMath.lCreate(created);
    TLInt DQ = created[0];
    created = new TLInt[1];
    SBMath.lCreate(created);
    TLInt QInv = created[0];
    created = new TLInt[1];
    SBMath.lCreate(created);
    TLInt T = created[0];
    boolean result;
    try
    {
      TLInt[] holder = new TLInt[]{P};
      SBUtils.pointerToLInt(holder, p, poffset, plength);
      P = holder[0];
      holder = new TLInt[]{Q};
      SBUtils.pointerToLInt(holder, q, qoffset, qlength);
      Q = holder[0];

      // A zero dlength means no private exponent was supplied, as from an XML key that carries P
      // and Q but no D. The exponent is then derived from e.
      if (dlength == 0)
      {
        // the private exponent is derived from e and (p-1)(q-1)
        holder = new TLInt[]{DP};
        SBMath.lCopy(holder, P);
        DP = holder[0];
        holder = new TLInt[]{DQ};
        SBMath.lCopy(holder, Q);
        DQ = holder[0];
        holder = new TLInt[]{DP};
        SBMath.lDec(holder);
        DP = holder[0];
        holder = new TLInt[]{DQ};
        SBMath.lDec(holder);
        DQ = holder[0];
        // T = (p-1)(q-1). DP and DQ are only scratch in this branch and are overwritten further
        // down.
        holder = new TLInt[]{T};
        SBMath.lMult(DP, DQ, holder);
        T = holder[0];
        holder = new TLInt[]{DP};
        SBUtils.pointerToLInt(holder, e, eoffset, elength);
        DP = holder[0];
        TLInt[] gcdHolder = new TLInt[]{DQ};
        TLInt[] inverseHolder = new TLInt[]{D};
        // lgcd puts the gcd in DQ and the inverse of e modulo T in D. Example: p=61, q=53, e=17
        // gives T=3120 and d=2753, since 17*2753 = 15*3120 + 1.
        SBMath.lgcd(DP, T, gcdHolder, inverseHolder);
        DQ = gcdHolder[0];
        D = inverseHolder[0];
      }
      else {
        holder = new TLInt[]{D};
        SBUtils.pointerToLInt(holder, d, doffset, dlength);
        D = holder[0];
      }

      // CRT coefficient from q and p
      TLInt[] gcdHolder = new TLInt[]{T};
      TLInt[] inverseHolder = new TLInt[]{QInv};
      SBMath.lgcd(Q, P, gcdHolder, inverseHolder);
      T = gcdHolder[0];
      QInv = inverseHolder[0];
      // P and Q are decremented only after qInv is computed, because the inverse has to be taken
      // modulo p itself. From here on P and Q hold p-1 and q-1.
      holder = new TLInt[]{P};
      SBMath.lDec(holder);
      P = holder[0];
      holder = new TLInt[]{Q};
      SBMath.lDec(holder);
      Q = holder[0];

      // dp = d mod (p-1), dq = d mod (q-1)
      holder = new TLInt[]{DP};
      // Continuing the example, dp = 2753 mod 60 = 53 and dq = 2753 mod 52 = 49. qInv from above
      // is 38, since 53*38 = 33*61 + 1.
      SBMath.lModEx(D, P, holder);
      DP = holder[0];
      holder = new TLInt[]{DQ};
      SBMath.lModEx(D, Q, holder);
      DQ = holder[0];

      // Length counts four-byte units, so a Length of 32 sizes a 128-byte buffer. The length
      // passed to the encoder is the one lIntToPointer leaves in the size array.
      int dpSize = DP.Length << 2;
      int dqSize = DQ.Length << 2;
      int qInvSize = QInv.Length << 2;
      int dSize = D.Length << 2;
      dpBytes = (byte[])system.fpc_setlength_dynarr_generic(dpBytes, new byte[dpSize], false, true);
      dqBytes = (byte[])system.fpc_setlength_dynarr_generic(dqBytes, new byte[dqSize], false, true);
      qInvBytes = (byte[])system.fpc_setlength_dynarr_generic(qInvBytes, new byte[qInvSize], false, true);
      dBytes = (byte[])system.fpc_setlength_dynarr_generic(dBytes, new byte[dSize], false, true);
      byte[][] dpHolder = new byte[][]{dpBytes};
      int[] dpLength = new int[]{dpSize};
      SBUtils.lIntToPointer(DP, dpHolder, dpLength);
      byte[][] dqHolder = new byte[][]{dqBytes};
      int[] dqLength = new int[]{dqSize};
      SBUtils.lIntToPointer(DQ, dqHolder, dqLength);
      byte[][] qInvHolder = new byte[][]{qInvBytes};
      int[] qInvLength = new int[]{qInvSize};
      SBUtils.lIntToPointer(QInv, qInvHolder, qInvLength);
      byte[][] dHolder = new byte[][]{dBytes};
      int[] dLength = new int[]{dSize};
      SBUtils.lIntToPointer(D, dHolder, dLength);

      // The original p and q byte slices are passed on here, not P and Q, because P and Q now hold
      // p-1 and q-1.
      result =
        encodePrivateKey(m, moffset, mlength, e, eoffset, elength, dHolder[0], 0, dLength[0], p, poffset, plength,
          q, qoffset, qlength, dpHolder[0], 0, dpLength[0], dqHolder[0], 0, dqLength[0], qInvHolder[0], 0,
          qInvLength[0], buff, buffOffset, buffSize);
    }
    finally
    {
      // All big integers are released even when encoding throws.
      SBMath.lDestroy(new TLInt[]{D});
      SBMath.lDestroy(new TLInt[]{P});
      SBMath.lDestroy(new TLInt[]{Q});
      SBMath.lDestroy(new TLInt[]{DP});
      SBMath.lDestroy(new TLInt[]{DQ});
      SBMath.lDestroy(new TLInt[]{QInv});
      SBMath.lDestroy(new TLInt[]{T});
    }
    return result;
  }

  /**
   * Builds the PKCS#1 DER-encoded private RSA key representation from all key components.
   *
   * @param buff       Receives the encoded key.
   * @param buffOffset The offset in buff.
   * @param buffSize   On input, the size of the receiving buffer; on return, the number of
   *                   bytes written.
   * @return Returns <b>true</b> if the key has been encoded successfully.
   */
  public final boolean encodePrivateKey(byte[] m, int mOffset, int mSize, byte[] e, int eOffset, int eSize,
      byte[] d, int dOffset, int dSize, byte[] p, int pOffset, int pSize, byte[] q, int qOffset, int qSize,
      byte[] dp, int dpOffset, int dpSize, byte[] dq, int dqOffset, int dqSize, byte[] qInv, int qInvOffset,
      int qInvSize, byte[] buff, int buffOffset, TSBInteger buffSize) {
    byte[] mm = new byte[0];
    byte[] ee = new byte[0];
    byte[] dd = new byte[0];
    byte[] pp = new byte[0];
    byte[] qq = new byte[0];
    byte[] dpp = new byte[0];
    byte[] dqq = new byte[0];
    byte[] qi = new byte[0];
    byte[] encoded = new byte[0];
    boolean result;
    try {
      mm = SBStrUtils.copy(m, mOffset, mSize);
      ee = SBStrUtils.copy(e, eOffset, eSize);
      dd = SBStrUtils.copy(d, dOffset, dSize);
      pp = SBStrUtils.copy(p, pOffset, pSize);
      qq = SBStrUtils.copy(q, qOffset, qSize);
      dpp = SBStrUtils.copy(dp, dpOffset, dpSize);
      dqq = SBStrUtils.copy(dq, dqOffset, dqSize);
      qi = SBStrUtils.copy(qInv, qInvOffset, qInvSize);
      // The scratch buffer takes the caller's buffSize. On success the encoded bytes are copied
      // into buff at buffOffset, and buffSize holds their count. On failure buff is untouched and
      // buffSize keeps what the encoder reported, which callers passing 0 use as the required
      // size.
      encoded = (byte[])system.fpc_setlength_dynarr_generic(encoded, new byte[TSBInteger.assign(buffSize)], false, true);
      byte[][] encodedHolder = new byte[][]{encoded};
      int[] LengthArray = new int[]{buffSize.value};
      boolean encodedOk = SBRSA.encodePrivateKey(mm, ee, dd, pp, qq, dpp, dqq, qi, encodedHolder, LengthArray);
      encoded = encodedHolder[0];
      buffSize.value = LengthArray[0];
      if (!encodedOk) {
        result = false;
      } else {
        SBUtils.sbMove(encoded, 0, buff, buffOffset, TSBInteger.assign(buffSize));
        result = true;
      }
    } finally {
      SBUtils.releaseArrays(new byte[][]{mm}, new byte[][]{ee}, new byte[][]{dd}, new byte[][]{pp},
        new byte[][]{qq}, new byte[][]{dpp}, new byte[][]{dqq}, new byte[][]{qi}, new byte[][]{encoded});
    }
    return result;
  }

  /**
   * Typed wrapper that invokes the bound factory with a provider and casts the result.
   */
  public static final class __fpc_virtualclassmethod_pv_t550 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t550(Object o, String s, Class[] cs) {
      super(o, s, cs);
    }

    public final TElRSAKeyMaterial invoke(TElCustomCryptoProvider provider) {
      return (TElRSAKeyMaterial) invokeObjectFunc(new Object[]{provider});
    }

    public __fpc_virtualclassmethod_pv_t550(TMethod method) {
      super(method);
    }

    public __fpc_virtualclassmethod_pv_t550() {
    }
  }

  public static final class __fpc_virtualclassmethod_pv_t560 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t560(Object o, String s, Class[] cs) {
      super(o, s, cs);
    }

    public final TElRSAKeyMaterial invoke(TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) {
      return (TElRSAKeyMaterial) invokeObjectFunc(new Object[]{manager, provider});
    }

    public __fpc_virtualclassmethod_pv_t560(TMethod method) {
      super(method);
    }

    public __fpc_virtualclassmethod_pv_t560() {
    }
  }

  public static final class __fpc_virtualclassmethod_pv_t570 extends FpcBaseProcVarType {
    public __fpc_virtualclassmethod_pv_t570(Object o, String s, Class[] cs) {
      super(o, s, cs);
    }

    public final TElRSAKeyMaterial invoke() {
      return (TElRSAKeyMaterial) invokeObjectFunc(new Object[0]);
    }

    public __fpc_virtualclassmethod_pv_t570(TMethod method) {
      super(method);
    }

    public __fpc_virtualclassmethod_pv_t570() {
    }
  }
}
