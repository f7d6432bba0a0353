/*
 * Manages a file-backed store of keys, certificates and data objects for a crypto provider. The
 * stored entries live in a TElBuiltInCryptoKeyContainerFile, which open and update load from a
 * file-system adapter stream and which createNew, commit and persistentiate write back.
 * FObjectList pairs each stored entry with a numeric handle, and callers receive that handle as a
 * string. The add methods export key material to bytes, attach attributes and default protection,
 * and register a new handle. The acquire methods unprotect an entry, which can raise password
 * events routed to the provider, then build a live key or object and record it in the entry's
 * acquired list. Key and object operations call checkOpened, writing ones also call
 * checkNotReadOnly, and reset() drops every handle and restarts numbering at 1.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * Typical use is to construct the container with a provider, attach an adapter, then call open or
 * createNew before any key or object call. Changes stay in memory until commit or persistentiate
 * writes the whole container file.
 */
public class TElBuiltInCryptoKeyContainer extends TElCustomCryptoKeyContainer
{


  /**
   * Resolves the static method create__fpcvirtualclassmethod__ with parameters (Class,
   * TElCustomCryptoProvider) against cls and calls it with AProvider, so the class passed in
   * decides which instance gets built. The second line fills the empty holder by deep copy, and
   * invoke casts the result to this type.
   */
  public static TElBuiltInCryptoKeyContainer create(Class cls, TElCustomCryptoProvider AProvider)
  {
    __fpc_virtualclassmethod_pv_t595 create = new __fpc_virtualclassmethod_pv_t595();
    new __fpc_virtualclassmethod_pv_t595(cls, "create__fpcvirtualclassmethod__", new Class[]{Class.class, TElCustomCryptoProvider.class}).fpcDeepCopy(create);
    return create.invoke(AProvider);
  }

  /**
   * The lookup in create lands here for this class; cls is ignored and a plain instance is built.
   */
  public static TElBuiltInCryptoKeyContainer create__fpcvirtualclassmethod__(Class cls, TElCustomCryptoProvider AProvider)
  {
    return new TElBuiltInCryptoKeyContainer(AProvider);
  }




  public static void fpc_init_typed_consts_helper()
  {
  }

    
  /**
   * Name of the backing file as given to the adapter. An empty or null value means the container
   * exists only in memory, since getIsPersistent tests its length. reset() clears it.
   */
  protected String FContainerID;
  /**
   * Becomes true only after open, update or createNew succeeds; checkOpened tests it and reset
   * clears it.
   */
  protected boolean FOpened;
  /**
   * Set by open and update; createNew and reset set it false. checkNotReadOnly, commit and
   * persistentiate refuse to act while it is true.
   */
  protected boolean FReadOnly;
  /**
   * Reader/writer lock used only by lock() and unlock().
   */
  protected TElSharedResource FLock;
  /**
   * Holds all stored keys, objects and container attributes, plus the file-system adapter and the
   * password events.
   */
  protected TElBuiltInCryptoKeyContainerFile FContainerFile;
  /**
   * Holds TElBuiltInCryptoKeyContainerObjectContext entries. Each entry pairs a handle with one
   * key or object in FContainerFile and tracks the live keys or objects acquired through it.
   */
  protected ArrayList FObjectList;
  /**
   * Next handle to hand out. It starts at 1 and is reset to 1, so handle 0 is never issued.
   */
  protected long FNextAvailableHandle;

  public TElBuiltInCryptoKeyContainer(TElCustomCryptoProvider AProvider)
  {
    super(AProvider);
    FOpened = false;
    FReadOnly = false;
    FLock = new TElSharedResource();
    FContainerFile = new TElBuiltInCryptoKeyContainerFile(AProvider);
    // The three events are bound by method name and parameter types, so each Class array must
    // match its handler's signature exactly. Renaming a handler or changing its parameters breaks
    // the binding.
    FContainerFile.setOnProtectionPasswordNeeded(new TSBCKSFProtectionPasswordNeededEvent(this, "handleContainerFileProtPasswordNeeded", new Class[]{TObject.class, TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, TElBuiltInCryptoKeyContainerFileProtectionInfo.class, TSBString.class, TSBString.class, TSBBoolean.class}));
    FContainerFile.setOnUnprotectionPasswordNeeded(new TSBCKSFUnprotectionPasswordNeededEvent(this, "handleContainerFileUnprotPasswordNeeded", new Class[]{TObject.class, TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, TElBuiltInCryptoKeyContainerFileProtectionInfo.class, String.class, TSBString.class, TSBBoolean.class}));
    FContainerFile.setOnUnprotectionPasswordInvalid(new TSBCKSFUnprotectionPasswordInvalidEvent(this, "handleContainerFileUnprotPasswordInvalid", new Class[]{TObject.class, TElBuiltInCryptoKeyContainerFileEncapsulatedElement.class, TElBuiltInCryptoKeyContainerFileProtectionInfo.class, TSBBoolean.class}));
    FObjectList = new ArrayList();
    FNextAvailableHandle = 1;
  }

  /**
   * Leaves every field at its Java default, so FLock, FContainerFile and FObjectList are null
   * here.
   */
  public TElBuiltInCryptoKeyContainer()
  {
  }

