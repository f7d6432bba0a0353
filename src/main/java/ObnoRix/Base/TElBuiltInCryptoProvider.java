/*
 * Implements a software crypto provider that hands out keys, generic objects, key containers and
 * operation contexts for encryption, decryption, hashing, signing and verification, plus random
 * number generation. Factory methods build the item and record it in one of four lists guarded by
 * FLock. Keys, objects and contexts are recorded only when the options' StoreKeys flag is set;
 * containers are always recorded. Most factory methods then announce the item through
 * doCreateObject, and the release, delete and clear methods undo these steps. Operations run as
 * init, update, final on a TElBuiltInCryptoContext, chosen by its FContextType ordinal: 1 streams
 * through FSymCrypto, 2 spools input in FSpool for FPKICrypto to process at the final call, and 3
 * feeds FHashFunction. init must run before anything else, because it creates the lists, both
 * locks and the FRandom generator that FRandomAccess serializes; deinit frees them all.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBuiltInCryptoProvider extends TElCustomCryptoProvider 
{
  /**
   * Contexts from the encrypt, decrypt, hash, sign and verify init methods, kept only while
   * StoreKeys is set; clearContexts frees them all and releaseCryptoContext removes single
   * entries.
   */
  protected ArrayList FContexts;
  /**
   * Write lock taken around every change to FContexts, FObjects, FKeys and FContainers, and held
   * for the whole of each clear method, so a clear never interleaves with an add or remove.
   */
  protected TElSharedResource FLock;
  /**
   * Generic crypto objects from createObject and cloneObject, recorded only when StoreKeys is set.
   */
  protected ArrayList FObjects;
  /**
   * Keys from internalCreateKey and cloneKey, recorded only when StoreKeys is set; releaseKey
   * drops single entries.
   */
  protected ArrayList FKeys;
  /**
   * Key containers from createKeyContainer and openKeyContainer, added regardless of StoreKeys and
   * only after the container was created or opened without error.
   */
  protected ArrayList FContainers;
  /**
   * Generator behind both randomGenerate overloads and randomSeed; randomInit swaps in a fresh
   * instance.
   */
  protected TElRandom FRandom;
  /**
   * Serializes every use and every replacement of FRandom.
   */
  protected TElSharedResource FRandomAccess;
  /**
   * Adapter chosen through setFileSystemAdapter; when it is null, currentFSAdapter falls back to
   * FDefaultFSAdapter.
   */
  protected TElCustomFileSystemAdapter FFileSystemAdapter;
  protected TElCustomFileSystemAdapter FDefaultFSAdapter;
  /**
   * The three handler fields hold copies. The getters return deep copies of them and the setters
   * copy a given value into them, so these field instances are never swapped for the caller's
   * objects.
   */
  protected TSBBuiltInCryptoProvProtectionPasswordNeededEvent FOnProtectionPasswordNeeded = new TSBBuiltInCryptoProvProtectionPasswordNeededEvent();
  protected TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent FOnUnprotectionPasswordNeeded = new TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent();
  protected TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent FOnUnprotectionPasswordInvalid = new TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent();

  /**
   * Procedure-variable wrapper used by the no-argument create factory; invoke calls the bound
   * method and casts its result to TElBuiltInCryptoProvider.
   */
  public static final class CreateProcVarType extends FpcBaseProcVarType {
    public CreateProcVarType() {}

    public CreateProcVarType(Object obj, String mthName, Class[] args) {
      super(obj, mthName, args);
    }

    public CreateProcVarType(TMethod rec) {
      super(rec);
    }

    /**
     * Calls the bound method with an empty argument array and casts whatever it returns.
     */
    public final TElBuiltInCryptoProvider invoke() {
      return ((TElBuiltInCryptoProvider)invokeObjectFunc(new Object[] {
      }));
    }

  }

  /**
   * Same wrapper as CreateProcVarType, except that invoke forwards one options argument to the
   * bound method.
   */
  public static final class CreateWithOptionsProcVarType extends FpcBaseProcVarType {
    public CreateWithOptionsProcVarType() {}

    public CreateWithOptionsProcVarType(Object obj, String mthName, Class[] args) {
      super(obj, mthName, args);
    }

    public CreateWithOptionsProcVarType(TMethod rec) {
      super(rec);
    }

    public final TElBuiltInCryptoProvider invoke(TElCustomCryptoProviderOptions Options) {
      return ((TElBuiltInCryptoProvider)invokeObjectFunc(new Object[] {
        Options
      }));
    }

  }

  public TElBuiltInCryptoProvider() {}

  /**
   * Binds create__fpcvirtualclassmethod__, looked up by name with a single Class parameter on the
   * class passed in, and deep-copies the binding into methodVar. It then invokes it, so the
   * provider comes from whichever method that lookup finds.
   */
  public static TElBuiltInCryptoProvider create(Class obj) {
    CreateProcVarType methodVar;
    methodVar = new CreateProcVarType();
    new CreateProcVarType(obj, "create__fpcvirtualclassmethod__", new Class[] {Class.class }).fpcDeepCopy(methodVar);
    return methodVar.invoke();
  }

  /**
   * Target of create; fpcvcself is not used and a plain new instance is returned.
   */
  public static TElBuiltInCryptoProvider create__fpcvirtualclassmethod__(Class fpcvcself) {
    TElBuiltInCryptoProvider result;
    result = new TElBuiltInCryptoProvider();
    return result;
  }

  /**
   * Holds FLock for the whole pass. Each container is announced to doDestroyObject, then closed,
   * then freed, and the list is emptied once the loop ends. count is read once before the loop,
   * and each stored item is cast to TElBuiltInCryptoKeyContainer.
   */
  public final void clearContainers() {
    int i;
    int count;
    FLock.waitToWrite();
	try {
      i = 0;
      count = FContainers.getCount();
      while (i < count) {
        // Announcing first means listeners are told while the container is still open and
        // allocated.
        doDestroyObject((TObject)FContainers.getItem(i));
        ((TElBuiltInCryptoKeyContainer)FContainers.getItem(i)).close(null);
        ((TElCustomCryptoKeyContainer)FContainers.getItem(i)).Free();
        i++;
      }
      // The list is cleared after the loop rather than item by item, so indices stay fixed while
      // iterating.
      FContainers.clear();
    }
    finally
    {
      FLock.done();
    }
  }

  /**
   * Same pattern as clearContainers, applied to contexts: announce, free, then empty the list, all
   * under FLock.
   */
  public final void clearContexts() {
    int i;
    int count;
    FLock.waitToWrite();
	try {
      i = 0;
      count = FContexts.getCount();
      while (i < count) {
        doDestroyObject((TObject)FContexts.getItem(i));
        ((TElCustomCryptoContext)FContexts.getItem(i)).Free();
        i++;
      }
      FContexts.clear();
    }
    finally
    {
      FLock.done();
    }
  }

  /**
   * Same pattern for keys: each key is announced and freed, then FKeys is emptied under the lock.
   */
  public final void clearKeys() {
    int i;
    int count;
    FLock.waitToWrite();
	try {
      i = 0;
      count = FKeys.getCount();
      while (i < count) {
        doDestroyObject((TObject)FKeys.getItem(i));
        ((TElCustomCryptoKey)FKeys.getItem(i)).Free();
        i++;
      }
      FKeys.clear();
    }
    finally
    {
      FLock.done();
    }
  }

  /**
   * Same pattern for generic objects in FObjects.
   */
  public final void clearObjects() {
    int i;
    int count;
    FLock.waitToWrite();
	try {
      i = 0;
      count = FObjects.getCount();
      while (i < count) {
        doDestroyObject((TObject)FObjects.getItem(i));
        ((TElCustomCryptoObject)FObjects.getItem(i)).Free();
        i++;
      }
      FObjects.clear();
    }
    finally
    {
      FLock.done();
    }
  }

  /**
   * Only keys this provider owns can be cloned; anything else raises 88070. When StoreKeys is set,
   * the clone goes into FKeys, and the indexOf check keeps that list free of duplicates. The clone
   * is announced after it has been recorded.
   */
  @Override
  public TElCustomCryptoKey cloneKey(TElCustomCryptoKey key) {
    TElCustomCryptoKey result;
    if (!ownsObject(key)) {
      throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
    }
    result = key.clone(null);
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        if (FKeys.indexOf(result) < 0) {
          FKeys.add_2(result);
        }
      }
      finally
      {
        FLock.done();
      }
    }
    doCreateObject(result);
    return result;
  }

  /**
   * Mirrors cloneKey for generic objects and records the clone in FObjects, but returns without
   * calling doCreateObject.
   */
  @Override
  public TElCustomCryptoObject cloneObject(TElCustomCryptoObject obj) {
    TElCustomCryptoObject result;
    if (!ownsObject(obj)) {
      throw new EElBuiltInCryptoProviderError(88070, "Invalid key material");
    }
    result = obj.clone(null);
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        if (FObjects.indexOf(result) < 0) {
          FObjects.add_2(result);
        }
      }
      finally
      {
        FLock.done();
      }
    }
    return result;
  }

  /**
   * Numeric entry point. It passes empty OID and parameter arrays, so internalCreateKey builds a
   * symmetric key from the OID that belongs to alg.
   */
  @Override
  public TElCustomCryptoKey createKey(int alg, int mode, TElCPParameters props) {
    TElCustomCryptoKey result;
    result = internalCreateKey(alg, mode, SBUtils.emptyArray(), SBUtils.emptyArray(), props);
    return result;
  }

  /**
   * Checks the access mode and builds a container carrying the current file system adapter, then
   * lets it create its storage. If createNew throws, the container is freed and the error rethrown
   * before anything is recorded. On success it is appended to FContainers under the lock and
   * announced.
   */
  @Override
  public TElCustomCryptoKeyContainer createKeyContainer(boolean canCreate, String name, TSBKeyContainerAccessMode access, TElCPParameters props) throws ClassNotFoundException {
    TElCustomCryptoKeyContainer result;
    TElBuiltInCryptoKeyContainer container = null;
    // unsigned comparison: only access modes with ordinal 0 or 1 are supported
    if ((access.fpcOrdinal() ^ 0x80000000) >= -2147483646) {
      // For example, ordinal 2 XOR 0x80000000 is 0x80000002, which as a signed int is -2147483646
      // and is rejected; ordinal 1 gives -2147483647 and passes.
      throw new EElBuiltInCryptoProviderError(88115, "Unsupported key container access mode");
    }
    container = new TElBuiltInCryptoKeyContainer(this);
	try {
      // The adapter is assigned before createNew runs; currentFSAdapter supplies the default one
      // when none was set.
      container.tElBuiltInCryptoKeyContainer$FileSystemAdapter$public$setter$591(currentFSAdapter());
      container.createNew(canCreate, name, access, props);
    }
    catch (java.lang.Exception e) {
      Object[] finallyVar = {container};
      SBUtils.freeAndNil(finallyVar);
      throw e;
    }
    FLock.waitToWrite();
	try {
      FContainers.add_2(container);
    }
    finally
    {
      FLock.done();
    }
    doCreateObject(container);
    result = container;
    return result;
  }

  @Override
  public TElCustomCryptoObject createObject(TElCPParameters props) {
    TElCustomCryptoObject result;
    TElBuiltInCryptoObject obj = null;
    int i;
    int count;
    obj = new TElBuiltInCryptoObject(this);
    if (props != null) {
      i = 0;
      count = props.getCount();
      while (i < count) {
        obj.setObjectProp(props.getOID(i), props.getValue(i));
        i++;
      }
    }
    // Unlike containers, objects are recorded only when StoreKeys is set; releaseObject still
    // frees an unrecorded object because it checks ownership, not list membership.
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        FObjects.add_2(obj);
      }
      finally
      {
        FLock.done();
      }
    }
    doCreateObject(obj);
    result = obj;
    return result;
  }

  @Override
  public TElCustomCryptoProviderOptions createOptions() {
    TElCustomCryptoProviderOptions result;
    result = new TElBuiltInCryptoProviderOptions();
    return result;
  }

  /**
   * Returns a new factory on each call. getAlgorithmProperty and isAlgorithmSupported create one
   * per query and free it in a finally block.
   */
  public TObject createSymmetricCryptoFactory() {
    TObject result;
    result = new TElBuiltInSymmetricCryptoFactory();
    return result;
  }

  /**
   * Prefers the adapter given to setFileSystemAdapter and otherwise returns FDefaultFSAdapter; new
   * and opened containers receive this value.
   */
  public final TElCustomFileSystemAdapter currentFSAdapter() {
    TElCustomFileSystemAdapter result;
    if (FFileSystemAdapter == null) result = FDefaultFSAdapter; else result = FFileSystemAdapter;
    return result;
  }

  /**
   * Accepts only built-in contexts of type 1, which FSymCrypto.finalizeDecryption finishes, or
   * type 2. For type 2, FPKICrypto decrypts the whole spool into a temporary buffer just to learn
   * the output size. That size is then either reported back or used to check the caller's buffer
   * before a second decryption into it.
   */
  @Override
  public void decryptFinal(TElCustomCryptoContext context, byte[][] buffer, int offset, int[] length, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
	  byte[] dec;
    MiscUtils2.resetProgress(progressCallback);
    dec = new byte[0];
	try {
      if (!(context instanceof TElBuiltInCryptoContext)) {
        throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
      }
      if ((((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 1) && (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 2)) {
        throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
      }
      if (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() == 2) {
		  int size;
        TElBuiltInCryptoContext ctx = (TElBuiltInCryptoContext)context;
        int spoolLen = ctx.FSpool == null ? 0 : ctx.FSpool.length;
        byte[][] decBuf = new byte[][] {dec};
        int[] decLen = new int[] {0};
        ctx.FPKICrypto.decrypt(ctx.FSpool, 0, spoolLen, decBuf, 0, decLen);
        dec = decBuf[0];
        size = decLen[0];
        // An empty caller buffer turns the call into a size query. length receives the needed
        // size, or 1 when the result would be empty, so the reported size is never zero. For
        // example, a 256-byte result sets length to 256 and writes nothing.
        if ((buffer[0] == null ? 0 : buffer[0].length) == 0) {
          length[0] = size;
          if (size == 0) {
            length[0] = 1;
          }
        }
        else if (length[0] < size) {
          throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
        }
        else {
          // Second pass, writing at offset; length goes in carrying the caller's stated capacity.
          spoolLen = ctx.FSpool == null ? 0 : ctx.FSpool.length;
          ctx.FPKICrypto.decrypt(ctx.FSpool, 0, spoolLen, buffer, offset, length);
        }
      }
      else {
        ((TElBuiltInCryptoContext)context).FSymCrypto.finalizeDecryption(buffer, offset, length);
      }
    }
    finally
    {
      // The sizing pass's temporary output is released whether the method returns or throws.
      SBUtils.releaseArray(new byte[][] {dec});
    }
  }

  /**
   * Checks that alg and mode are supported, builds a context and prepares it with
   * internalDecryptInit. If that throws, the context is freed and the error rethrown, so only
   * contexts that finished their init are recorded in FContexts (when StoreKeys is set) and
   * announced.
   */
  @Override
  public TElCustomCryptoContext decryptInit(int alg, int mode, TElCustomCryptoKey key, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    TElCustomCryptoContext result;
    TElBuiltInCryptoContext context = null;
    progressCallback.fpcDeepCopy(new TSBProgressFunc());
    if (!isAlgorithmSupported(alg, mode)) {
      throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", alg);
    }
    context = new TElBuiltInCryptoContext(alg, mode, key, this, props);
	try {
      internalDecryptInit(context);
    }
    catch (java.lang.Throwable e) {
      Object[] finallyVar = {context};
      SBUtils.freeAndNil(finallyVar);
      throw e;
    }
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        FContexts.add_2(context);
      }
      finally
      {
        FLock.done();
      }
    }
    doCreateObject(context);
    result = context;
    return result;
  }

  /**
   * Unwraps an encrypted key in two calls to the inherited decrypt. The first call gets an empty
   * buffer and a fresh progress callback and only yields the size. The second gets a buffer of
   * that size and the copied callback. The output, trimmed to the length the second call reports,
   * becomes the value of a new key built from keyAlgOID and keyAlgParams.
   */
  @Override
  public TElCustomCryptoKey decryptKey(byte[] encKey, int encKeyOffset, int encKeyLength, byte[] keyAlgOID, byte[] keyAlgParams, TElCustomCryptoKey pkiKey, byte[] algOID, byte[] algParams, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    TElCustomCryptoKey result;
    TSBProgressFunc cb = new TSBProgressFunc();
    progressCallback.fpcDeepCopy(cb);
	  byte[] tempbuf;
	  tempbuf = new byte[0];
	  byte[] tempbuf2;
    // Operation 9 is checked against the wrapping algorithm's OID and pkiKey; an unsupported
    // combination is reported as error 88067.
    if (!isOperationSupported(9, algOID, algParams, 0, pkiKey, props)) {
      throw new EElBuiltInCryptoProviderError(88067, "Decryption failed");
    }
    // first pass only determines the required output size
    byte[][] sizeBuf = new byte[][] {tempbuf};
    int[] sizeLen = new int[] {0};
    decrypt(algOID, algParams, 0, pkiKey, encKey, encKeyOffset, encKeyLength, sizeBuf, 0, sizeLen, props, new TSBProgressFunc(), null);
    tempbuf = sizeBuf[0];
    int size = sizeLen[0];
    // Allocates exactly the reported size; a size of 32 gives a 32-byte buffer, and 32 is passed
    // as its capacity.
    tempbuf2 = (byte[])system.fpc_setlength_dynarr_generic(tempbuf, new byte[size], false, true);
    byte[][] outBuf = new byte[][] {tempbuf2};
    int[] outLen = new int[] {size};
    decrypt(algOID, algParams, 0, pkiKey, encKey, encKeyOffset, encKeyLength, outBuf, 0, outLen, props, cb, progressData);
    // Cuts the buffer to the length the second pass reports, so any excess over the sizing
    // estimate is dropped; for example, a 40-byte estimate with 32 bytes written leaves 32.
    tempbuf2 = (byte[])system.fpc_setlength_dynarr_generic(outBuf[0], new byte[outLen[0]], false, true);
    result = createKey(keyAlgOID, keyAlgParams, props);
    result.setValue(tempbuf2);
    return result;
  }

  /**
   * For type 2 contexts, input is appended to FSpool and outLen is set to 0, because decryptFinal
   * processes the spool as a whole. An empty outBuff is a size query answered with 1 and does not
   * take in the input. Type 1 contexts stream through FSymCrypto.decryptUpdate.
   */
  @Override
  public void decryptUpdate(TElCustomCryptoContext context, byte[] buffer, int offset, int length, byte[][] outBuff, int outOffset, int[] outLen, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    MiscUtils2.resetProgress(progressCallback);
    if (!(context instanceof TElBuiltInCryptoContext)) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    if ((((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 1) && (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 2)) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    if (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() == 2) {
		int origLen;
      if ((outBuff[0] == null ? 0 : outBuff[0].length) == 0)
 {
        outLen[0] = 1;
      }
      else
 {
        // Grows the spool by length bytes and copies the chunk to its end; a 100-byte spool plus a
        // 28-byte chunk becomes 128 bytes, with the chunk starting at index 100.
        origLen = ((TElBuiltInCryptoContext)context).FSpool == null ? 0 : ((TElBuiltInCryptoContext)context).FSpool.length;
        ((TElBuiltInCryptoContext)context).FSpool = (byte[])system.fpc_setlength_dynarr_generic(((TElBuiltInCryptoContext)context).FSpool, new byte[origLen + length], false, true);
        SBUtils.sbMove(buffer, offset, ((TElBuiltInCryptoContext)context).FSpool, origLen, length);
        outLen[0] = 0;
      }
    }
    else {
      ((TElBuiltInCryptoContext)context).FSymCrypto.decryptUpdate(buffer, offset, length, outBuff, outOffset, outLen);
    }
  }

  /**
   * Frees everything in a fixed order. The four clear calls come first, because each one locks
   * FLock and walks a list. Then the lists, the generator and FRandomAccess are freed, and FLock
   * goes last.
   */
  @Override
  public void deinit() {
    clearContainers();
    clearKeys();
    clearObjects();
    clearContexts();
    {
      Object[] finallyVar = {FKeys};
      SBUtils.freeAndNil(finallyVar);
      FKeys = (ArrayList)finallyVar[0];
    }
    {
      Object[] finallyVar = {FObjects};
      SBUtils.freeAndNil(finallyVar);
      FObjects = (ArrayList)finallyVar[0];
    }
    {
      Object[] finallyVar = {FContainers};
      SBUtils.freeAndNil(finallyVar);
      FContainers = (ArrayList)finallyVar[0];
    }
    {
      Object[] finallyVar = {FContexts};
      SBUtils.freeAndNil(finallyVar);
      FContexts = (ArrayList)finallyVar[0];
    }
    {
      Object[] finallyVar = {FRandom};
      SBUtils.freeAndNil(finallyVar);
      FRandom = (TElRandom)finallyVar[0];
    }
    {
      Object[] finallyVar = {FRandomAccess};
      SBUtils.freeAndNil(finallyVar);
      FRandomAccess = (TElSharedResource)finallyVar[0];
    }
    {
      Object[] finallyVar = {FLock};
      SBUtils.freeAndNil(finallyVar);
      FLock = (TElSharedResource)finallyVar[0];
    }
  }

  /**
   * A built-in key that belongs to a container is removed through FKeyContainer.removeKey instead
   * of being released here. key[0] is cleared in a finally block, so the caller's reference is
   * dropped even if removeKey throws. Any other key goes to releaseKey, which frees it only if
   * this provider owns it.
   */
  @Override
  public void deleteKey(TElCustomCryptoKey[] key) {
    if (key[0] instanceof TElBuiltInCryptoKey) {
      if (((TElBuiltInCryptoKey)key[0]).FKeyContainer != null) {
        try {
          ((TElBuiltInCryptoKey)key[0]).FKeyContainer.removeKey(key[0], null);
        }
        finally {
          key[0] = null;
        }
      }
      else {
        releaseKey(key);
      }
    }
    else {
      releaseKey(key);
    }
  }

  /**
   * Containers this provider does not own are ignored. An owned one is announced and removed from
   * FContainers before its storage is touched, so it leaves the list even if delete or close then
   * fails.
   */
  @Override
  public void deleteKeyContainer(TElCustomCryptoKeyContainer[] container) {
    if (ownsObject(container[0])) {
      doDestroyObject(container[0]);
      FLock.waitToWrite();
	  try {
        int idx = FContainers.indexOf(container[0]);
        if (idx >= 0) {
          FContainers.removeAt(idx);
        }
      }
      finally
      {
        FLock.done();
      }
	  // A container with a file is deleted, which also closes it; any other is only closed. If
	  // either throws, the container is still freed before the error propagates.
	  try {
        // A non-empty FContainerID selects delete; a null ID and an empty ID both count as having
        // none.
        String id = ((TElBuiltInCryptoKeyContainer)container[0]).FContainerID;
        if ((id != null ? id.length() : 0) > 0)
          ((TElBuiltInCryptoKeyContainer)container[0]).delete(null);
        else
          ((TElBuiltInCryptoKeyContainer)container[0]).close(null);
      }
      catch (java.lang.Throwable e) {
        Object[] finallyVar = {container[0]};
        SBUtils.freeAndNil(finallyVar);
        container[0] = (TElCustomCryptoKeyContainer)finallyVar[0];
        throw e;
      }
      Object[] finallyVar = {container[0]};
      SBUtils.freeAndNil(finallyVar);
      container[0] = (TElCustomCryptoKeyContainer)finallyVar[0];
    }
  }

  /**
   * Mirrors deleteKey for objects: a container-held object goes through removeObject with obj[0]
   * cleared in finally, and any other object goes to releaseObject.
   */
  @Override
  public void deleteObject(TElCustomCryptoObject[] obj) {
    if (obj[0] instanceof TElBuiltInCryptoObject) {
      if (((TElBuiltInCryptoObject)obj[0]).FKeyContainer != null) {
        try {
          ((TElBuiltInCryptoObject)obj[0]).FKeyContainer.removeObject(obj[0], null);
        }
        finally {
          obj[0] = null;
        }
      }
      else {
        releaseObject(obj);
      }
    }
    else {
      releaseObject(obj);
    }
  }

  /**
   * Same structure as decryptFinal, with encryption. For type 2, FPKICrypto encrypts the spool
   * once to size the result, and a second time into the caller's buffer when that buffer is large
   * enough.
   */
  @Override
  public void encryptFinal(TElCustomCryptoContext context, byte[][] buffer, int offset, int[] length, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
	  byte[] dec;
    MiscUtils2.resetProgress(progressCallback);
    dec = new byte[0];
	try {
      if (!(context instanceof TElBuiltInCryptoContext)) {
        throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
      }
      if ((((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 1) && (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 2)) {
        throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
      }
      // Same size-query rule as decryptFinal: an empty buffer reports the size, with 1 standing
      // for an empty result.
      if (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() == 2) {
		  int size;
        TElBuiltInCryptoContext ctx = (TElBuiltInCryptoContext)context;
        int spoolLen = ctx.FSpool == null ? 0 : ctx.FSpool.length;
        byte[][] encBuf = new byte[][] {dec};
        int[] encLen = new int[] {0};
        ctx.FPKICrypto.encrypt(ctx.FSpool, 0, spoolLen, encBuf, 0, encLen);
        dec = encBuf[0];
        size = encLen[0];
        if ((buffer[0] == null ? 0 : buffer[0].length) == 0) {
          length[0] = size;
          if (size == 0) {
            length[0] = 1;
          }
        }
        else if (length[0] < size) {
          throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
        }
        else {
          spoolLen = ctx.FSpool == null ? 0 : ctx.FSpool.length;
          ctx.FPKICrypto.encrypt(ctx.FSpool, 0, spoolLen, buffer, offset, length);
        }
      }
      else {
        ((TElBuiltInCryptoContext)context).FSymCrypto.finalizeEncryption(buffer, offset, length);
      }
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] {dec});
    }
  }

  /**
   * Encryption counterpart of decryptInit: internalEncryptInit prepares the context, and a failure
   * there frees it and rethrows before anything is recorded.
   */
  @Override
  public TElCustomCryptoContext encryptInit(int alg, int mode, TElCustomCryptoKey key, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    TElCustomCryptoContext result;
    TElBuiltInCryptoContext context = null;
    progressCallback.fpcDeepCopy(new TSBProgressFunc());
    if (!isAlgorithmSupported(alg, mode)) {
      throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", alg);
    }
    context = new TElBuiltInCryptoContext(alg, mode, key, this, props);
	try {
      internalEncryptInit(context);
    }
    catch (java.lang.Throwable e) {
      Object[] finallyVar = {context};
      SBUtils.freeAndNil(finallyVar);
      throw e;
    }
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        FContexts.add_2(context);
      }
      finally
      {
        FLock.done();
      }
    }
    doCreateObject(context);
    result = context;
    return result;
  }

  /**
   * Same spooling rule as decryptUpdate. For type 2, chunks accumulate in FSpool for encryptFinal
   * and outLen stays 0; an empty outBuff only receives the size answer 1.
   */
  @Override
  public void encryptUpdate(TElCustomCryptoContext context, byte[] buffer, int offset, int length, byte[][] outBuff, int outOffset, int[] outLen, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    MiscUtils2.resetProgress(progressCallback);
    if (!(context instanceof TElBuiltInCryptoContext)) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    if ((((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 1) && (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 2)) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    if (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() == 2) {
		int origLen;
      if ((outBuff[0] == null ? 0 : outBuff[0].length) == 0)
 {
        outLen[0] = 1;
      }
      else
 {
        // Appends the chunk to the end of the spool, e.g. a 16-byte spool plus 4 bytes becomes 20
        // bytes.
        origLen = ((TElBuiltInCryptoContext)context).FSpool == null ? 0 : ((TElBuiltInCryptoContext)context).FSpool.length;
        ((TElBuiltInCryptoContext)context).FSpool = (byte[])system.fpc_setlength_dynarr_generic(((TElBuiltInCryptoContext)context).FSpool, new byte[origLen + length], false, true);
        SBUtils.sbMove(buffer, offset, ((TElBuiltInCryptoContext)context).FSpool, origLen, length);
        outLen[0] = 0;
      }
    }
    else {
      ((TElBuiltInCryptoContext)context).FSymCrypto.encryptUpdate(buffer, offset, length, outBuff, outOffset, outLen);
    }
  }

  /**
   * Draws 8 bytes from SBRandom, not from this provider's FRandom, turns them into a string with
   * binaryToString and returns that string's UTF-8 bytes. The raw bytes are released in finally,
   * after the returned array has already been built from them.
   */
  public final byte[] generateKeyID() {
    byte[] buf = (byte[])system.fpc_setlength_dynarr_generic(new byte[0], new byte[8], false, true);
	try {
      SBRandom.sbRndGenerate(buf, 0, buf == null ? 0 : buf.length);
      return SBStrUtils.strToUTF8(SBUtils.binaryToString(buf));
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] {buf});
    }
  }

  /**
   * Returns 1 for a symmetric id, 2 for the symmetric ids 28673 and 28682, 3 for a public-key id,
   * 4 for a hash or MAC id, and 0 otherwise. The symmetric test runs first, so an id passing
   * several tests gets the earliest matching class.
   */
  @Override
  public int getAlgorithmClass(int alg) {
    int result;
    result = 0;
    if (SBConstants.isSymmetricKeyAlgorithm(alg)) {
      if ((alg == 28673) || (alg == 28682)) {
        result = 2;
      }
      else {
        result = 1;
      }
    }
    else if (SBConstants.isPublicKeyAlgorithm(alg)) {
      result = 3;
    }
    else if (SBConstants.isHashAlgorithm(alg) || SBConstants.isMACAlgorithm(alg)) {
      result = 4;
    }
    return result;
  }

  /**
   * Hash and MAC algorithms answer only the digest-size property, from getDigestSizeBits, and
   * raise 88090 for any other property. Symmetric algorithms answer the default key size or block
   * size from a temporary factory and return an empty array for other properties. Every other
   * algorithm raises 88081.
   */
  @Override
  public byte[] getAlgorithmProperty(int alg, int mode, byte[] propID) {
    byte[] result;
    result = new byte[0];
    if (SBConstants.isHashAlgorithm(alg) || SBConstants.isMACAlgorithm(alg)) {
      if (SBUtils.compareContent(propID, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_DIGEST_SIZE))) {
        result = SBCryptoProvUtils.getBufferFromInteger(SBUtils.getDigestSizeBits(alg));
      }
      else {
        throw new EElCryptoProviderError(88090, "Unknown algorithm property (%s)", SBUtils.binaryToString(propID));
      }
    }
    else if (SBConstants.isSymmetricKeyAlgorithm(alg)) {
      TElBuiltInSymmetricCryptoFactory factory = null;
      factory = (TElBuiltInSymmetricCryptoFactory)createSymmetricCryptoFactory();
	  try {
        int[] keySize = new int[] {0};
        int[] blockSize = new int[] {0};
        if (SBUtils.compareContent(propID, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_DEFAULT_KEY_SIZE))) {
          // One call fills both lengths; only the requested one is encoded by
          // getBufferFromInteger.
          factory.getDefaultKeyAndBlockLengths(alg, keySize, blockSize);
          result = SBCryptoProvUtils.getBufferFromInteger(keySize[0]);
        }
        else if (SBUtils.compareContent(propID, TByteArrayConst.assign_2(SBCryptoProv.SB_ALGPROP_BLOCK_SIZE))) {
          factory.getDefaultKeyAndBlockLengths(alg, keySize, blockSize);
          result = SBCryptoProvUtils.getBufferFromInteger(blockSize[0]);
        }
      }
      finally
      {
        // The temporary factory is freed even when a lookup throws.
        Object[] finallyVar = {factory};
        SBUtils.freeAndNil(finallyVar);
      }
    }
    else {
      throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", alg);
    }
    return result;
  }

  /**
   * On first call, creates the shared provider held in SBCryptoProvBuiltIn.BuiltInCryptoProv and
   * registers it with registerGlobalObject. Later calls return that same instance, whatever the
   * receiver.
   */
  @Override
  public TElCustomCryptoProvider getDefaultInstance() {
    TElCustomCryptoProvider result;
    if (SBCryptoProvBuiltIn.BuiltInCryptoProv == null) {
      SBCryptoProvBuiltIn.BuiltInCryptoProv = new TElBuiltInCryptoProvider();
      SBUtils.registerGlobalObject(SBCryptoProvBuiltIn.BuiltInCryptoProv);
    }
    result = SBCryptoProvBuiltIn.BuiltInCryptoProv;
    return result;
  }

  /**
   * Returns the effective adapter, falling back to the default; the $731 getter further down
   * returns FFileSystemAdapter as stored, which can be null.
   */
  public final TElCustomFileSystemAdapter getFileSystemAdapter() {
    TElCustomFileSystemAdapter result;
    result = currentFSAdapter();
    return result;
  }

  /**
   * Hands back a copy of the stored handler; changing the copy leaves the provider unchanged, and
   * setOnProtectionPasswordNeeded is how the stored one is replaced.
   */
  public TSBBuiltInCryptoProvProtectionPasswordNeededEvent getOnProtectionPasswordNeeded() {
    TSBBuiltInCryptoProvProtectionPasswordNeededEvent result;
    result = new TSBBuiltInCryptoProvProtectionPasswordNeededEvent();
    FOnProtectionPasswordNeeded.fpcDeepCopy(result);
    return result;
  }

  /**
   * Copy of the stored handler, as with getOnProtectionPasswordNeeded.
   */
  public TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent getOnUnprotectionPasswordInvalid() {
    TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent result;
    result = new TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent();
    FOnUnprotectionPasswordInvalid.fpcDeepCopy(result);
    return result;
  }

  /**
   * Copy of the stored handler, as with getOnProtectionPasswordNeeded.
   */
  public TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent getOnUnprotectionPasswordNeeded() {
    TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent result;
    result = new TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent();
    FOnUnprotectionPasswordNeeded.fpcDeepCopy(result);
    return result;
  }

  /**
   * Accepts only type 3 built-in contexts and returns a clone of what FHashFunction.finish yields,
   * so the caller's array is separate from the hash function's.
   */
  @Override
  public byte[] hashFinal(TElCustomCryptoContext context, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    byte[] result;
    MiscUtils2.resetProgress(progressCallback);
    if (!(context instanceof TElBuiltInCryptoContext)) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    if (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 3) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    result = (byte[])SBUtils.cloneArray(((TElBuiltInCryptoContext)context).FHashFunction.finish());
    return result;
  }

  /**
   * alg must be supported with mode 0 and be a hash or MAC id. Unlike the cipher init methods
   * there is no separate preparation step, so the context is recorded and announced right after
   * construction.
   */
  @Override
  public TElCustomCryptoContext hashInit(int alg, TElCustomCryptoKey key, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    TElCustomCryptoContext result;
    TElBuiltInCryptoContext context = null;
    progressCallback.fpcDeepCopy(new TSBProgressFunc());
    if (!isAlgorithmSupported(alg, 0)) {
      throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", alg);
    }
    if (!SBConstants.isHashAlgorithm(alg) && !SBConstants.isMACAlgorithm(alg)) {
      throw new EElBuiltInCryptoProviderError(88081, "Unsupported hash algorithm (%d)", alg);
    }
    context = new TElBuiltInCryptoContext(alg, 0, key, this, props);
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        FContexts.add_2(context);
      }
      finally
      {
        FLock.done();
      }
    }
    doCreateObject(context);
    result = context;
    return result;
  }

  /**
   * Feeds the bytes straight to FHashFunction; only type 3 contexts are accepted.
   */
  @Override
  public void hashUpdate(TElCustomCryptoContext context, byte[] buffer, int offset, int length, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    MiscUtils2.resetProgress(progressCallback);
    if (!(context instanceof TElBuiltInCryptoContext)) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    if (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 3) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    ((TElBuiltInCryptoContext)context).FHashFunction.update(buffer, offset, length);
  }

  /**
   * Allocates the four lists, the generator and both locks; almost every other member dereferences
   * one of these, so init must come first.
   */
  @Override
  public void init() {
    FKeys = new ArrayList();
    FObjects = new ArrayList();
    FContainers = new ArrayList();
    FContexts = new ArrayList();
    FRandom = new TElRandom();
    FRandomAccess = new TElSharedResource();
    FLock = new TElSharedResource();
  }

  /**
   * algorithm 32767 tells this method to resolve the id from oid first. Eight public-key ids map
   * to dedicated key classes; any other id must be symmetric or MAC, or 88081 is raised. The key
   * then gets mode and each OID and value pair from props, is recorded when StoreKeys is set, and
   * is announced.
   */
  public final TElCustomCryptoKey internalCreateKey(int algorithm, int mode, byte[] oid, byte[] params, TElCPParameters props) {
    TElCustomCryptoKey result;
    TElBuiltInCryptoKey key = null;
    int i;
    int count;
    // createKey with an OID passes 32767 and mode 0 to reach this lookup.
    if (algorithm == 32767) {
      algorithm = SBConstants.getAlgorithmByOID(oid, false);
    }
    switch (algorithm) {
      case 29697:
        key = new TElBuiltInRSACryptoKey(this);
        break;
      case 29698:
        key = new TElBuiltInDSACryptoKey(this);
        break;
      case 29699:
        key = new TElBuiltInElgamalCryptoKey(this);
        break;
      case 29703:
        key = new TElBuiltInDHCryptoKey(this);
        break;
      case 29701:
        key = new TElBuiltInECCryptoKey(this);
        break;
      case 29707:
        key = new TElBuiltInEdDSACryptoKey(this);
        break;
      case 29700:
        key = new TElBuiltInGOST341094CryptoKey(this);
        break;
      case 29706:
        key = new TElBuiltInGOST34102001CryptoKey(this);
        break;
      default:
        // A symmetric key gets a clone of the caller's oid when it is non-empty, otherwise the OID
        // looked up for the algorithm; params is passed as given.
        if (SBConstants.isSymmetricKeyAlgorithm(algorithm)) {
          key = new TElBuiltInSymmetricCryptoKey(this, ((oid == null ? 0 : oid.length) <= 0) ? SBConstants.getOIDByAlgorithm(algorithm) : ((byte[])SBUtils.cloneArray(oid)), params);
        }
        else if (SBConstants.isMACAlgorithm(algorithm)) {
          key = new TElBuiltInMACKey(this);
        }
        else {
          throw new EElBuiltInCryptoProviderError(88081, "Unsupported algorithm (%d)", algorithm);
        }
    }
    // Mode and properties are applied before the key is recorded or announced, so listeners see
    // them already set.
    key.setMode(mode);
    if (props != null) {
      i = 0;
      count = props.getCount();
      while (i < count) {
        key.setKeyProp(props.getOID(i), props.getValue(i));
        i++;
      }
    }
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        FKeys.add_2(key);
      }
      finally
      {
        FLock.done();
      }
    }
    doCreateObject(key);
    result = key;
    return result;
  }

  /**
   * Type 1 contexts initialise FSymCrypto for decryption, and type 2 contexts start with an empty
   * spool for decryptUpdate to fill. Any other type, such as the type 3 that hashFinal expects,
   * raises 88073 before FOperation is set.
   */
  public final void internalDecryptInit(TElCustomCryptoContext context) {
    TElBuiltInCryptoContext ctx = null;
    ctx = (TElBuiltInCryptoContext)context;
    switch (ctx.FContextType.fpcOrdinal()) {
      case 1:
        ctx.FSymCrypto.initializeDecryption();
        break;
      case 2:
        ctx.FSpool = new byte[0];
        break;
      default:
        throw new EElBuiltInCryptoProviderError(88073, "Invalid algorithm");
    }
    ctx.FOperation = TSBBuiltInCryptoContextOperation.ccoDecrypt;
  }

  /**
   * Encryption twin of internalDecryptInit: FSymCrypto is initialised for type 1, the spool is
   * reset for type 2, other types raise 88073, and FOperation becomes ccoEncrypt.
   */
  public final void internalEncryptInit(TElCustomCryptoContext context) {
    TElBuiltInCryptoContext ctx = null;
    ctx = (TElBuiltInCryptoContext)context;
    switch (ctx.FContextType.fpcOrdinal()) {
      case 1:
        ctx.FSymCrypto.initializeEncryption();
        break;
      case 2:
        ctx.FSpool = new byte[0];
        break;
      default:
        throw new EElBuiltInCryptoProviderError(88073, "Invalid algorithm");
    }
    ctx.FOperation = TSBBuiltInCryptoContextOperation.ccoEncrypt;
  }

  /**
   * Signing needs a type 2 context. FPKICrypto.signInit receives the detached flag, and FOperation
   * records ccoSign or ccoSignDetached to match.
   */
  public final void internalSignInit(TElCustomCryptoContext context, boolean detached) {
    TElBuiltInCryptoContext ctx = null;
    ctx = (TElBuiltInCryptoContext)context;
    if (ctx.FContextType.fpcOrdinal() != 2) {
      throw new EElBuiltInCryptoProviderError(88073, "Invalid algorithm");
    }
    ctx.FPKICrypto.signInit(detached);
    if (!detached)
 {
      ctx.FOperation = TSBBuiltInCryptoContextOperation.ccoSign;
    }
    else
 {
      ctx.FOperation = TSBBuiltInCryptoContextOperation.ccoSignDetached;
    }
  }

  /**
   * A zero len means no signature is supplied now: the first argument is true and FOperation
   * becomes ccoVerify. Any non-zero len hands over the signature bytes and selects
   * ccoVerifyDetached; for example, len 64 selects ccoVerifyDetached.
   */
  public final void internalVerifyInit(TElCustomCryptoContext context, byte[] sig, int offset, int len) {
    TElBuiltInCryptoContext ctx = null;
    ctx = (TElBuiltInCryptoContext)context;
    if (ctx.FContextType.fpcOrdinal() != 2) {
      throw new EElBuiltInCryptoProviderError(88073, "Invalid algorithm");
    }
    ctx.FPKICrypto.verifyInit((len == 0), sig, offset, (int)(len));
    if (len != 0) {
      ctx.FOperation = TSBBuiltInCryptoContextOperation.ccoVerifyDetached;
    }
    else {
      ctx.FOperation = TSBBuiltInCryptoContextOperation.ccoVerify;
    }
  }

  /**
   * mode is not consulted. Symmetric ids are accepted for 28706 or when a temporary factory
   * supports them. Hash and MAC ids are accepted for 29448 or when TElBuiltInHashFunction supports
   * them. Public-key ids are accepted only from a fixed list of ten, and ids in none of these
   * groups give false.
   */
  @Override
  public boolean isAlgorithmSupported(int algorithm, int mode) {
    boolean result;
    result = false;
    if (SBConstants.isSymmetricKeyAlgorithm(algorithm)) {
      if (algorithm == 28706) {
        result = true;
      }
      else {
        TElBuiltInSymmetricCryptoFactory factory = null;
        factory = (TElBuiltInSymmetricCryptoFactory)createSymmetricCryptoFactory();
	    try {
          result = factory.isAlgorithmSupported(algorithm);
        }
        finally
        {
          Object[] finallyVar = {factory};
          SBUtils.freeAndNil(finallyVar);
          factory = (TElBuiltInSymmetricCryptoFactory)finallyVar[0];
        }
      }
    }
    else if (SBConstants.isHashAlgorithm(algorithm) || SBConstants.isMACAlgorithm(algorithm)) {
      if (algorithm == 29448) {
        result = true;
      }
      else {
        result = TElBuiltInHashFunction.isAlgorithmSupported(TElBuiltInHashFunction.class, algorithm);
      }
    }
    else if (SBConstants.isPublicKeyAlgorithm(algorithm)) {
      result = (algorithm == 29697) || (algorithm == 29698) || (algorithm == 29699) || (algorithm == 29703)
      		|| (algorithm == 29702) || (algorithm == 29705) || (algorithm == 29701) || (algorithm == 29707)
      		|| (algorithm == 29700) || (algorithm == 29706);
    }
    return result;
  }

  /**
   * Works in stages. Algorithm-independent operations succeed unless the operation is 12.
   * Operations 3 and 5, or an unsupported algorithm, fail. Key-driven operations need a key, and
   * secret-key operations also need it to be secret and exportable. Finally, operations 1 and 2
   * are refused for 29698 and 29702. For example, a key-driven operation 2 on a supported alg
   * 29698 with a key always ends false.
   */
  @Override
  public boolean isOperationSupported(int operation, int alg, int mode, TElCustomCryptoKey key, TElCPParameters props) {
    boolean result;
    result = false;
    if (SBCryptoProvUtils.isAlgorithmIndependentOperation(operation)) {
      result = (operation != 12);
      return result;
    }
    if ((operation == 3) || (operation == 5) || !isAlgorithmSupported(alg, mode)) {
      result = false;
      return result;
    }
    result = true;
    if (SBCryptoProvUtils.isKeyDrivenOperation(operation)) {
      if (key == null) {
        result = false;
        return result;
      }
      else if (!SBCryptoProvUtils.isSecretKeyOperation(operation)) {
        result = true;
      }
      else {
        result = (key.getIsSecret() && key.getIsExportable());
      }
      if (result && ((operation == 1) || (operation == 2))) {
        if ((alg == 29698) || (alg == 29702)) {
          result = false;
        }
        else {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Nothing is enumerated: list is left untouched and 0 is returned.
   */
  @Override
  public int listKeyContainers(TElStringList list, int flags, int options, TElCPParameters props) {
    return 0;
  }

  /**
   * Same flow as createKeyContainer, except that open attaches the container to existing storage,
   * with mustExist passed through. A failed open frees the container before anything is recorded.
   */
  @Override
  public TElCustomCryptoKeyContainer openKeyContainer(String fileNameOrName, TSBKeyContainerAccessMode access, boolean mustExist, TElCPParameters props) {
    TElCustomCryptoKeyContainer result;
    TElBuiltInCryptoKeyContainer container = null;
    // unsigned comparison: only access modes with ordinal 0 or 1 are supported
    if ((access.fpcOrdinal() ^ 0x80000000) >= -2147483646) {
      throw new EElBuiltInCryptoProviderError(88115, "Unsupported key container access mode");
    }
    container = new TElBuiltInCryptoKeyContainer(this);
	try {
      container.tElBuiltInCryptoKeyContainer$FileSystemAdapter$public$setter$591(currentFSAdapter());
      container.open(fileNameOrName, access, mustExist, props);
    }
    catch (java.lang.Exception e) {
      Object[] finallyVar = {container};
      SBUtils.freeAndNil(finallyVar);
      throw e;
    }
    FLock.waitToWrite();
	try {
      FContainers.add_2(container);
    }
    finally
    {
      FLock.done();
    }
    doCreateObject(container);
    result = container;
    return result;
  }

  /**
   * Fills buffer[0] from offset for length bytes while holding FRandomAccess.
   */
  @Override
  public void randomGenerate(byte[][] buffer, int offset, int length) {
    FRandomAccess.waitToWrite();
	try {
      FRandom.generate(buffer[0], offset, length);
    }
    finally
    {
      FRandomAccess.done();
    }
  }

  /**
   * Replaces the generator and seeds it in three steps: the caller's bytes, then the tick count
   * and time, then system sources. The whole sequence runs under FRandomAccess, so no generate
   * call sees a partly seeded generator.
   */
  @Override
  public void randomInit(byte[] seed, int offset, int length, TElCPParameters props) {
    FRandomAccess.waitToWrite();
	try {
      {
        Object[] finallyVar = {FRandom};
        SBUtils.freeAndNil(finallyVar);
        FRandom = (TElRandom)finallyVar[0];
      }
      FRandom = new TElRandom();
      randomSeed(seed, offset, (int)(length));
      randomSeedTime();
      FRandom.seedSystem();
    }
    finally
    {
      FRandomAccess.done();
    }
  }

  /**
   * Mixes caller bytes into the current generator under FRandomAccess.
   */
  @Override
  public void randomSeed(byte[] seed, int offset, int length) {
    FRandomAccess.waitToWrite();
	try {
      FRandom.seed(seed, offset, length);
    }
    finally
    {
      FRandomAccess.done();
    }
  }

  /**
   * Builds a 48-byte seed from four identical 12-byte groups, each a 4-byte tick count followed by
   * the 8-byte Unix time. The tick count sits at 0, 12, 24 and 36, and the time at 4, 16, 28 and
   * 40. The seed goes to randomSeed, and both buffers are released in finally.
   */
  public final void randomSeedTime() {
    byte[] seed;
    byte[] buf;
    seed = new byte[0];
    buf = new byte[0];
	try {
      seed = (byte[])system.fpc_setlength_dynarr_generic(seed, new byte[48], false, true);
      // The tick count is cut to 32 bits before getBytes32 encodes it.
      int tick = (int)SBUtils.getTickCount();
      long rfcTime = SBUtils.dateTimeToUnixTime(SBUtils.utcNow());
      buf = SBUtils.getBytes32(tick);
      SBUtils.sbMove(buf, 0, seed, 0, 4);
      SBUtils.sbMove(buf, 0, seed, 12, 4);
      SBUtils.sbMove(buf, 0, seed, 24, 4);
      SBUtils.sbMove(buf, 0, seed, 36, 4);
      buf = SBUtils.getBytes64(rfcTime);
      SBUtils.sbMove(buf, 0, seed, 4, 8);
      SBUtils.sbMove(buf, 0, seed, 16, 8);
      SBUtils.sbMove(buf, 0, seed, 28, 8);
      SBUtils.sbMove(buf, 0, seed, 40, 8);
      randomSeed(seed, 0, seed == null ? 0 : seed.length);
    }
    finally
    {
      SBUtils.releaseArrays(new byte[][] {seed}, new byte[][] {buf});
    }
  }

  /**
   * Unlike releaseKey, a context that is not built-in, or that belongs to another provider, raises
   * 88074 instead of being ignored. The context is removed from FContexts under the lock, then
   * announced and freed, and context[0] receives the slot's value after freeAndNil.
   */
  @Override
  public void releaseCryptoContext(TElCustomCryptoContext[] context) {
    if ((!(context[0] instanceof TElBuiltInCryptoContext)) || (context[0].getCryptoProvider() != this)) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    FLock.waitToWrite();
	try {
      int idx = FContexts.indexOf(context[0]);
      if (idx >= 0) {
        FContexts.removeAt(idx);
      }
    }
    finally
    {
      FLock.done();
    }
    doDestroyObject(context[0]);
    Object[] finallyVar = {context[0]};
    SBUtils.freeAndNil(finallyVar);
    context[0] = (TElCustomCryptoContext)finallyVar[0];
  }

  /**
   * Keys this provider does not own are ignored. An owned key is announced before it leaves FKeys
   * and is freed; a key never recorded because StoreKeys was off is not found by indexOf but is
   * still freed.
   */
  @Override
  public void releaseKey(TElCustomCryptoKey[] key) {
    if (ownsObject(key[0])) {
      doDestroyObject(key[0]);
      FLock.waitToWrite();
	  try {
        int idx = FKeys.indexOf(key[0]);
        if (idx >= 0) {
          FKeys.removeAt(idx);
        }
      }
      finally
      {
        FLock.done();
      }
      Object[] finallyVar = {key[0]};
      SBUtils.freeAndNil(finallyVar);
      key[0] = (TElCustomCryptoKey)finallyVar[0];
    }
  }

  /**
   * Like deleteKeyContainer, but the container is only closed, never deleted, and the finally
   * block frees it even when close throws.
   */
  @Override
  public void releaseKeyContainer(TElCustomCryptoKeyContainer[] container) {
    if (ownsObject(container[0])) {
      doDestroyObject(container[0]);
      FLock.waitToWrite();
	  try {
        int idx = FContainers.indexOf(container[0]);
        if (idx >= 0) {
          FContainers.removeAt(idx);
        }
      }
      finally
      {
        FLock.done();
      }
      try {
        ((TElBuiltInCryptoKeyContainer)container[0]).close(null);
      }
      finally
      {
        Object[] finallyVar = {container[0]};
        SBUtils.freeAndNil(finallyVar);
        container[0] = (TElCustomCryptoKeyContainer)finallyVar[0];
      }
    }
  }

  /**
   * Same steps as releaseKey for generic objects: skip if not owned, otherwise announce, remove
   * from FObjects under the lock, then free.
   */
  @Override
  public void releaseObject(TElCustomCryptoObject[] obj) {
    if (ownsObject(obj[0])) {
      doDestroyObject(obj[0]);
      FLock.waitToWrite();
	  try {
        int idx = FObjects.indexOf(obj[0]);
        if (idx >= 0) {
          FObjects.removeAt(idx);
        }
      }
      finally
      {
        FLock.done();
      }
      Object[] finallyVar = {obj[0]};
      SBUtils.freeAndNil(finallyVar);
      obj[0] = (TElCustomCryptoObject)finallyVar[0];
    }
  }

  /**
   * null is accepted and makes currentFSAdapter fall back to the default adapter.
   */
  public final void setFileSystemAdapter(TElCustomFileSystemAdapter value) {
    FFileSystemAdapter = value;
  }

  /**
   * Copies value into the stored handler instance, which getOnProtectionPasswordNeeded later
   * copies out.
   */
  public void setOnProtectionPasswordNeeded(TSBBuiltInCryptoProvProtectionPasswordNeededEvent value) {
    value.fpcDeepCopy(FOnProtectionPasswordNeeded);
  }

  /**
   * Copies value into the stored handler, as with setOnProtectionPasswordNeeded.
   */
  public void setOnUnprotectionPasswordInvalid(TSBBuiltInCryptoProvUnprotectionPasswordInvalidEvent value) {
    value.fpcDeepCopy(FOnUnprotectionPasswordInvalid);
  }

  /**
   * Copies value into the stored handler, as with setOnProtectionPasswordNeeded.
   */
  public void setOnUnprotectionPasswordNeeded(TSBBuiltInCryptoProvUnprotectionPasswordNeededEvent value) {
    value.fpcDeepCopy(FOnUnprotectionPasswordNeeded);
  }

  /**
   * Type 2 contexts only. FPKICrypto.signFinal runs once into a temporary buffer to learn the
   * signature size. With an empty caller buffer, that size (at least 1) is reported; a stated
   * length below it raises 88080; otherwise signFinal runs a second time into buffer at offset.
   */
  @Override
  public void signFinal(TElCustomCryptoContext context, byte[][] buffer, int offset, int[] length, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
	  byte[] sig;
    MiscUtils2.resetProgress(progressCallback);
    sig = new byte[0];
	try {
      if (!(context instanceof TElBuiltInCryptoContext)) {
        throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
      }
      if (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 2) {
        throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
      }
      byte[][] sigBuf = new byte[][] {sig};
      int[] sigLen = new int[] {0};
      ((TElBuiltInCryptoContext)context).FPKICrypto.signFinal(sigBuf, 0, sigLen);
      sig = sigBuf[0];
      int size = sigLen[0];
      // For a 256-byte signature and an empty buffer, length becomes 256; a later call with a
      // buffer and length of 256 or more receives the signature.
      if ((buffer[0] == null ? 0 : buffer[0].length) == 0) {
        length[0] = size;
        if (size == 0) {
          length[0] = 1;
        }
      }
      else if (length[0] < size) {
        throw new EElBuiltInCryptoProviderError(88080, "Buffer too small");
      }
      else {
        ((TElBuiltInCryptoContext)context).FPKICrypto.signFinal(buffer, offset, length);
      }
    }
    finally
    {
      SBUtils.releaseArray(new byte[][] {sig});
    }
  }

  /**
   * Mode 0 is used both for the support check and for the context. internalSignInit rejects
   * anything but type 2 contexts, in which case the context is freed and the error rethrown.
   */
  @Override
  public TElCustomCryptoContext signInit(int alg, TElCustomCryptoKey key, boolean detached, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    TElCustomCryptoContext result;
    TElBuiltInCryptoContext context = null;
    progressCallback.fpcDeepCopy(new TSBProgressFunc());
    if (!isAlgorithmSupported(alg, 0)) {
      throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", alg);
    }
    context = new TElBuiltInCryptoContext(alg, 0, key, this, props);
	try {
      internalSignInit(context, detached);
    }
    catch (java.lang.Throwable e) {
      Object[] finallyVar = {context};
      SBUtils.freeAndNil(finallyVar);
      throw e;
    }
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        FContexts.add_2(context);
      }
      finally
      {
        FLock.done();
      }
    }
    doCreateObject(context);
    result = context;
    return result;
  }

  /**
   * An empty outBuff is a size query answered with 1, and the input is not passed on. Otherwise
   * the bytes go to FPKICrypto.signUpdate and outLen is 0, since signature output comes only from
   * signFinal.
   */
  @Override
  public void signUpdate(TElCustomCryptoContext context, byte[] buffer, int offset, int length, byte[][] outBuff, int outOffset, int[] outLen, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    MiscUtils2.resetProgress(progressCallback);
    if (!(context instanceof TElBuiltInCryptoContext)) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    if (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 2) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    if ((outBuff[0] == null ? 0 : outBuff[0].length) == 0)
 {
      outLen[0] = 1;
    }
    else
 {
      ((TElBuiltInCryptoContext)context).FPKICrypto.signUpdate(buffer, offset, length);
      outLen[0] = 0;
    }
  }

  /**
   * Returns the field as stored, possibly null, unlike getFileSystemAdapter.
   */
  public final TElCustomFileSystemAdapter tElBuiltInCryptoProvider$FileSystemAdapter$public$getter$731() {
    TElCustomFileSystemAdapter result;
    result = FFileSystemAdapter;
    return result;
  }

  /**
   * Delegates to setFileSystemAdapter.
   */
  public final void tElBuiltInCryptoProvider$FileSystemAdapter$public$setter$732(TElCustomFileSystemAdapter value) {
    setFileSystemAdapter(value);
  }

  /**
   * An empty signature array makes the call set length to 1 and return 3 without verifying.
   * Otherwise it returns FPKICrypto.verifyFinal and sets length to 0. Only whether signature is
   * empty is checked here; its contents are not read.
   */
  @Override
  public int verifyFinal(TElCustomCryptoContext context, byte[][] signature, int offset, int[] length, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    int result;
    MiscUtils2.resetProgress(progressCallback);
    if (!(context instanceof TElBuiltInCryptoContext)) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    if (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 2) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    if ((signature[0] == null ? 0 : signature[0].length) == 0) {
      length[0] = 1;
      result = 3;
    }
    else {
      result = ((TElBuiltInCryptoContext)context).FPKICrypto.verifyFinal();
      length[0] = 0;
    }
    return result;
  }

  /**
   * A length of 0 means no signature is supplied now, as internalVerifyInit explains. Otherwise
   * the flow matches signInit: a failed internal init frees the context and rethrows before
   * anything is recorded.
   */
  @Override
  public TElCustomCryptoContext verifyInit(int alg, TElCustomCryptoKey key, byte[] signature, int offset, int length, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    TElCustomCryptoContext result;
    TElBuiltInCryptoContext context = null;
    progressCallback.fpcDeepCopy(new TSBProgressFunc());
    if (!isAlgorithmSupported(alg, 0)) {
      throw new EElCryptoProviderError(88081, "Unsupported algorithm (%d)", alg);
    }
    context = new TElBuiltInCryptoContext(alg, 0, key, this, props);
	try {
      internalVerifyInit(context, signature, offset, length);
    }
    catch (java.lang.Throwable e) {
      Object[] finallyVar = {context};
      SBUtils.freeAndNil(finallyVar);
      throw e;
    }
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        FContexts.add_2(context);
      }
      finally
      {
        FLock.done();
      }
    }
    doCreateObject(context);
    result = context;
    return result;
  }

  /**
   * Same rule as signUpdate: an empty outBuff only gets the answer 1, and otherwise the bytes go
   * to FPKICrypto.verifyUpdate and outLen is 0.
   */
  @Override
  public void verifyUpdate(TElCustomCryptoContext context, byte[] buffer, int offset, int length, byte[][] outBuff, int outOffset, int[] outLen, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    MiscUtils2.resetProgress(progressCallback);
    if (!(context instanceof TElBuiltInCryptoContext)) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    if (((TElBuiltInCryptoContext)context).FContextType.fpcOrdinal() != 2) {
      throw new EElBuiltInCryptoProviderError(88074, "Invalid context");
    }
    if ((outBuff[0] == null ? 0 : outBuff[0].length) == 0)
 {
      outLen[0] = 1;
    }
    else
 {
      ((TElBuiltInCryptoContext)context).FPKICrypto.verifyUpdate(buffer, offset, length);
      outLen[0] = 0;
    }
  }

  /**
   * Options constructor; Options is forwarded to the base class.
   */
  public TElBuiltInCryptoProvider(TElCustomCryptoProviderOptions Options) {
    super(Options);
  }

  /**
   * Options variant of create: it binds create__fpcvirtualclassmethod__ with Class and options
   * parameters on obj, and forwards Options through invoke.
   */
  public static TElBuiltInCryptoProvider create(Class obj, TElCustomCryptoProviderOptions Options) {
    CreateWithOptionsProcVarType methodVar;
    methodVar = new CreateWithOptionsProcVarType();
    new CreateWithOptionsProcVarType(obj, "create__fpcvirtualclassmethod__", new Class[] {Class.class, TElCustomCryptoProviderOptions.class }).fpcDeepCopy(methodVar);
    return methodVar.invoke(Options);
  }

  public static TElBuiltInCryptoProvider create__fpcvirtualclassmethod__(Class fpcvcself, TElCustomCryptoProviderOptions Options) {
    TElBuiltInCryptoProvider result;
    result = new TElBuiltInCryptoProvider(Options);
    return result;
  }

  /**
   * Passing 32767 with mode 0 makes internalCreateKey resolve the algorithm from algOID; algParams
   * reaches only symmetric keys.
   */
  @Override
  public TElCustomCryptoKey createKey(byte[] algOID, byte[] algParams, TElCPParameters props) {
    TElCustomCryptoKey result;
    result = internalCreateKey(32767, 0, algOID, algParams, props);
    return result;
  }

  /**
   * Returns 0 without touching list.
   */
  @Override
  public int listKeyContainers(TElStringList list, TElCPParameters props) {
    return 0;
  }

  /**
   * An OID that does not resolve (32767) is class 0, the same as an unknown numeric id.
   */
  @Override
  public int getAlgorithmClass(byte[] algOID, byte[] algParams) {
    int alg = SBConstants.getAlgorithmByOID(algOID, true);
    return alg == 32767 ? 0 : getAlgorithmClass(alg);
  }

  /**
   * Draws 4 bytes under FRandomAccess and reads them with getUInt32 into a signed int; the buffer
   * is released after the lock.
   */
  @Override
  public int randomGenerate(int maxValue) {
    byte[] buf;
    buf = new byte[0];
    FRandomAccess.waitToWrite();
	try {
      buf = (byte[])system.fpc_setlength_dynarr_generic(buf, new byte[4], false, true);
      FRandom.generate(buf, 4);
      // The draw may be negative as an int. For example, 0xFFFFFFFF with maxValue 10 is treated as
      // 4294967295, and the unsigned remainder gives 5 rather than a negative number.
      int value = SBUtils.getUInt32(buf, 0);
      // A maxValue of 0 returns the raw 32-bit value. Otherwise the unsigned remainder is taken;
      // for example, a maxValue of 10 gives a value from 0 to 9.
      return maxValue != 0 ? Integer.remainderUnsigned(value, maxValue) : value;
    }
    finally
    {
      FRandomAccess.done();
      SBUtils.releaseArray(new byte[][] {buf});
    }
  }

  @Override
  public boolean isOperationSupported(int operation, byte[] algOID, byte[] algParams, int mode, TElCustomCryptoKey key, TElCPParameters props) {
    // Resolves algOID and delegates; algParams is not used.
    return isOperationSupported(operation, SBConstants.getAlgorithmByOID(algOID, true), mode, key, props);
  }

  @Override
  public boolean isAlgorithmSupported(byte[] algOID, byte[] algParams, int mode) {
    // An OID that does not resolve gives false before any numeric check.
    int alg = SBConstants.getAlgorithmByOID(algOID, true);
    return alg == 32767 ? false : isAlgorithmSupported(alg, mode);
  }

  /**
   * Checks support by OID, then requires a hash or MAC id. The context itself is built from algOID
   * and algParams rather than from the numeric id.
   */
  @Override
  public TElCustomCryptoContext hashInit(byte[] algOID, byte[] algParams, TElCustomCryptoKey key, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    TElCustomCryptoContext result;
    TElBuiltInCryptoContext context = null;
    progressCallback.fpcDeepCopy(new TSBProgressFunc());
    if (!isAlgorithmSupported(algOID, algParams, 0)) {
      throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algOID));
    }
    int alg = SBConstants.getAlgorithmByOID(algOID, true);
    if (!SBConstants.isHashAlgorithm(alg) && !SBConstants.isMACAlgorithm(alg) && alg != 32767) {
      throw new EElBuiltInCryptoProviderError(88081, "Unsupported hash algorithm (%d)", alg);
    }
    context = new TElBuiltInCryptoContext(algOID, algParams, 0, key, this, props);
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        FContexts.add_2(context);
      }
      finally
      {
        FLock.done();
      }
    }
    doCreateObject(context);
    result = context;
    return result;
  }

  /**
   * OID form of decryptInit: support is checked by OID, the context is built from algOID and
   * algParams, and a failed internalDecryptInit frees it and rethrows.
   */
  @Override
  public TElCustomCryptoContext decryptInit(byte[] algOID, byte[] algParams, int mode, TElCustomCryptoKey key, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    TElCustomCryptoContext result;
    TElBuiltInCryptoContext context = null;
    progressCallback.fpcDeepCopy(new TSBProgressFunc());
    if (!isAlgorithmSupported(algOID, algParams, mode)) {
      throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algOID));
    }
    context = new TElBuiltInCryptoContext(algOID, algParams, mode, key, this, props);
	try {
      internalDecryptInit(context);
    }
    catch (java.lang.Throwable e) {
      Object[] finallyVar = {context};
      SBUtils.freeAndNil(finallyVar);
      throw e;
    }
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        FContexts.add_2(context);
      }
      finally
      {
        FLock.done();
      }
    }
    doCreateObject(context);
    result = context;
    return result;
  }

  /**
   * OID form of encryptInit, with the same free-and-rethrow handling around internalEncryptInit.
   */
  @Override
  public TElCustomCryptoContext encryptInit(byte[] algOID, byte[] algParams, int mode, TElCustomCryptoKey key, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    TElCustomCryptoContext result;
    TElBuiltInCryptoContext context = null;
    progressCallback.fpcDeepCopy(new TSBProgressFunc());
    if (!isAlgorithmSupported(algOID, algParams, mode)) {
      throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algOID));
    }
    context = new TElBuiltInCryptoContext(algOID, algParams, mode, key, this, props);
	try {
      internalEncryptInit(context);
    }
    catch (java.lang.Throwable e) {
      Object[] finallyVar = {context};
      SBUtils.freeAndNil(finallyVar);
      throw e;
    }
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        FContexts.add_2(context);
      }
      finally
      {
        FLock.done();
      }
    }
    doCreateObject(context);
    result = context;
    return result;
  }

  /**
   * OID form of signInit with mode 0; a failed internalSignInit frees the context and rethrows.
   */
  @Override
  public TElCustomCryptoContext signInit(byte[] algOID, byte[] algParams, TElCustomCryptoKey key, boolean detached, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    TElCustomCryptoContext result;
    TElBuiltInCryptoContext context = null;
    progressCallback.fpcDeepCopy(new TSBProgressFunc());
    if (!isAlgorithmSupported(algOID, algParams, 0)) {
      throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algOID));
    }
    context = new TElBuiltInCryptoContext(algOID, algParams, 0, key, this, props);
	try {
      internalSignInit(context, detached);
    }
    catch (java.lang.Throwable e) {
      Object[] finallyVar = {context};
      SBUtils.freeAndNil(finallyVar);
      throw e;
    }
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        FContexts.add_2(context);
      }
      finally
      {
        FLock.done();
      }
    }
    doCreateObject(context);
    result = context;
    return result;
  }

  /**
   * OID form of verifyInit; length 0 again means no signature is supplied now.
   */
  @Override
  public TElCustomCryptoContext verifyInit(byte[] algOID, byte[] algParams, TElCustomCryptoKey key, byte[] signature, int offset, int length, TElCPParameters props, TSBProgressFunc progressCallback, TObject progressData) {
    TElCustomCryptoContext result;
    TElBuiltInCryptoContext context = null;
    progressCallback.fpcDeepCopy(new TSBProgressFunc());
    if (!isAlgorithmSupported(algOID, algParams, 0)) {
      throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algOID));
    }
    context = new TElBuiltInCryptoContext(algOID, algParams, 0, key, this, props);
	try {
      internalVerifyInit(context, signature, offset, length);
    }
    catch (java.lang.Throwable e) {
      Object[] finallyVar = {context};
      SBUtils.freeAndNil(finallyVar);
      throw e;
    }
    if (FOptions.getStoreKeys()) {
      FLock.waitToWrite();
	  try {
        FContexts.add_2(context);
      }
      finally
      {
        FLock.done();
      }
    }
    doCreateObject(context);
    result = context;
    return result;
  }

  /**
   * Rejects an OID that does not resolve with 88081, then delegates; algParams is not used.
   */
  @Override
  public byte[] getAlgorithmProperty(byte[] algOID, byte[] algParams, int mode, byte[] propID) {
    int alg = SBConstants.getAlgorithmByOID(algOID, true);
    if (alg == 32767) {
      throw new EElCryptoProviderError(88081, "Unsupported algorithm (%s)", SBStrUtils.oidToStr(algOID));
    }
    return getAlgorithmProperty(alg, mode, propID);
  }

  /**
   * Empty body; the static initializer calls it when the class loads.
   */
  public static void fpc_init_typed_consts_helper() {}

  /**
   * Forwards obj to the base class setAsDefault.
   */
  public static void setAsDefault(Class obj) {
    TElCustomCryptoProvider.setAsDefault(obj);
  }

  /**
   * Passes tobj and this class to doSetAsDefault.
   */
  public static void setAsDefault__fpcvirtualclassmethod__(Class tobj) {
    TElCustomCryptoProvider.doSetAsDefault(tobj, TElBuiltInCryptoProvider.class);
  }

  static {
    fpc_init_typed_consts_helper();
  }

}