  @Override
  public void Destroy()
  {
    // reset() must run first because it calls FContainerFile.reset and frees each context in
    // FObjectList. Only afterwards may those two be freed.
    reset();
    { Object o[] = { FLock }; SBUtils.freeAndNil(o); FLock = (TElSharedResource) o[0]; }
    { Object o[] = { FContainerFile }; SBUtils.freeAndNil(o); FContainerFile = (TElBuiltInCryptoKeyContainerFile) o[0]; }
    { Object o[] = { FObjectList }; SBUtils.freeAndNil(o); FObjectList = (ArrayList) o[0]; }
    super.Destroy();
  }
  @Override
  public TElCustomCryptoKey acquireKey(String AHandle, TElCPParameters AParameters)
  {
    TElCustomCryptoKey Result = null;
    long int64PropFromString;
    int I;

    checkOpened();
    // Handles are issued from 1 upward, so a parsed value of 0 matches no context and ends in the
    // not-found error.
    int64PropFromString = SBCryptoProvUtils.getInt64PropFromString(AHandle, 0);
    // Linear scan over the contexts. The first context with a matching handle is used, and the
    // loop stops after a successful import.
    for (I = 0; I <= FObjectList.getCount() - 1; I++)
    {
      if (((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I)).FHandle == int64PropFromString)
      {
        // A handle that names a certificate or data object raises an error here; the scan does not
        // move on to the next entry.
        if (!(((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I)).FObject instanceof TElBuiltInCryptoKeyContainerFileKeyInfo))
          throw new EElBuiltInCryptoProviderError(88085, "Unsupported key format");

        TElBuiltInCryptoKeyContainerFileEncapsulatedKey elem = ((TElBuiltInCryptoKeyContainerFileEncapsulatedKey) ((TElBuiltInCryptoKeyContainerFileKeyInfo) ((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I)).FObject).getInnermostElement());
        // A protected chain is decrypted in place, which can fire the unprotection password events
        // handled further down. The walk then descends to the innermost element, which holds the
        // key value.
        if (!elem.getIsUnprotected())
        {
          FContainerFile.unprotectElementChain(elem);
          while (elem.getInnerElement() != null)
          {
            elem = (TElBuiltInCryptoKeyContainerFileEncapsulatedKey) elem.getInnerElement();
          }
        }

        // key types as stored by this container: 1 = public, 2 = private, 4 = secret
        if ((elem.getKeyType() != 1) && (elem.getKeyType() != 2) &&
             (elem.getKeyType() != 3) && (elem.getKeyType() != 4))
          throw new EElBuiltInCryptoProviderError(88146, "Unsupported key type");

        // The provider creates an empty key for the stored algorithm. Linking it to this container
        // and context lets releaseKey and removeKey recognise it later.
        Result = FCryptoProvider.createKey(elem.getAlgorithm(), 0, null);
        try
        {
          ((TElBuiltInCryptoKey) Result).FKeyContainer = this;
          ((TElBuiltInCryptoKey) Result).FContext = (TObject) FObjectList.getItem(I);
          // The stored bytes were written with the standard-format flag by the add methods, so the
          // same flag is passed when importing them.
          byte[] keyValue = elem.FValue;
          TElCPParameters parameters = new TElCPParameters();
          try
          {
            parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), SBCryptoProvUtils.getBufferFromBool(true), (byte)0);
            // Private keys (type 2) are imported with importSecret, the same as secret keys (type
            // 4). Public keys (type 1) use importPublic.
            if (elem.getKeyType() == 4)
              Result.importSecret(keyValue, 0, keyValue != null ? keyValue.length : 0, parameters);
            else if (elem.getKeyType() == 1)
              Result.importPublic(keyValue, 0, keyValue != null ? keyValue.length : 0, parameters);
            else if (elem.getKeyType() == 2)
              Result.importSecret(keyValue, 0, keyValue != null ? keyValue.length : 0, parameters);
          }
          finally
          {
            { Object o[] = { parameters }; SBUtils.freeAndNil(o); parameters = (TElCPParameters) o[0]; }
          }

          ((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I)).FAcquiredObjects.add_2(Result);
          // Recording the key in FAcquiredObjects just before this break makes removeKey and
          // update refuse until the key is released.
          break;
        }
        catch (java.lang.Throwable exc)
        {
          // If anything fails after the key is created, the partly built key goes back to the
          // provider before the exception is rethrown.
          FCryptoProvider.releaseKey(new TElCustomCryptoKey[]{Result});
          throw exc;

        }

      }
    }
    // Result is still null only when no context had the requested handle.
    if (Result == null)
      throw new EElBuiltInCryptoProviderError(88117, "No key with the provided handle found");
    return Result;
  }

  @Override
  public TElCustomCryptoObject acquireObject(String AHandle, TElCPParameters AParameters)
  {
    TElCustomCryptoObject Result = null;
    TElBuiltInCryptoKeyContainerObjectContext context;
    long int64PropFromString;
    TElBuiltInCryptoKeyContainerFileEncapsulatedObject elem;

    checkOpened();
    int64PropFromString = SBCryptoProvUtils.getInt64PropFromString(AHandle, 0);
    // getObjectByHandle returns null for an unknown handle. Key contexts are rejected too, so only
    // certificate and data entries get through.
    context = getObjectByHandle(int64PropFromString);
    if ((context == null) || (context.isKeyObject()))
      throw new EElBuiltInCryptoProviderError(88119, "Object with the provided handle was not found");

    // Same unprotect-then-descend step as in acquireKey, for object entries.
    elem = (TElBuiltInCryptoKeyContainerFileEncapsulatedObject) context.FObject.getInnermostElement();
    if (!elem.getIsUnprotected())
    {
      FContainerFile.unprotectElementChain(elem);
      while (elem.getInnerElement() != null)
      {
        elem = (TElBuiltInCryptoKeyContainerFileEncapsulatedObject) elem.getInnerElement();
      }
    }

    // The object is created empty and only linked to the context; the entry's data stays in
    // FContainerFile.
    Result = FCryptoProvider.createObject(null);
    try
    {
      ((TElBuiltInCryptoObject) Result).FKeyContainer = this;
      ((TElBuiltInCryptoObject) Result).FContext = context;
      // Once the object is listed as acquired, removeObject and update refuse until releaseObject
      // removes it.
      context.FAcquiredObjects.add_2(Result);
    }
    catch (java.lang.Throwable exc)
    {
      // On failure the new object goes back to the provider before the exception is rethrown.
      FCryptoProvider.releaseObject(new TElCustomCryptoObject[]{Result});
      throw exc;

    }

    return Result;
  }

  @Override
  public String addKey(TElCustomCryptoKey AKey, TElCPParameters AParameters)
  {
    String Result = "";

    checkOpened();
    checkNotReadOnly();
    // Routes by algorithm kind. Symmetric keys go to addSymmetricKey and public-key algorithms to
    // addPublicKey, which stores only the public half. Anything else is rejected as a wrong key
    // type.
    if (SBConstants.isSymmetricKeyAlgorithm(AKey.getAlgorithm()))
      Result = addSymmetricKey(AKey, AParameters);
    else if (SBConstants.isPublicKeyAlgorithm(AKey.getAlgorithm()))
      Result = addPublicKey(AKey, AParameters);
    else
      throw new EElBuiltInCryptoProviderError(88103, "Wrong key type");
    return Result;
  }

  @Override
  public void addKeyPair(TElCustomCryptoKey APrivateKey, TElCustomCryptoKey APublicKey, TSBString APrivateKeyHandle, TSBString APublicKeyHandle, TElCPParameters AParameters)
  {
    checkOpened();
    checkNotReadOnly();
    // The two new handles come back through the TSBString out-parameters.
    addPublicKeyPair(APrivateKey, APublicKey, APrivateKeyHandle, APublicKeyHandle, AParameters);
  }

  @Override
  public String addObject(TElCustomCryptoObject AObject, TElCPParameters AParameters)
  {
    String Result = "";
    TElMemoryStream stream;

    checkOpened();
    checkNotReadOnly();
    // The object is serialised into memory first because the stream overload of addObject reads
    // from the current position. The position is rewound to 0 so the whole serialised form is
    // read, and its size is passed as the length.
    stream = new TElMemoryStream();
    try
    {
      AObject.getData(stream);
      stream.setPosition(0);
      Result = addObject(AObject.getObjectType(), stream, stream.getSize(), AParameters);
    }
    finally
    {
      { Object o[] = { stream }; SBUtils.freeAndNil(o); stream = (TElMemoryStream) o[0]; }
    }

    return Result;
  }

  public final String addPublicKey(TElCustomCryptoKey APublicKey, TElCPParameters AParameters)
  {
    String Result = "";
    TElBuiltInCryptoProvider prov;
    TElCPParameters parameters;
    byte[] key;
    byte[] label;
    byte[] subject;
    byte[] id;
    int keyIndex;

    checkOpened();
    checkNotReadOnly();
    prov = (TElBuiltInCryptoProvider) FCryptoProvider;
    parameters = new TElCPParameters();
    try
    {
      // Exporting with the standard-format flag produces the same format that acquireKey later
      // imports with that flag.
      parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), SBCryptoProvUtils.getBufferFromBool(true), (byte)0);
      {
        byte[][] Buf = new byte[][] { SBUtils.emptyArray() };
        int[] BufSize = new int[] { 0 };
        // Export runs in two passes. The call with an empty buffer reports the needed size into
        // BufSize, the buffer is grown to that size, the second call writes into it, and the
        // result is trimmed to the size the second call reports.
        APublicKey.exportPublic(Buf, 0, BufSize, parameters);
        Buf[0] = (byte[]) system.fpc_setlength_dynarr_generic( Buf[0] , new byte[BufSize[0]], false, true);
        APublicKey.exportPublic(Buf, 0, BufSize, parameters);
        key = (byte[]) system.fpc_setlength_dynarr_generic( Buf[0] , new byte[BufSize[0]], false, true);
      }
    }
    finally
    {
      { Object o[] = { parameters }; SBUtils.freeAndNil(o); parameters = (TElCPParameters) o[0]; }
    }

    // Without parameters no label, subject or ID is stored, unless an ID is generated below.
    if (AParameters == null)
    {
      label = SBUtils.emptyArray();
      subject = SBUtils.emptyArray();
      id = SBUtils.emptyArray();
    }
    else
    {
      label = AParameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL));
      subject = AParameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT));
      id = AParameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID));
    }
    // An ID is generated only when none was supplied and the provider option AutoGenerateKeyIDs is
    // set. With the option off, the key may be stored with no ID attribute at all.
    if (((id != null ? id.length : 0) == 0) && (FCryptoProvider.getOptions().getAutoGenerateKeyIDs()))
      id = ((TElBuiltInCryptoProvider) FCryptoProvider).generateKeyID();

    // Appends a key entry to the file. keyIndex is its position, and the entry is fetched again
    // through getKeys for every setter.
    keyIndex = FContainerFile.addKey();
    // Type 1 marks a public key, which acquireKey imports with importPublic.
    FContainerFile.getKeys(keyIndex).getEncapsulatedKey().setKeyType(1);
    FContainerFile.getKeys(keyIndex).getEncapsulatedKey().setAlgorithm(APublicKey.getAlgorithm());
    FContainerFile.getKeys(keyIndex).getEncapsulatedKey().setValue(key);
    // Empty values are left out rather than stored as zero-length attributes.
    if ((label != null ? label.length : 0) > 0)
      FContainerFile.getKeys(keyIndex).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), label, (byte)4);
    if ((id != null ? id.length : 0) > 0)
      FContainerFile.getKeys(keyIndex).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), id, (byte)4);
    if ((subject != null ? subject.length : 0) > 0)
      FContainerFile.getKeys(keyIndex).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT), subject, (byte)4);

    // Protection is added after the value and attributes are set, so it wraps them as they now
    // stand.
    FContainerFile.getKeys(keyIndex).getEncapsulatedKey().addDefaultProtection();
    // A handle is assigned only after the file entry is complete. The returned string is what
    // acquireKey, removeKey and listKeys accept.
    long handle = getNextAvailableHandle();
    FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(handle, FContainerFile.getKeys(keyIndex), true));
    Result = SBCryptoProvUtils.getStringFromInt64(handle);
    return Result;
  }

  public final void addPublicKeyPair(TElCustomCryptoKey APrivateKey, TElCustomCryptoKey APublicKey, TSBString APrivateKeyHandle, TSBString APublicKeyHandle, TElCPParameters AParameters)
  {
    TElBuiltInCryptoProvider prov;
    byte[] privSplitBuf;
    byte[] pubSplitBuf;
    long firstSplitHandle;
    long secondSplitHandle;
    TElCPParameters parameters;
    byte[] label;
    byte[] subject;
    byte[] id;
    int firstSplitIndex;
    int secondSplitIndex;

    checkOpened();
    checkNotReadOnly();
    // Both out handles are cleared first, so a failure leaves them empty.
    TSBString.assign("").fpcDeepCopy(APrivateKeyHandle);
    TSBString.assign("").fpcDeepCopy(APublicKeyHandle);
    prov = (TElBuiltInCryptoProvider) FCryptoProvider;

    if (APublicKey == null)
      throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
    // With no separate private key, the public key object supplies both halves.
    // generatePublicKeyPair relies on this by passing null.
    if (APrivateKey == null)
      APrivateKey = APublicKey;

    parameters = new TElCPParameters();
    try
    {
      parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), SBCryptoProvUtils.getBufferFromBool(true), (byte)0);
      {
        byte[][] Buf = new byte[][] { SBUtils.emptyArray() };
        int[] BufSize = new int[] { 0 };
        // The private half comes from exportSecret with the same two-pass sizing used for the
        // public half below.
        APrivateKey.exportSecret(Buf, 0, BufSize, parameters);
        Buf[0] = (byte[]) system.fpc_setlength_dynarr_generic( Buf[0] , new byte[BufSize[0]], false, true);
        APrivateKey.exportSecret(Buf, 0, BufSize, parameters);
        privSplitBuf = (byte[]) system.fpc_setlength_dynarr_generic( Buf[0] , new byte[BufSize[0]], false, true);
      }

      {
        byte[][] Buf = new byte[][] { SBUtils.emptyArray() };
        int[] BufSize = new int[] { 0 };
        APublicKey.exportPublic(Buf, 0, BufSize, parameters);
        Buf[0] = (byte[]) system.fpc_setlength_dynarr_generic( Buf[0] , new byte[BufSize[0]], false, true);
        APublicKey.exportPublic(Buf, 0, BufSize, parameters);
        pubSplitBuf = (byte[]) system.fpc_setlength_dynarr_generic( Buf[0] , new byte[BufSize[0]], false, true);
      }

    }
    finally
    {
      { Object o[] = { parameters }; SBUtils.freeAndNil(o); parameters = (TElCPParameters) o[0]; }
    }

    if (AParameters == null)
    {
      label = SBUtils.emptyArray();
      subject = SBUtils.emptyArray();
      id = SBUtils.emptyArray();
    }
    else
    {
      label = AParameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL));
      subject = AParameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT));
      id = AParameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID));
    }
    // Both entries share the same label, ID and subject. keyObjectConditionFunc relies on the
    // shared ID to tie the two halves, and any certificate, together.
    if (((id != null ? id.length : 0) == 0) && (FCryptoProvider.getOptions().getAutoGenerateKeyIDs()))
      id = ((TElBuiltInCryptoProvider) FCryptoProvider).generateKeyID();

    // The first entry holds the private half as type 2.
    firstSplitIndex = FContainerFile.addKey();
    FContainerFile.getKeys(firstSplitIndex).getEncapsulatedKey().setKeyType(2);
    FContainerFile.getKeys(firstSplitIndex).getEncapsulatedKey().setAlgorithm(APublicKey.getAlgorithm());
    FContainerFile.getKeys(firstSplitIndex).getEncapsulatedKey().setValue(privSplitBuf);
    if ((label != null ? label.length : 0) > 0)
      FContainerFile.getKeys(firstSplitIndex).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), label, (byte)4);
    if ((id != null ? id.length : 0) > 0)
      FContainerFile.getKeys(firstSplitIndex).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), id, (byte)4);
    if ((subject != null ? subject.length : 0) > 0)
      FContainerFile.getKeys(firstSplitIndex).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT), subject, (byte)4);

    FContainerFile.getKeys(firstSplitIndex).getEncapsulatedKey().addDefaultProtection();

    // The second entry holds the public half as type 1.
    secondSplitIndex = FContainerFile.addKey();
    FContainerFile.getKeys(secondSplitIndex).getEncapsulatedKey().setKeyType(1);
    FContainerFile.getKeys(secondSplitIndex).getEncapsulatedKey().setAlgorithm(APrivateKey.getAlgorithm());
    FContainerFile.getKeys(secondSplitIndex).getEncapsulatedKey().setValue(pubSplitBuf);
    if ((label != null ? label.length : 0) > 0)
      FContainerFile.getKeys(secondSplitIndex).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), label, (byte)4);
    if ((id != null ? id.length : 0) > 0)
      FContainerFile.getKeys(secondSplitIndex).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), id, (byte)4);
    if ((subject != null ? subject.length : 0) > 0)
      FContainerFile.getKeys(secondSplitIndex).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT), subject, (byte)4);

    FContainerFile.getKeys(secondSplitIndex).getEncapsulatedKey().addDefaultProtection();

    // Handles are taken one after the other once both entries exist. For example, with the counter
    // at 5 the private half gets 5 and the public half gets 6.
    firstSplitHandle = getNextAvailableHandle();
    secondSplitHandle = getNextAvailableHandle();

    FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(firstSplitHandle, FContainerFile.getKeys(firstSplitIndex), true));
    FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(secondSplitHandle, FContainerFile.getKeys(secondSplitIndex), true));

    // The handles are returned through the out-parameters only after both contexts are registered.
    TSBString.assign(SBCryptoProvUtils.getStringFromInt64(firstSplitHandle)).fpcDeepCopy(APrivateKeyHandle);
    TSBString.assign(SBCryptoProvUtils.getStringFromInt64(secondSplitHandle)).fpcDeepCopy(APublicKeyHandle);
  }

  public final String addSymmetricKey(TElCustomCryptoKey ASecretKey, TElCPParameters AParameters)
  {
    String Result = "";
    byte[] key;
    TElCPParameters parameters;
    byte[] label;
    byte[] subject;
    byte[] id;
    int keyIndex;

    checkOpened();
    checkNotReadOnly();

    parameters = new TElCPParameters();
    try
    {
      parameters.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_STD_FORMAT), SBCryptoProvUtils.getBufferFromBool(true), (byte)0);
      {
        byte[][] Buf = new byte[][] { SBUtils.emptyArray() };
        int[] BufSize = new int[] { 0 };
        // Secret material comes from exportSecret with the same two-pass sizing, under the
        // standard-format flag.
        ASecretKey.exportSecret(Buf, 0, BufSize, parameters);
        Buf[0] = (byte[]) system.fpc_setlength_dynarr_generic( Buf[0] , new byte[BufSize[0]], false, true);
        ASecretKey.exportSecret(Buf, 0, BufSize, parameters);
        key = (byte[]) system.fpc_setlength_dynarr_generic( Buf[0] , new byte[BufSize[0]], false, true);
      }

    }
    finally
    {
      { Object o[] = { parameters }; SBUtils.freeAndNil(o); parameters = (TElCPParameters) o[0]; }
    }

    if (AParameters == null)
    {
      label = SBUtils.emptyArray();
      subject = SBUtils.emptyArray();
      id = SBUtils.emptyArray();
    }
    else
    {
      label = AParameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL));
      subject = AParameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT));
      id = AParameters.getFirstValueByOID(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID));
    }
    if (((id != null ? id.length : 0) == 0) && (FCryptoProvider.getOptions().getAutoGenerateKeyIDs()))
      id = ((TElBuiltInCryptoProvider) FCryptoProvider).generateKeyID();

    keyIndex = FContainerFile.addKey();
    // Type 4 marks a secret key, which acquireKey imports with importSecret.
    FContainerFile.getKeys(keyIndex).getEncapsulatedKey().setKeyType(4);
    FContainerFile.getKeys(keyIndex).getEncapsulatedKey().setAlgorithm(ASecretKey.getAlgorithm());
    FContainerFile.getKeys(keyIndex).getEncapsulatedKey().setValue(key);
    if ((label != null ? label.length : 0) > 0)
      FContainerFile.getKeys(keyIndex).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), label, (byte)4);
    if ((id != null ? id.length : 0) > 0)
      FContainerFile.getKeys(keyIndex).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), id, (byte)4);
    if ((subject != null ? subject.length : 0) > 0)
      FContainerFile.getKeys(keyIndex).getEncapsulatedKey().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT), subject, (byte)4);

    FContainerFile.getKeys(keyIndex).getEncapsulatedKey().addDefaultProtection();
    // As with public keys, the handle is assigned only after the entry is complete.
    long handle = getNextAvailableHandle();
    FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(handle, FContainerFile.getKeys(keyIndex), true));
    Result = SBCryptoProvUtils.getStringFromInt64(handle);
    return Result;
  }

  public final void checkNotReadOnly()
  {
    // Shared guard for every writing method; commit and persistentiate perform the same test
    // inline.
    if (FReadOnly)
      throw new EElBuiltInCryptoProviderError(88148, "Container is read-only");
  }

  public final void checkOpened()
  {
    // Shared guard; FOpened becomes true only after a successful open, update or createNew.
    if (!(FOpened))
      throw new EElBuiltInCryptoProviderError(88116, "Container not opened");
  }
  @Override
  public void clearKeys()
  {
    TElStringList keys;
    int I;

    checkOpened();
    checkNotReadOnly();
    keys = new TElStringList();
    try
    {
      // Every key handle is collected first and then removed by handle, so FObjectList is not
      // changed while it is being scanned.
      listKeys(keys, "", (TElCPParameters) null);
      for (I = 0; I <= keys.getCount() - 1; I++)
      {
        // A failure for one key, such as a key that is still acquired, is ignored. That key stays
        // in the container and the remaining keys are still removed.
        try
        {
          removeKey(keys.getString(I), (TElCPParameters) null);
        }
        catch (java.lang.Throwable exc)
        {
        }
      }
    }
    finally
    {
      { Object o[] = { keys }; SBUtils.freeAndNil(o); keys = (TElStringList) o[0]; }
    }

  }

  @Override
  public void clearObjects() throws ClassNotFoundException
  {
    TElStringList objects;
    int I;

    checkOpened();
    checkNotReadOnly();
    objects = new TElStringList();
    try
    {
      // An empty object type means no type filter, so both certificates and data objects are
      // listed and then removed one by one.
      listObjects(objects, SBUtils.emptyArray(), "", (TElCPParameters) null);
      for (I = 0; I <= objects.getCount() - 1; I++)
      {
        // As in clearKeys, an object that cannot be removed is left in place and the loop carries
        // on.
        try
        {
          removeObject(objects.getString(I), (TElCPParameters) null);
        }
        catch (java.lang.Throwable e)
        {
        }
      }
    }
    finally
    {
      { Object o[] = { objects }; SBUtils.freeAndNil(o); objects = (TElStringList) o[0]; }
    }

  }
  @Override
  public TElCustomCryptoKeyContainer clone(TElCPParameters AParameters)
  {
    // Cloning is always refused.
    throw new EElBuiltInCryptoProviderError(88122, "Cannot clone this container");
  }

  @Override
  public void close(TElCPParameters AParameters)
  {
    checkOpened();
    // Drops the in-memory state without writing it; changes are kept only if commit ran before.
    reset();
  }

  @Override
  public void commit(TElCPParameters AParameters) throws ClassNotFoundException
  {
    TElCustomFileSystemAdapter fsAdapter;
    TElVFSOutputFileStream streamDecl;
    TElStream stream;

    // Only the read-only flag guards this method; it does not call checkOpened.
    if (FReadOnly)
      throw new EElBuiltInCryptoProviderError(88148, "Container is read-only");

    fsAdapter = FContainerFile.currentFSAdapter();
    if (fsAdapter == null)
      throw new EElBuiltInCryptoProviderError(88140, "No file system adapter attached");

    streamDecl = new TElVFSOutputFileStream();
    streamDecl.Stream = null;
    // Uses the same mode value and exclusive share as createNew and persistentiate. A nonzero
    // result means the stream could not be opened.
    if (fsAdapter.getFileStream(FContainerID, 4, TSBFileShareMode.ssmExclusive, streamDecl) != 0)
      throw new EElBuiltInCryptoProviderError(88143, "Cannot access container file");
    stream = streamDecl.Stream;
    try
    {
      // The whole file is rewritten from the in-memory state. The finally block then frees both
      // the stream and its holder.
      saveContainerToStream(stream);
    }
    finally
    {
      { Object o[] = { stream }; SBUtils.freeAndNil(o); stream = (TElStream) o[0]; }
      { Object o[] = { streamDecl }; SBUtils.freeAndNil(o); streamDecl = (TElVFSOutputFileStream) o[0]; }
    }

  }

  public final int conditionallyListObjects(TElStringList AList, byte[] ACondition, String ASubjectID, int AOffset, int ALimit, TSBBuiltInConditionalListFunc AUserFunc, TElCPParameters AParameters)
  {
    TSBBuiltInConditionalListFunc userFuncDecl = new TSBBuiltInConditionalListFunc();
    // The filter is copied into a local holder before the loop calls it.
    AUserFunc.fpcDeepCopy(userFuncDecl);
    TElBuiltInCryptoKeyContainerObjectContext context;
    int I;
    int skipped;
    int counter;

    checkOpened();
    counter = 0;
    context = null;
    // A non-empty ASubjectID is resolved to a context and passed to the filter. An unknown handle
    // gives null, which turns off subject matching.
    if ((ASubjectID != null ? ASubjectID.length() : 0) > 0)
      context = getObjectByHandle(SBCryptoProvUtils.getInt64PropFromString(ASubjectID, 0));

    skipped = 0;
    for (I = 0; I <= FObjectList.getCount() - 1; I++)
    {
      // With no method bound to the filter, nothing matches and 0 is returned.
      if ((userFuncDecl.method.code != null) && (userFuncDecl.invoke(this, (TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I), ACondition, context, TSBObject.assign((Object) null), AParameters)))
      {
        // skipped counts every match so far, both skipped and added. For example, with AOffset 1,
        // ALimit 2 and four matches, the first is skipped, the second and third are added, and the
        // fourth is over the limit, so 2 is returned. A negative ALimit means no limit.
        if ((skipped >= AOffset) && ((ALimit < 0) || (counter < ALimit)))
        {
          // AList may be null; the matches are then only counted.
          if (AList != null)
            AList.add(SBCryptoProvUtils.getStringFromInt64(((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I)).FHandle));
          counter = counter + 1;
        }
        skipped = skipped + 1;
      }
    }
    return counter;
  }

  public final String createCertificateObject(byte[] ABuffer, int AOffset, int ALength, TElCPParameters AParameters)
  {
    String Result = "";
    int objIndex;
    TElBuiltInCryptoProvider prov;
    byte[] id;
    byte[] label;
    byte[] subject;
    byte[] issuer;
    byte[] serialNumber;
    long handle;

    checkOpened();
    checkNotReadOnly();
    prov = (TElBuiltInCryptoProvider) FCryptoProvider;
    // Appends an object entry and tags it with the X.509 certificate type, which
    // nonKeyObjectConditionFunc uses to recognise certificates.
    objIndex = FContainerFile.addObject();
    FContainerFile.getObjects(objIndex).getEncapsulatedObject().setObjectType(TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE));
    // Stores a copy of the ALength bytes from AOffset, so the caller's buffer can change
    // afterwards.
    FContainerFile.getObjects(objIndex).getEncapsulatedObject().setObjectData(SBUtils.cloneArray(ABuffer, AOffset, ALength));

    // The ID is read under the key-property ID OID and generated under the same rule as for keys.
    // A certificate and a key pair that share an ID are matched by the condition functions.
    id = SBCryptoProvUtils.getBufferTypeParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), SBUtils.emptyArray());
    if (((id != null ? id.length : 0) == 0) && (prov.getOptions().getAutoGenerateKeyIDs()))
      id = prov.generateKeyID();
    if ((id != null ? id.length : 0) > 0)
      FContainerFile.getObjects(objIndex).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), id, (byte)4);

    label = SBCryptoProvUtils.getBufferTypeParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_LABEL), SBUtils.emptyArray());
    if ((label != null ? label.length : 0) > 0)
      FContainerFile.getObjects(objIndex).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), label, (byte)4);

    subject = SBCryptoProvUtils.getBufferTypeParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_SUBJECT), SBUtils.emptyArray());
    if ((subject != null ? subject.length : 0) > 0)
      FContainerFile.getObjects(objIndex).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SUBJECT), subject, (byte)4);

    issuer = SBCryptoProvUtils.getBufferTypeParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_ISSUER), SBUtils.emptyArray());
    if ((issuer != null ? issuer.length : 0) > 0)
      FContainerFile.getObjects(objIndex).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ISSUER), issuer, (byte)4);

    serialNumber = SBCryptoProvUtils.getBufferTypeParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_SERIAL_NUMBER), SBUtils.emptyArray());
    if ((serialNumber != null ? serialNumber.length : 0) > 0)
      FContainerFile.getObjects(objIndex).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_SERIAL_NUMBER), serialNumber, (byte)4);

    // Protection is added after the data and all attributes are set.
    FContainerFile.getObjects(objIndex).getEncapsulatedObject().addDefaultProtection();
    // As with keys, the handle is assigned only after the entry is complete.
    handle = getNextAvailableHandle();
    FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(handle, FContainerFile.getObjects(objIndex), true));
    Result = SBCryptoProvUtils.getStringFromInt64(handle);
    return Result;
  }

  public final String createDataObject(byte[] ABuffer, int AOffset, int ALength, TElCPParameters AParameters)
  {
    String Result = "";
    int objIndex;
    TElBuiltInCryptoProvider prov;
    byte[] id;
    byte[] label;
    long handle;

    checkOpened();
    checkNotReadOnly();
    prov = (TElBuiltInCryptoProvider) FCryptoProvider;
    objIndex = FContainerFile.addObject();
    // Data objects carry only the data, an ID and a label; subject, issuer and serial number are
    // not stored.
    FContainerFile.getObjects(objIndex).getEncapsulatedObject().setObjectType(TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_DATA));
    FContainerFile.getObjects(objIndex).getEncapsulatedObject().setObjectData(SBUtils.cloneArray(ABuffer, AOffset, ALength));

    // The same ID rule as for certificates applies, including auto-generation.
    id = SBCryptoProvUtils.getBufferTypeParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), SBUtils.emptyArray());
    if (((id != null ? id.length : 0) == 0) && (prov.getOptions().getAutoGenerateKeyIDs()))
      id = prov.generateKeyID();
    if ((id != null ? id.length : 0) > 0)
      FContainerFile.getObjects(objIndex).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_ID), id, (byte)4);

    label = SBCryptoProvUtils.getBufferTypeParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_LABEL), SBUtils.emptyArray());
    if ((label != null ? label.length : 0) > 0)
      FContainerFile.getObjects(objIndex).getEncapsulatedObject().getAttributes().add(TByteArrayConst.assign(SBCryptoProvBuiltIn.SB_OID_ELDOS_KS_OBJPROP_LABEL), label, (byte)4);

    FContainerFile.getObjects(objIndex).getEncapsulatedObject().addDefaultProtection();
    handle = getNextAvailableHandle();
    FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(handle, FContainerFile.getObjects(objIndex), true));
    Result = SBCryptoProvUtils.getStringFromInt64(handle);
    return Result;
  }

  @Override
  public void createNew(boolean AUnlockContainer, String ANewContainerID, TSBKeyContainerAccessMode AOpenMode, TElCPParameters AParameters) throws ClassNotFoundException
  {
    TElCustomFileSystemAdapter fsAdapter;
    TElVFSOutputFileStream streamDecl;
    TElStream stream;

    // Resets before anything else, so the current contents are discarded even if a later step
    // throws.
    reset();
    // A null or empty ID gives an in-memory container; nothing is written and getIsPersistent
    // reports false.
    if ((ANewContainerID != null ? ANewContainerID.length() : 0) <= 0)
      FContainerID = ANewContainerID;
    else
    {
      fsAdapter = FContainerFile.currentFSAdapter();
      if (fsAdapter == null)
        throw new EElBuiltInCryptoProviderError(88140, "No file system adapter attached");

      // Refuses to overwrite an existing file.
      if (fsAdapter.fileExists(ANewContainerID))
        throw new EElBuiltInCryptoProviderError(88141, "Container file already exists");

      streamDecl = new TElVFSOutputFileStream();
      streamDecl.Stream = null;
      if (fsAdapter.getFileStream(ANewContainerID, 4, TSBFileShareMode.ssmExclusive, streamDecl) != 0)
        throw new EElBuiltInCryptoProviderError(88142, "Cannot create container file");

      stream = streamDecl.Stream;
      try
      {
        // Writes the container as it stands after the reset, so the file exists and is empty from
        // the start.
        saveContainerToStream(stream);
      }
      finally
      {
        { Object o[] = { stream }; SBUtils.freeAndNil(o); stream = (TElStream) o[0]; }
        { Object o[] = { streamDecl }; SBUtils.freeAndNil(o); streamDecl = (TElVFSOutputFileStream) o[0]; }
      }

      FContainerID = ANewContainerID;
    }

    // Always ends opened and writable, whichever access mode was requested.
    FOpened = true;
    FReadOnly = false;
  }
  @Override
  public void delete(TElCPParameters AParameters)
  {
    TElCustomFileSystemAdapter adapter;
    String containerID;

    checkOpened();
    checkNotReadOnly();
    // The ID is captured first because close calls reset, which clears FContainerID.
    containerID = FContainerID;
    close((TElCPParameters) null);
    adapter = FContainerFile.currentFSAdapter();
    if (adapter == null)
      throw new EElBuiltInCryptoProviderError(88140, "No file system adapter attached");

    // The file is deleted only after the in-memory state has been discarded.
    adapter.fileDelete(containerID);
  }

  @Override
  public String generateKey(int AAlgorithm, int ABits, TElCPParameters AParameters)
  {
    String Result = "";
    checkOpened();
    checkNotReadOnly();
    // Only symmetric algorithms are accepted; public-key algorithms must go through
    // generateKeyPair.
    if (SBConstants.isSymmetricKeyAlgorithm(AAlgorithm))
      Result = generateSymmetricKey(AAlgorithm, ABits, AParameters);
    else
      throw new EElBuiltInCryptoProviderError(88103, "Wrong key type");
    return Result;
  }

  @Override
  public void generateKeyPair(int AAlgorithm, int ABits, TSBString APrivateKeyHandle, TSBString APublicKeyHandle, TElCPParameters AParameters)
  {
    checkOpened();
    checkNotReadOnly();
    // Only public-key algorithms are accepted here.
    if (SBConstants.isPublicKeyAlgorithm(AAlgorithm))
      generatePublicKeyPair(AAlgorithm, ABits, APrivateKeyHandle, APublicKeyHandle, AParameters);
    else
      throw new EElBuiltInCryptoProviderError(88103, "Wrong key type");
  }

  public final void generatePublicKeyPair(int AAlgorithm, int ABits, TSBString APrivateKeyHandle, TSBString APublicKeyHandle, TElCPParameters AParameters)
  {
    TElBuiltInCryptoProvider prov;
    TElCustomCryptoKey key;

    checkOpened();
    checkNotReadOnly();

    prov = (TElBuiltInCryptoProvider) FCryptoProvider;
    // A temporary key is generated, then both halves are exported from it into the container.
    key = prov.createKey(AAlgorithm, 0, null);
    try
    {
      key.generate(ABits, AParameters, new TSBProgressFunc(), null);
      // Passing null as the private key makes addPublicKeyPair export both halves from the
      // generated key.
      addPublicKeyPair((TElCustomCryptoKey) null, key, APrivateKeyHandle, APublicKeyHandle, AParameters);
    }
    finally
    {
      // The generated key is always released, because the container keeps only the exported bytes.
      prov.releaseKey(new TElCustomCryptoKey[]{key});
    }

  }

  public final String generateSymmetricKey(int AAlgorithm, int ABits, TElCPParameters AParameters)
  {
    String Result = "";
    TElBuiltInCryptoProvider prov;
    TElCustomCryptoKey key;

    checkOpened();
    checkNotReadOnly();
    prov = (TElBuiltInCryptoProvider) FCryptoProvider;
    key = prov.createKey(AAlgorithm, 0, null);
    try
    {
      // Generation takes the same parameters that addSymmetricKey then reads for the label,
      // subject and ID.
      key.generate(ABits, AParameters, new TSBProgressFunc(), null);
      Result = addSymmetricKey(key, AParameters);
    }
    finally
    {
      // Released for the same reason as in generatePublicKeyPair: only the exported bytes are
      // kept.
      prov.releaseKey(new TElCustomCryptoKey[]{key});
    }

    return Result;
  }

  @Override
  public TSBKeyContainerAccessMode getAccessMode()
  {
    // Always transactional: changes stay in memory until commit or persistentiate writes them.
    TSBKeyContainerAccessMode Result = TSBKeyContainerAccessMode.kcamTransactional;
    return Result;
  }

  @Override
  public byte[] getContainerAttribute(byte[] AOID, TSBBoolean ACritical, byte[] AEncoding)
  {
    byte[] Result = AEncoding;
    TElBuiltInCryptoKeyContainerFileEncapsulatedElement elem;
    int i, j;
    boolean found;

    // ACritical starts false and becomes true only when a value is found. AEncoding is returned
    // unchanged when nothing matches.
    TSBBoolean.assign(false).fpcDeepCopy(ACritical);
    i = 0;
    found = false;
    while ((!(i > FContainerFile.getAttributeCount() - 1)) && (!(found)))
    {
      // Only attribute elements that are already unprotected are searched; protected ones are
      // skipped, not decrypted.
      elem = FContainerFile.getAttributes(i).getInnermostElement();
      if (elem != null)
      {
        if (elem.getIsUnprotected())
        {
          j = 0;
          while (j <= elem.getAttributes().getCount() - 1)
          {
            if (SBUtils.compareContent(elem.getAttributes().getOID(j), AOID))
            {
              Result = elem.getAttributes().getValue(j);
              TSBBoolean.assign(true).fpcDeepCopy(ACritical);
              found = true;
              // The break leaves the inner loop, and found then ends the outer loop, so the first
              // match in file order wins.
              break;
            }
            j = j + 1;
          }

        }
      }
      i = i + 1;
    }

    return Result;
  }

  @Override
  public byte[] getContainerProp(byte[] AType, byte[] ADefault)
  {
    byte[] Result = ADefault;
    // Only the container ID property is known. Its value is FContainerID encoded as UTF-8, and any
    // other type returns ADefault.
    if (SBUtils.compareContent(AType, TByteArrayConst.assign_2(SBCryptoProv.SB_CONTAINERPROP_ID)))
      Result = SBStrUtils.strToUTF8(FContainerID);
    return Result;
  }

  public final TElCustomFileSystemAdapter getFileSystemAdapter()
  {
    TElCustomFileSystemAdapter Result = null;
    // The adapter is held by FContainerFile; open, update, commit, createNew, persistentiate and
    // delete read it through currentFSAdapter.
    Result = FContainerFile.fileSystemAdapterGetter();
    return Result;
  }

  @Override
  public String getID()
  {
    String Result = "";
    Result = FContainerID;
    return Result;
  }

  @Override
  public boolean getIsPersistent()
  {
    boolean Result = false;
    // Persistent simply means a non-empty container ID, which comes from open, createNew with a
    // name, or persistentiate.
    Result = (FContainerID != null ? FContainerID.length() : 0) != 0;
    return Result;
  }

  @Override
  public boolean getIsReadOnly()
  {
    boolean Result = false;
    Result = FReadOnly;
    return Result;
  }

  public final long getNextAvailableHandle()
  {
    long Result = 0;
    // Returns the counter, then advances it. With the counter at 1, the call returns 1 and leaves
    // 2.
    Result = FNextAvailableHandle;
    FNextAvailableHandle = FNextAvailableHandle + 1;
    return Result;
  }

  /**
   * Returns null when no context has the handle; callers decide which error to raise.
   */
  public final TElBuiltInCryptoKeyContainerObjectContext getObjectByHandle(long AHandle)
  {
    TElBuiltInCryptoKeyContainerObjectContext Result = null;
    int I;
    for (I = 0; I <= FObjectList.getCount() - 1; I++)
    {
      if (((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I)).FHandle == AHandle)
      {
        Result = (TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I);
        break;
      }
    }
    return Result;
  }

  /**
   * Passes the container file's request for a protection password to the provider's
   * FOnProtectionPasswordNeeded event.
   */
  public final void handleContainerFileProtPasswordNeeded(TObject Sender, TElBuiltInCryptoKeyContainerFileEncapsulatedElement AElement, TElBuiltInCryptoKeyContainerFileProtectionInfo AProtectionInfo, TSBString APassword, TSBString AConfirmPassword, TSBBoolean ASuccess)
  {
    TElBuiltInProtectedObjectInfo info;

    // If the provider is not a TElBuiltInCryptoProvider or has no handler bound, the answer is
    // empty passwords and a failed result.
    if (!((getCryptoProvider() instanceof TElBuiltInCryptoProvider)) ||
         (((TElBuiltInCryptoProvider) getCryptoProvider()).FOnProtectionPasswordNeeded.method.code == null))
    {
      TSBString.assign("").fpcDeepCopy(APassword);
      TSBString.assign("").fpcDeepCopy(AConfirmPassword);
      TSBBoolean.assign(false).fpcDeepCopy(ASuccess);
    }
    else
    {
      // The info wrapper exposes the protection info and element to the handler and is freed
      // afterwards even if the handler throws.
      info = new TElBuiltInProtectedObjectInfo(AProtectionInfo, AElement);
      try
      {
        ((TElBuiltInCryptoProvider) getCryptoProvider()).FOnProtectionPasswordNeeded.invoke(this, info, APassword, AConfirmPassword, ASuccess);
      }
      finally
      {
        { Object o[] = { info }; SBUtils.freeAndNil(o); info = (TElBuiltInProtectedObjectInfo) o[0]; }
      }

    }
  }

  /**
   * Passes a rejected-password notice to the provider. With no handler, ATryAgain is set false so
   * no retry follows.
   */
  public final void handleContainerFileUnprotPasswordInvalid(TObject Sender, TElBuiltInCryptoKeyContainerFileEncapsulatedElement AElement, TElBuiltInCryptoKeyContainerFileProtectionInfo AProtectionInfo, TSBBoolean ATryAgain)
  {
    TElBuiltInProtectedObjectInfo info;
    if (!((getCryptoProvider() instanceof TElBuiltInCryptoProvider)) ||
         (((TElBuiltInCryptoProvider) getCryptoProvider()).FOnUnprotectionPasswordInvalid.method.code == null))
    {
      TSBBoolean.assign(false).fpcDeepCopy(ATryAgain);
    }
    else
    {
      info = new TElBuiltInProtectedObjectInfo(AProtectionInfo, AElement);
      try
      {
        ((TElBuiltInCryptoProvider) getCryptoProvider()).FOnUnprotectionPasswordInvalid.invoke(this, info, ATryAgain);
      }
      finally
      {
        { Object o[] = { info }; SBUtils.freeAndNil(o); info = (TElBuiltInProtectedObjectInfo) o[0]; }
      }

    }
  }

  /**
   * Passes the request for a password that unlocks protected elements, together with its prompt,
   * to the provider. With no handler the answer is an empty password and a failed result.
   */
  public final void handleContainerFileUnprotPasswordNeeded(TObject Sender, TElBuiltInCryptoKeyContainerFileEncapsulatedElement AElement, TElBuiltInCryptoKeyContainerFileProtectionInfo AProtectionInfo, String APrompt, TSBString APassword, TSBBoolean ASuccess)
  {
    TElBuiltInProtectedObjectInfo info;
    if (!((getCryptoProvider() instanceof TElBuiltInCryptoProvider)) ||
         (((TElBuiltInCryptoProvider) getCryptoProvider()).FOnUnprotectionPasswordNeeded.method.code == null))
    {
      TSBString.assign("").fpcDeepCopy(APassword);
      TSBBoolean.assign(false).fpcDeepCopy(ASuccess);
    }
    else
    {
      info = new TElBuiltInProtectedObjectInfo(AProtectionInfo, AElement);
      try
      {
        ((TElBuiltInCryptoProvider) getCryptoProvider()).FOnUnprotectionPasswordNeeded.invoke(this, info, APrompt, APassword, ASuccess);
      }
      finally
      {
        { Object o[] = { info }; SBUtils.freeAndNil(o); info = (TElBuiltInProtectedObjectInfo) o[0]; }
      }

    }
  }

  public final boolean keyObjectConditionFunc(TObject Sender, TElBuiltInCryptoKeyContainerObjectContext AObjectContext, byte[] ACondition, TElBuiltInCryptoKeyContainerObjectContext ASubjectContext, TSBObject AConditionObject, TElCPParameters AParameters)
  {
    boolean Result = false;
    byte[] id;
    byte[] subject;
    // The condition object is always reset to a fresh TSBObject; this filter does not use it.
    AConditionObject.fpcDeepCopy(new TSBObject());
    // Any non-empty condition rejects every entry, which is why listKeys passes an empty one.
    if ((ACondition != null ? ACondition.length : 0) <= 0)
    {
      Result = AObjectContext.isKeyObject();
      if ((Result) && (AParameters != null))
      {
        // An ID parameter, if given, must equal the entry's key ID; after that, a subject
        // parameter must equal the entry's subject. Either check alone can reject the entry.
        id = SBCryptoProvUtils.getBufferTypeParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID), SBUtils.emptyArray());
        if ((id != null ? id.length : 0) > 0)
          Result = SBUtils.compareContent(AObjectContext.keyID(), id);
        if (Result)
        {
          subject = SBCryptoProvUtils.getBufferTypeParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT), SBUtils.emptyArray());
          if ((subject != null ? subject.length : 0) > 0)
            Result = SBUtils.compareContent(AObjectContext.subject(), subject);
        }
      }
      if ((Result) && (ASubjectContext != null))
      {
        // When the subject handle names this same entry, the match stands. Otherwise the entry
        // must be a key whose ID equals the ID of the subject, which must be an asymmetric key or
        // a certificate.
        if (ASubjectContext.FHandle != AObjectContext.FHandle)
        {
          if (!(AObjectContext.FObject instanceof TElBuiltInCryptoKeyContainerFileKeyInfo))
            Result = false;
          else if ((ASubjectContext.isKeyObject()) && (ASubjectContext.isAsymmetricKeyObject()))
            Result = SBUtils.compareContent(AObjectContext.keyID(), ASubjectContext.keyID());
          else if (ASubjectContext.isCertificateObject())
            Result = SBUtils.compareContent(AObjectContext.keyID(), ASubjectContext.keyID());
          else
            Result = false;
        }
      }
    }
    return Result;
  }

  @Override
  public int listKeys(TElStringList AList, String ASubjectID, TElCPParameters AParameters)
  {
    int Result = 0;
    // Offset 0 and limit -1 list every matching key.
    Result = listKeys(AList, ASubjectID, 0, -1, AParameters);
    return Result;
  }

  @Override
  public int listObjects(TElStringList AList, byte[] AObjectType, String ASubjectID, TElCPParameters AParameters) throws ClassNotFoundException
  {
    int Result = 0;
    // Offset 0 and limit -1 list every matching object.
    Result = listObjects(AList, AObjectType, ASubjectID, 0, -1, AParameters);
    return Result;
  }

  public final void loadContainerFromStream(TElStream AStream)
  {
    // Only replaces the file contents; the handles are rebuilt afterwards by updateObjectList.
    FContainerFile.loadFromStream(AStream);
  }

  @Override
  public void lock()
  {
    checkOpened();
    // Blocks until write access is granted. Each lock call must be paired with unlock, which calls
    // done.
    FLock.waitToWrite();
  }

  public final boolean nonKeyObjectConditionFunc(TObject Sender, TElBuiltInCryptoKeyContainerObjectContext AObjectContext, byte[] ACondition, TElBuiltInCryptoKeyContainerObjectContext ASubjectContext, TSBObject AConditionObject, TElCPParameters AParameters)
  {
    boolean Result = false;
    byte[] id;
    byte[] subject;
    byte[] issuer;
    // The result starts true, and key entries are then excluded.
    Result = true;
    AConditionObject.fpcDeepCopy(new TSBObject());
    if (AObjectContext.FObject instanceof TElBuiltInCryptoKeyContainerFileKeyInfo)
      Result = false;
    if ((Result) && ((ACondition != null ? ACondition.length : 0) > 0))
    {
      // Only the certificate and data types are recognised; any other non-empty type matches
      // nothing.
      if (SBUtils.compareContent(ACondition, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE)))
        Result = AObjectContext.isCertificateObject();
      else if (SBUtils.compareContent(ACondition, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_DATA)))
        Result = AObjectContext.isDataObject();
      else
        Result = false;
    }
    // Attribute filters apply only to certificates, so data objects pass whatever parameters are
    // given. The ID is read under the object-property OID, while subject and issuer are read under
    // key-property OIDs.
    if ((Result) && (AObjectContext.isCertificateObject()) && (AParameters != null))
    {
      id = SBCryptoProvUtils.getBufferTypeParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_ID), SBUtils.emptyArray());
      if ((id != null ? id.length : 0) > 0)
        Result = SBUtils.compareContent(AObjectContext.keyID(), id);
      if (Result)
      {
        subject = SBCryptoProvUtils.getBufferTypeParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT), SBUtils.emptyArray());
        if ((subject != null ? subject.length : 0) > 0)
          Result = SBUtils.compareContent(AObjectContext.subject(), subject);
      }
      if (Result)
      {
        issuer = SBCryptoProvUtils.getBufferTypeParameter(AParameters, TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ISSUER), SBUtils.emptyArray());
        if ((issuer != null ? issuer.length : 0) > 0)
          Result = SBUtils.compareContent(AObjectContext.issuer(), issuer);
      }
    }
    if ((Result) && (ASubjectContext != null))
    {
      // If the subject names a different entry, non-certificates are rejected. A certificate
      // matches on key ID when the subject is an asymmetric key or a certificate, and otherwise
      // keeps its current result.
      if (ASubjectContext.FHandle != AObjectContext.FHandle)
      {
        if (!(AObjectContext.isCertificateObject()))
          Result = false;
        else if (ASubjectContext.isAsymmetricKeyObject())
          Result = SBUtils.compareContent(AObjectContext.keyID(), ASubjectContext.keyID());
        else if (ASubjectContext.isCertificateObject())
          Result = SBUtils.compareContent(AObjectContext.keyID(), ASubjectContext.keyID());
      }
    }
    return Result;
  }

  @Override
  public void open(String AAccessString, TSBKeyContainerAccessMode AOpenMode, boolean AUnlockContainer, TElCPParameters AParameters)
  {
    TElCustomFileSystemAdapter fsAdapter;
    TElVFSOutputFileStream streamDecl;
    TElStream stream;

    // only the first two access modes are supported
    if (Integer.compareUnsigned(AOpenMode.fpcOrdinal(), 2) >= 0)
      throw new EElBuiltInCryptoProviderError(88115, "Unsupported key container access mode");

    // All validation happens before reset, so a rejected call leaves the current container
    // untouched.
    if ((AAccessString != null ? AAccessString.length() : 0) == 0)
      throw new EElBuiltInCryptoProviderError(88114, "Key container not found");

    fsAdapter = FContainerFile.currentFSAdapter();
    if (fsAdapter == null)
      throw new EElBuiltInCryptoProviderError(88140, "No file system adapter attached");

    // From here on, a failure leaves the container reset and closed.
    reset();
    streamDecl = new TElVFSOutputFileStream();
    streamDecl.Stream = null;
    // Opened for reading with a deny-write share; a nonzero result means the file could not be
    // opened.
    if (fsAdapter.getFileStream(AAccessString, 1, TSBFileShareMode.ssmDenyWrite, streamDecl) != 0)
      throw new EElBuiltInCryptoProviderError(88143, "Cannot access container file");

    stream = streamDecl.Stream;
    try
    {
      loadContainerFromStream(stream);
      // Passing true frees every old context first, so every stored entry gets a fresh handle.
      updateObjectList(true);
    }
    finally
    {
      { Object o[] = { stream }; SBUtils.freeAndNil(o); stream = (TElStream) o[0]; }
      { Object o[] = { streamDecl }; SBUtils.freeAndNil(o); streamDecl = (TElVFSOutputFileStream) o[0]; }
    }

    // The flags are set only after a successful load. The read-only flag takes its value from
    // AUnlockContainer.
    FOpened = true;
    FReadOnly = AUnlockContainer;
    FContainerID = AAccessString;
  }
  @Override
  public void persistentiate(TElCPParameters AParameters) throws ClassNotFoundException
  {
    TElCustomFileSystemAdapter fsAdapter;
    TElVFSOutputFileStream streamDecl;
    TElStream stream;
    int i;

    // Applies only to in-memory containers; one that already has an ID is refused.
    if (getIsPersistent())
      throw new EElBuiltInCryptoKeyContainerFileError(88149, "Container is persistent");

    if (FReadOnly)
      throw new EElBuiltInCryptoProviderError(88148, "Container is read-only");

    if (AParameters == null)
      throw new EElBuiltInCryptoKeyContainerFileError(88150, "Bad parameter");

    // The new ID must be supplied as the container ID property and is decoded from UTF-8.
    i = AParameters.indexOf(TByteArrayConst.assign(SBCryptoProv.SB_CONTAINERPROP_ID));
    if (i < 0)
      throw new EElBuiltInCryptoKeyContainerFileError(88150, "Bad parameter");

    // FContainerID is assigned before the adapter is checked.
    FContainerID = SBStrUtils.utf8ToStr(AParameters.getValue(i));
    fsAdapter = FContainerFile.currentFSAdapter();
    if (fsAdapter == null)
      throw new EElBuiltInCryptoProviderError(88140, "No file system adapter attached");

    streamDecl = new TElVFSOutputFileStream();
    streamDecl.Stream = null;
    // Same mode value and exclusive share as commit; the current in-memory contents are then
    // written in full.
    if (fsAdapter.getFileStream(FContainerID, 4, TSBFileShareMode.ssmExclusive, streamDecl) != 0)
      throw new EElBuiltInCryptoProviderError(88143, "Cannot access container file");

    stream = streamDecl.Stream;
    try
    {
      saveContainerToStream(stream);
    }
    finally
    {
      { Object o[] = { stream }; SBUtils.freeAndNil(o); stream = (TElStream) o[0]; }
      { Object o[] = { streamDecl }; SBUtils.freeAndNil(o); streamDecl = (TElVFSOutputFileStream) o[0]; }
    }

  }

  @Override
  public void releaseKey(TElCustomCryptoKey[] AKey)
  {
    TElCustomCryptoKey key;

    checkOpened();
    key = AKey[0];
    // Only keys acquired from this very container are accepted.
    if (!((AKey[0] instanceof TElBuiltInCryptoKey)) || (((TElBuiltInCryptoKey) key).FKeyContainer != this))
      throw new EElBuiltInCryptoProviderError(88118, "Key does not originate from this key container object");

    // A key whose context is already null is left as it is and not passed back to the provider.
    if (((TElBuiltInCryptoKey) AKey[0]).FContext != null)
    {
      ((TElBuiltInCryptoKeyContainerObjectContext) ((TElBuiltInCryptoKey) key).FContext).FAcquiredObjects.remove(key);
      ((TElBuiltInCryptoKey) AKey[0]).FKeyContainer = null;
      ((TElBuiltInCryptoKey) AKey[0]).FContext = null;
      // The container and context links are cleared before the provider releases the key.
      FCryptoProvider.releaseKey(AKey);
    }
  }
  @Override
  public void releaseObject(TElCustomCryptoObject[] AObject)
  {
    checkOpened();
    // Only objects acquired from this container are accepted. Unlike releaseKey, this method does
    // not check for a null context.
    if (!((AObject[0] instanceof TElBuiltInCryptoObject)) || (((TElBuiltInCryptoObject) AObject[0]).getKeyContainer() != this))
      throw new EElBuiltInCryptoProviderError(88121, "Object was not acquired from this container");

    ((TElBuiltInCryptoObject) AObject[0]).setKeyContainer(null);
    ((TElBuiltInCryptoKeyContainerObjectContext) ((TElBuiltInCryptoObject) AObject[0]).FContext).FAcquiredObjects.remove(AObject[0]);
    ((TElBuiltInCryptoObject) AObject[0]).FContext = null;
    ((TElBuiltInCryptoObject) AObject[0]).FHandle = 0;
    // The handle is zeroed and the links cleared before the provider releases the object.
    FCryptoProvider.releaseObject(AObject);
  }

  @Override
  public void removeKey(TElCustomCryptoKey AKey, TElCPParameters AParameters)
  {
    TElBuiltInCryptoKeyContainerObjectContext ctx;
    int I;
    int index;

    checkOpened();
    checkNotReadOnly();
    ctx = null;
    if (!((AKey instanceof TElBuiltInCryptoKey)) || (((TElBuiltInCryptoKey) AKey).FKeyContainer != this))
      throw new EElBuiltInCryptoProviderError(88118, "Key does not originate from this key container object");

    if (((TElBuiltInCryptoKey) AKey).FContext == null)
      return ;

    ctx = (TElBuiltInCryptoKeyContainerObjectContext) ((TElBuiltInCryptoKey) AKey).FContext;

    // Removal is allowed when nothing is acquired or when the only acquired reference is AKey
    // itself.
    if (ctx.FAcquiredObjects.getCount() != 0)
    {
      if (!((ctx.FAcquiredObjects.getCount() == 1) && (ctx.FAcquiredObjects.getItem(0) == AKey)))
      {
        throw new EElBuiltInCryptoProviderError(88147, "There exist unreleased references to the object");
      }
    }
    index = -1;
    // The file entry is found by reference. If none matches, only the context is dropped.
    for (I = 0; I <= FContainerFile.getKeyCount() - 1; I++)
    {
      if (FContainerFile.getKeys(I) == ctx.FObject)
      {
        index = I;
        break;
      }
    }
    if (index >= 0)
      FContainerFile.removeKey(index);
    FObjectList.remove(ctx);

    // AKey leaves the acquired list before the context is freed, and the provider then releases
    // AKey. The caller must not use AKey afterwards.
    ctx.FAcquiredObjects.remove(AKey);
    { Object o[] = { ctx }; SBUtils.freeAndNil(o); ctx = (TElBuiltInCryptoKeyContainerObjectContext) o[0]; }
    FCryptoProvider.releaseKey(new TElCustomCryptoKey[]{AKey});
  }

  @Override
  public void removeObject(TElCustomCryptoObject AObject, TElCPParameters AParameters)
  {
    TElBuiltInCryptoKeyContainerObjectContext ctx;
    int I;
    int index;

    checkOpened();
    checkNotReadOnly();
    ctx = null;
    if (!((AObject instanceof TElBuiltInCryptoObject)) || (((TElBuiltInCryptoObject) AObject).FKeyContainer != this))
      throw new EElBuiltInCryptoProviderError(88121, "Object was not acquired from this container");

    if (((TElBuiltInCryptoObject) AObject).FContext == null)
      return ;
    ctx = (TElBuiltInCryptoKeyContainerObjectContext) ((TElBuiltInCryptoObject) AObject).FContext;

    // Same rule as removeKey: the only reference allowed to remain is AObject itself.
    if (ctx.FAcquiredObjects.getCount() != 0)
    {
      if (!((ctx.FAcquiredObjects.getCount() == 1) && (ctx.FAcquiredObjects.getItem(0) == AObject)))
      {
        throw new EElBuiltInCryptoProviderError(88147, "There exist unreleased references to the object");
      }
    }
    // The file entry is found by reference, then the context is dropped and freed.
    index = -1;
    for (I = 0; I <= FContainerFile.getObjectCount() - 1; I++)
    {
      if (FContainerFile.getObjects(I) == ctx.FObject)
      {
        index = I;
        break;
      }
    }
    if (index >= 0)
      FContainerFile.removeObject(index);
    FObjectList.remove(ctx);

    ctx.FAcquiredObjects.remove(AObject);
    { Object o[] = { ctx }; SBUtils.freeAndNil(o); ctx = (TElBuiltInCryptoKeyContainerObjectContext) o[0]; }
    // The provider releases AObject, so the caller's reference is finished.
    FCryptoProvider.releaseObject(new TElCustomCryptoObject[]{AObject});
  }

  public final void reset()
  {
    int I;
    // Clears the stored entries and returns to the closed, unnamed state.
    FContainerFile.reset();
    FOpened = false;
    FReadOnly = false;
    FContainerID = "";
    // Numbering restarts at 1, so a handle string from before the reset can name a different entry
    // later.
    FNextAvailableHandle = 1;

    // Each context is freed before the list is cleared.
    for (I = 0; I <= FObjectList.getCount() - 1; I++)
    {
      ((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I)).Free();
    }
    FObjectList.clear();
  }

  public final void saveContainerToStream(TElStream AStream) throws ClassNotFoundException
  {
    FContainerFile.saveToStream(AStream);
  }

  @Override
  public void setContainerAttribute(byte[] AOID, byte[] AEncodedData, boolean ACritical)
  {
    TElBuiltInCryptoKeyContainerFileEncapsulatedElement elem;
    boolean found;
    int i,j;

    checkOpened();
    checkNotReadOnly();

    i = 0;
    found = false;
    // Searches unprotected attribute elements in file order; the first element that has the OID is
    // updated.
    while ((!(i > FContainerFile.getAttributeCount() - 1)) && (!(found)))
    {
      elem = FContainerFile.getAttributes(i).getInnermostElement();
      if (elem != null)
      {
        if (elem.getIsUnprotected())
        {
          j = 0;
          while (j <= elem.getAttributes().getCount() - 1)
          {
            if (SBUtils.compareContent(elem.getAttributes().getOID(j), AOID))
            {
              // The value is replaced in place; only the OID is used to find the slot.
              elem.getAttributes().setValue(j, AEncodedData);
              found = true;
              break;
            }
            j = j + 1;
          }
        }
      }
      i = i + 1;
    }
    if (!(found))
    {
      // If no match is found, the attribute goes into the innermost element of the first attribute
      // entry. A new entry with default protection is created only when the file has no attribute
      // entries.
      if (FContainerFile.getAttributeCount() != 0)
        FContainerFile.getAttributes(0).getInnermostElement().getAttributes().add(AOID, AEncodedData, (byte)0);
      else
      {
        i = FContainerFile.addAttribute();
        FContainerFile.getAttributes(i).getEncapsulatedAttribute().getAttributes().add(AOID, AEncodedData, (byte)0);

        FContainerFile.getAttributes(i).getEncapsulatedAttribute().addDefaultProtection();
      }
    }
  }

  @Override
  public void setContainerProp(byte[] AType, byte[] AValue)
  {
    // The container ID cannot be changed this way; every other property type is silently ignored.
    if (SBUtils.compareContent(AType, TByteArrayConst.assign_2(SBCryptoProv.SB_CONTAINERPROP_ID)))
      throw new EElBuiltInCryptoKeyContainerFileError(88091, "Cannot change read-only property");
  }

  public final void setFileSystemAdapter(TElCustomFileSystemAdapter Value)
  {
    // The adapter must be attached before open, createNew, commit, update, persistentiate or
    // delete, which otherwise fail with the no-adapter error.
    FContainerFile.fileSystemAdapterSetter(Value);
  }

  @Override
  public boolean supportsAccessMode(TSBKeyContainerAccessMode AOpenMode)
  {
    boolean Result = false;
    // Matches the check in open: ordinals 0 and 1 are supported, anything higher is not.
    Result = Integer.compareUnsigned(AOpenMode.fpcOrdinal(), 2) < 0;
    return Result;
  }

  public final TElCustomFileSystemAdapter tElBuiltInCryptoKeyContainer$FileSystemAdapter$public$getter$590()
  {
    // Property accessor pair; both routes lead to the adapter held by FContainerFile.
    return getFileSystemAdapter();
  }

  public final void tElBuiltInCryptoKeyContainer$FileSystemAdapter$public$setter$591(TElCustomFileSystemAdapter Value)
  {
    setFileSystemAdapter(Value);
  }

  @Override
  public void unlock()
  {
    checkOpened();
    // Releases the write access taken by lock().
    FLock.done();
  }

  @Override
  public void update(TElCPParameters AParameters)
  {
    TElCustomFileSystemAdapter fsAdapter;
    TElVFSOutputFileStream streamDecl;
    TElStream stream;
    String containerID;
    boolean readOnly;
    int I;

    checkOpened();
    // Refuses while anything is acquired, because the reload frees every context that live keys
    // and objects still point to.
    for (I = 0; I <= FObjectList.getCount() - 1; I++)
    {
      if (((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I)).FAcquiredObjects.getCount() > 0)
        throw new EElBuiltInCryptoKeyContainerFileError(88147, "There exist unreleased references to the object");
    }

    // The ID and read-only flag are saved because reset clears both.
    containerID = FContainerID;
    readOnly = FReadOnly;
    if ((containerID != null ? containerID.length() : 0) == 0)
      throw new EElBuiltInCryptoProviderError(88114, "Key container not found");

    fsAdapter = FContainerFile.currentFSAdapter();
    if (fsAdapter == null)
      throw new EElBuiltInCryptoProviderError(88140, "No file system adapter attached");

    // Resets before reading, so a failed read leaves the container closed and empty.
    reset();
    streamDecl = new TElVFSOutputFileStream();
    streamDecl.Stream = null;
    if (fsAdapter.getFileStream(containerID, 1, TSBFileShareMode.ssmDenyWrite, streamDecl) != 0)
      throw new EElBuiltInCryptoProviderError(88143, "Cannot access container file");

    stream = streamDecl.Stream;
    try
    {
      loadContainerFromStream(stream);
      updateObjectList(true);
    }
    finally
    {
      { Object o[] = { stream }; SBUtils.freeAndNil(o); stream = (TElStream) o[0]; }
      { Object o[] = { streamDecl }; SBUtils.freeAndNil(o); streamDecl = (TElVFSOutputFileStream) o[0]; }
    }

    // The saved ID and flag are restored only after a successful reload.
    FContainerID = containerID;
    FReadOnly = readOnly;
    FOpened = true;
  }

  public final void updateObjectList(boolean APurgeNonOriginatingObjects)
  {
    int I, J;
    boolean touched;

    // Purging frees every context; open and update always pass true.
    if (APurgeNonOriginatingObjects)
    {
      for (I = 0; I <= FObjectList.getCount() - 1; I++)
      {
        ((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I)).Free();
      }
      FObjectList.clear();
    }

    // Every remaining context is first marked untouched; the sweep at the end drops those never
    // matched.
    for (I = 0; I <= FObjectList.getCount() - 1; I++)
    {
      ((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I)).FTouched = false;
    }

    for (I = 0; I <= FContainerFile.getKeyCount() - 1; I++)
    {
      touched = false;
      for (J = 0; J <= FObjectList.getCount() - 1; J++)
      {
        // Each list entry is compared by reference with the file entry. A file entry that matches
        // nothing gets a new context with a fresh handle.
        if (FObjectList.getItem(J) == FContainerFile.getKeys(I))
        {
          ((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(J)).FTouched = true;
          touched = true;
          break;
        }
      }
      if (!(touched))
      {
        FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(getNextAvailableHandle(), FContainerFile.getKeys(I), true));
      }
    }

    // Same matching pass for certificate and data objects.
    for (I = 0; I <= FContainerFile.getObjectCount() - 1; I++)
    {
      touched = false;
      for (J = 0; J <= FObjectList.getCount() - 1; J++)
      {
        if (FObjectList.getItem(J) == FContainerFile.getObjects(I))
        {
          ((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(J)).FTouched = true;
          touched = true;
          break;
        }
      }
      if (!(touched))
      {
        FObjectList.add_2(new TElBuiltInCryptoKeyContainerObjectContext(getNextAvailableHandle(), FContainerFile.getObjects(I), true));
      }
    }

    // J advances only when an entry is kept, because removeAt shifts the next entry into slot J.
    // With [A untouched, B touched], A is removed at 0, B moves to 0, and B is checked next.
    J = 0;
    while (J <= FObjectList.getCount() - 1)
    {
      if (!((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(J)).FTouched)
      {
        ((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(J)).Free();
        FObjectList.removeAt(J);
      }
      else
      {
        J = J + 1;
      }
    }
  }

  @Override
  public int listKeys(TElStringList AList, String ASubjectID, int AOffset, int ALimit, TElCPParameters AParameters)
  {
    int Result = 0;
    // keyObjectConditionFunc is bound by name and parameter types, so its signature must match
    // this Class array. The empty condition is required for any key to match.
    Result = conditionallyListObjects(AList, SBUtils.emptyArray(), ASubjectID, AOffset, ALimit, new TSBBuiltInConditionalListFunc(this, "keyObjectConditionFunc",
                      new Class[]{TObject.class,
                      TElBuiltInCryptoKeyContainerObjectContext.class,
                      byte[].class,
                      TElBuiltInCryptoKeyContainerObjectContext.class,
                      TSBObject.class,
                      TElCPParameters.class}), AParameters);
    return Result;
  }

  @Override
  public int listObjects(TElStringList AList, byte[] AObjectType, String ASubjectID, int AOffset, int ALimit, TElCPParameters AParameters) throws ClassNotFoundException
  {
    int Result = 0;
    // nonKeyObjectConditionFunc is bound the same way. AObjectType becomes its condition, and an
    // empty type matches both kinds of object.
    Result = conditionallyListObjects(AList, AObjectType, ASubjectID, AOffset, ALimit, new TSBBuiltInConditionalListFunc(this, "nonKeyObjectConditionFunc",
                      new Class[]{TObject.class,
                      TElBuiltInCryptoKeyContainerObjectContext.class,
                      byte[].class,
                      TElBuiltInCryptoKeyContainerObjectContext.class,
                      TSBObject.class,
                      TElCPParameters.class}), AParameters);

    return Result;
  }

  @Override
  public String addObject(byte[] AObjectType, TElCPParameters AParameters)
  {
    String Result = "";
    checkOpened();
    checkNotReadOnly();
    // Creates an entry of the given type with no data.
    Result = addObject(AObjectType, SBUtils.emptyArray(), 0, 0, AParameters);
    return Result;
  }

  @Override
  public String addObject(byte[] AObjectType, byte[] ABuffer, int AOffset, int ALength, TElCPParameters AParameters)
  {
    String Result = "";
    checkOpened();
    checkNotReadOnly();

    // Only certificate and data types can be created; any other type is rejected.
    if (SBUtils.compareContent(AObjectType, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE)))
      Result = createCertificateObject(ABuffer, AOffset, ALength, AParameters);
    else if (SBUtils.compareContent(AObjectType, TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_DATA)))
      Result = createDataObject(ABuffer, AOffset, ALength, AParameters);
    else
      throw new EElBuiltInCryptoProviderError(88123, "Unsupported object type");
    return Result;
  }

  @Override
  public void removeKey(String ASubjectID, TElCPParameters AParameters)
  {
    TElBuiltInCryptoKeyContainerObjectContext ctx;
    long int64PropFromString;
    int I;
    int index;

    checkOpened();
    checkNotReadOnly();
    ctx = null;
    // Looks up the context by handle; a string that yields 0 matches nothing, since handles start
    // at 1.
    int64PropFromString = SBCryptoProvUtils.getInt64PropFromString(ASubjectID, 0);
    for (I = 0; I <= FObjectList.getCount() - 1; I++)
    {
      if (((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I)).FHandle == int64PropFromString)
      {
        ctx = (TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I);
        break;
      }
    }
    if (ctx == null)
      throw new EElBuiltInCryptoProviderError(88118, "Key does not originate from this key container object");

    // Any acquired reference blocks removal here, including one held by the caller.
    if (ctx.FAcquiredObjects.getCount() > 0)
      throw new EElBuiltInCryptoProviderError(88147, "There exist unreleased references to the object");

    index = -1;
    for (I = 0; I <= FContainerFile.getKeyCount() - 1; I++)
    {
      if (FContainerFile.getKeys(I) == ctx.FObject)
      {
        index = I;
        break;
      }
    }
    // The file entry is found by reference; if none matches, only the context is dropped and
    // freed.
    if (index >= 0)
      FContainerFile.removeKey(index);
    FObjectList.remove(ctx);
    { Object o[] = { ctx }; SBUtils.freeAndNil(o); ctx = (TElBuiltInCryptoKeyContainerObjectContext) o[0]; }
  }

  @Override
  public void removeObject(String ASubjectID, TElCPParameters AParameters)
  {
    TElBuiltInCryptoKeyContainerObjectContext ctx;
    long int64PropFromString;
    int I,index;

    checkOpened();
    checkNotReadOnly();
    ctx = null;
    int64PropFromString = SBCryptoProvUtils.getInt64PropFromString(ASubjectID, 0);
    for (I = 0; I <= FObjectList.getCount() - 1; I++)
    {
      if (((TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I)).FHandle == int64PropFromString)
      {
        ctx = (TElBuiltInCryptoKeyContainerObjectContext) FObjectList.getItem(I);
        break;
      }
    }
    if (ctx == null)
      throw new EElBuiltInCryptoProviderError(88121, "Object was not acquired from this container");

    // Any acquired reference blocks removal, as in the string overload of removeKey.
    if (ctx.FAcquiredObjects.getCount() > 0)
      throw new EElBuiltInCryptoProviderError(88147, "There exist unreleased references to the object");

    index = -1;
    for (I = 0; I <= FContainerFile.getObjectCount() - 1; I++)
    {
      if (FContainerFile.getObjects(I) == ctx.FObject)
      {
        index = I;
        break;
      }
    }
    // The file entry is removed when found, then the context is dropped and freed.
    if (index >= 0)
      FContainerFile.removeObject(index);
    FObjectList.remove(ctx);
    { Object o[] = { ctx }; SBUtils.freeAndNil(o); ctx = (TElBuiltInCryptoKeyContainerObjectContext) o[0]; }
  }

  @Override
  public String addObject(byte[] AObjectType, TElStream AStream, long ALength, TElCPParameters AParameters)
  {
    String Result = "";
    byte[] data = {};
    long count;

    checkOpened();
    checkNotReadOnly();

    // count is the number of bytes left in the stream, capped by ALength. With position 10, length
    // 50 and ALength 100, count = min(40, 100) = 40. A negative ALength also gives 40, and an
    // ALength of 0 gives an empty object.
    if (ALength >= 0)
    {
      count = AStream.getPosition();
      count = SBUtils.min(AStream.getLength() - count, ALength);
    }
    else
    {
      count = AStream.getPosition();
      count = AStream.getLength() - count;
    }
    data = (byte[]) system.fpc_setlength_dynarr_generic( data , new byte[(int) (count)], false, true);
    try
    {
      // Reads from the current position, then hands the bytes to the buffer overload, which copies
      // them.
      AStream.read(data, 0, data != null ? data.length : 0);
      Result = addObject(AObjectType, data, 0, data != null ? data.length : 0, AParameters);
    }
    finally
    {
      // The temporary array is released because the created entry holds its own copy.
      SBUtils.releaseArray(new byte[][] { data });
    }

    return Result;
  }

  /**
   * Typed holder for the class-method call used by create; invoke passes the provider and casts
   * the result.
   */
  public static final class __fpc_virtualclassmethod_pv_t595 extends FpcBaseProcVarType
  {
    public __fpc_virtualclassmethod_pv_t595(Object target, String methodName, Class[] paramTypes)
    {
      super(target, methodName, paramTypes);
    }

    public __fpc_virtualclassmethod_pv_t595(TMethod method)
    {
      super(method);
    }

    public __fpc_virtualclassmethod_pv_t595()
    {
    }

    public final TElBuiltInCryptoKeyContainer invoke(TElCustomCryptoProvider AProvider)
    {
      return (TElBuiltInCryptoKeyContainer) invokeObjectFunc(new Object[]{AProvider});
    }
  }
}
