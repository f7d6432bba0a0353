/*
 * Holds a container of keys, objects and attributes, each wrapped in a chain of encapsulated
 * layers, together with a default protection that these elements inherit, and reads and writes the
 * whole container as an ASN.1 structure. addKey, addObject and addAttribute mark new elements
 * changed, and protectAll later protects the changed layers of each chain from the innermost
 * outwards. addProtection, changeProtection and removeProtection alter the shared default
 * protection and then wrap, unprotect or touch the element chains to match it. saveToStream builds
 * a SEQUENCE of five SEQUENCEs through saveFile: header, default protection, keys, objects and
 * attributes. loadFromStream parses the same layout through processFile after reset has discarded
 * the current contents, and file access goes through a file-system adapter, the built-in disk
 * adapter unless another is set.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElBuiltInCryptoKeyContainerFile extends TSBBaseObject
{
  /**
   * Handler consulted by requestProtectionPassword; the getter and setter copy it with fpcDeepCopy
   * rather than sharing this instance.
   */
  protected TSBCKSFProtectionPasswordNeededEvent FOnProtectionPasswordNeeded = new TSBCKSFProtectionPasswordNeededEvent();
  /**
   * Handler consulted by requestUnprotectionPassword, which also passes it the password hint
   * stored in the protection being removed.
   */
  protected TSBCKSFUnprotectionPasswordNeededEvent FOnUnprotectionPasswordNeeded = new TSBCKSFUnprotectionPasswordNeededEvent();
  /**
   * Handler consulted by requestAnotherUnprotectionAttempt; when none is assigned, no retry is
   * requested.
   */
  protected TSBCKSFUnprotectionPasswordInvalidEvent FOnUnprotectionPasswordInvalid = new TSBCKSFUnprotectionPasswordInvalidEvent();
  /**
   * Provider handed to the default protection and to every key, object and attribute info created
   * by this class.
   */
  protected TElCustomCryptoProvider FCryptoProvider;
  /**
   * Default protection, created by the provider constructor and freed in Destroy; every element
   * added or loaded here is given it as inherited protection.
   */
  protected TElBuiltInCryptoKeyContainerFileProtectionInfo FDefProtectionInfo;
  /**
   * Owns its key infos: removeKey, and through it clearKeys and reset, frees an entry before
   * dropping it from the list.
   */
  protected ArrayList FKeys;
  protected ArrayList FObjects;
  protected ArrayList FAttributes;
  /**
   * Sixteen random bytes after construction or reset; processFile replaces it with the header
   * content from the file, whatever its length.
   */
  protected byte[] FContainerUID;
  /**
   * Set to true by the provider constructor; this class only stores and returns it.
   */
  protected boolean FAutoLockProtections;
  protected boolean FAutoProtectChangedElements;
  /**
   * Null until setFileSystemAdapter is called, in which case currentFSAdapter falls back to
   * FDefaultFSAdapter; Destroy does not free it.
   */
  protected TElCustomFileSystemAdapter FFileSystemAdapter;
  /**
   * Disk adapter created by the provider constructor and freed in Destroy; used whenever
   * FFileSystemAdapter is null.
   */
  protected TElCustomFileSystemAdapter FDefaultFSAdapter;

  /**
   * Only runs the base constructor, so the lists, the default protection and the default adapter
   * stay null; the provider-taking constructor is the one that prepares these.
   */
  public TElBuiltInCryptoKeyContainerFile()
  {
    super();
  }

  /**
   * Tears the container down in an order that keeps reset working: reset needs FDefProtectionInfo
   * and the three lists, so it runs before any of them is freed.
   */
  @Override
  public void Destroy()
  {
    TElBuiltInCryptoKeyContainerFile localSelf = this;
    // Frees every key, object and attribute info and empties the lists before the lists themselves
    // are released.
    localSelf.reset();
    // freeAndNil takes a one-slot array so it can null the slot; copying the slot back stores that
    // null in the field, and the same pattern repeats below.
    Object[] localTempObject1 = {localSelf.FDefaultFSAdapter};
    SBUtils.freeAndNil(localTempObject1);
    localSelf.FDefaultFSAdapter = (TElCustomFileSystemAdapter) localTempObject1[0];
    Object[] localTempObject2 = {localSelf.FDefProtectionInfo};
    SBUtils.freeAndNil(localTempObject2);
    localSelf.FDefProtectionInfo = (TElBuiltInCryptoKeyContainerFileProtectionInfo) localTempObject2[0];
    Object[] localTempObject3 = {localSelf.FKeys};
    SBUtils.freeAndNil(localTempObject3);
    localSelf.FKeys = (ArrayList) localTempObject3[0];
    Object[] localTempObject4 = {localSelf.FObjects};
    SBUtils.freeAndNil(localTempObject4);
    localSelf.FObjects = (ArrayList) localTempObject4[0];
    Object[] localTempObject5 = {localSelf.FAttributes};
    SBUtils.freeAndNil(localTempObject5);
    localSelf.FAttributes = (ArrayList) localTempObject5[0];
    super.Destroy();
  }
  
  public static void fpc_init_typed_consts_helper()
  {
            
  }

  // Wraps the element's current encapsulation in a new outer layer that refers to the default protection.
  public static final void addDefProtectionLayer(SBCryptoProvBuiltInNestedVarsAddProtection parent, TElBuiltInCryptoKeyContainerFileElementInfo EInfo)
  {
    // parent only supplies the owning container, whose default protection the new layer will refer
    // to.
    TElBuiltInCryptoKeyContainerFileElementInfo localEInfo = EInfo;
    SBCryptoProvBuiltInNestedVarsAddProtection context = parent;
    localEInfo.getEncapsulatedElement();
    // The new layer becomes the outermost one: it wraps the current encapsulated element and
    // inherits the container's default protection.
    TElBuiltInCryptoKeyContainerFileEncapsulatedElement TempElem = localEInfo.createEncapsulatedElement();
    TempElem.FInnerElement = localEInfo.getEncapsulatedElement();
    TempElem.FInheritedProtection = context.owner.FDefProtectionInfo;
    // Type 1 marks a layer that follows the default protection; touchElementChain touches exactly
    // such layers after the default changes.
    TempElem.FProtection.FProtType = 1;
    TempElem.touch();
    localEInfo.FEncapsulatedElement.FOuterElement = TempElem;
    localEInfo.FEncapsulatedElement = TempElem;
  }

  /**
   * Walks from the given layer inward through getInnerElement and touches only the layers whose
   * protection type is 1, the type addDefProtectionLayer sets; a null element does nothing.
   */
  public static final void touchElementChain(SBCryptoProvBuiltInNestedVarsTouchElements parent, TElBuiltInCryptoKeyContainerFileEncapsulatedElement element)
  {
    TElBuiltInCryptoKeyContainerFileEncapsulatedElement localElement = element;
    while (localElement != null)
    {
      if (localElement.getProtection().getProtType() == 1)
      {
        localElement.touch();
      }
      localElement = localElement.getInnerElement();
    }
  }

  /**
   * Prepares an empty container: empty lists, a default protection bound to this provider and
   * container, a fresh random UID, both auto flags on and the disk adapter as fallback.
   */
  public TElBuiltInCryptoKeyContainerFile(TElCustomCryptoProvider provider)
  {
    super();
    FKeys = new ArrayList();
    FObjects = new ArrayList();
    FAttributes = new ArrayList();
    TElBuiltInCryptoKeyContainerFile $result = this;
    $result.FCryptoProvider = provider;
    $result.FDefProtectionInfo = new TElBuiltInCryptoKeyContainerFileProtectionInfo(provider, $result);
    // Sizes the UID to 16 bytes and fills it with random bytes; reset repeats these two steps.
    $result.FContainerUID = (byte[]) system.fpc_setlength_dynarr_generic($result.FContainerUID, new byte[16], false, true);
    SBRandom.sbRndGenerate($result.FContainerUID, 0, $result.FContainerUID != null ? $result.FContainerUID.length : 0);
    $result.FAutoLockProtections = true;
    $result.FAutoProtectChangedElements = true;
    $result.FFileSystemAdapter = null;
    $result.FDefaultFSAdapter = new TElDiskFileSystemAdapter();
  }

  /**
   * Creates an attribute info, gives both it and its current encapsulated element the default
   * protection, and returns its index in FAttributes. FChanged is set so a later protectAll
   * protects the new layer even when not removing protection. addKey and addObject follow the same
   * steps for their own lists.
   */
  public final int addAttribute()
  {
    int $result;
    TElBuiltInCryptoKeyContainerFileElementInfo NewInfo;
    NewInfo = new TElBuiltInCryptoKeyContainerFileAttributeInfo(FCryptoProvider, this);
    NewInfo.setInheritedProtection(FDefProtectionInfo);
    NewInfo.getEncapsulatedElement().FInheritedProtection = FDefProtectionInfo;
    NewInfo.getEncapsulatedElement().FChanged = true;
    $result = FAttributes.add_2(NewInfo);
    return $result;
  }

  public final int addKey()
  {
    int $result;
    TElBuiltInCryptoKeyContainerFileElementInfo NewInfo;
    NewInfo = new TElBuiltInCryptoKeyContainerFileKeyInfo(FCryptoProvider, this);
    NewInfo.setInheritedProtection(FDefProtectionInfo);
    NewInfo.getEncapsulatedElement().FInheritedProtection = FDefProtectionInfo;
    NewInfo.getEncapsulatedElement().FChanged = true;
    $result = FKeys.add_2(NewInfo);
    return $result;
  }

  public final int addObject()
  {
    int $result;
    TElBuiltInCryptoKeyContainerFileElementInfo NewInfo;
    NewInfo = new TElBuiltInCryptoKeyContainerFileObjectInfo(FCryptoProvider, this);
    NewInfo.setInheritedProtection(FDefProtectionInfo);
    NewInfo.getEncapsulatedElement().FInheritedProtection = FDefProtectionInfo;
    NewInfo.getEncapsulatedElement().FChanged = true;
    $result = FObjects.add_2(NewInfo);
    return $result;
  }

  /**
   * Builds a temporary password protection and applies it through addProtection; the temporary
   * object is freed in all cases, including when initPassword or addProtection throws.
   */
  public final void addPasswordProtection(int firstTurn, int lastTurn, int outputSize)
  {
    TElBuiltInCryptoKeyContainerFileProtectionInfo ProtInfo;
    // Third argument null: unlike FDefProtectionInfo, this object is created without the container
    // as second argument to the two-argument constructor.
    ProtInfo = new TElBuiltInCryptoKeyContainerFileProtectionInfo(FCryptoProvider, this, null);
    try
    {
      ProtInfo.initPassword(firstTurn, lastTurn, outputSize);
      addProtection(ProtInfo);
    }
    finally
    {
      // Freeing is possible because addProtection copies the settings into FDefProtectionInfo with
      // assign rather than keeping this object.
      Object[] localTempObject1 = {ProtInfo};
      SBUtils.freeAndNil(localTempObject1);
    }
  }

  /**
   * Passes fixed default values for the three turn and size parameters.
   */
  public final void addPasswordProtection()
  {
    addPasswordProtection(29266, 28679, 28932);
  }

  /**
   * Adds a protection only while the default protection type is 0; afterwards the default holds a
   * copy of the argument and the caller still owns the argument.
   */
  public final void addProtection(TElBuiltInCryptoKeyContainerFileProtectionInfo protection)
  {
    TElBuiltInCryptoKeyContainerFileProtectionInfo ProtInfo = protection;
    SBCryptoProvBuiltInNestedVarsAddProtection context;
    context = new SBCryptoProvBuiltInNestedVarsAddProtection();
    context.owner = this;
    // A default protection of any nonzero type blocks a second addProtection; changeProtection is
    // the path for replacing an existing one.
    if (FDefProtectionInfo.getProtType() != 0)
    {
      throw new EElBuiltInCryptoKeyContainerFileError(88132, "Element is already protected");
    }
    // Type 0 changes nothing, type 1 is rejected, type 2 wraps every element, and any other value
    // raises the unsupported error.
    switch (ProtInfo.FProtType)
    {
      case 0:
          break;
      case 1:
        throw new EElBuiltInCryptoKeyContainerFileError(88128, "Protection information is not available");
      case 2:
        {
          int I = context.owner.getKeyCount() - 1;
          int index = 0;
          if (I >= index)
          {
            do
            {
              index++;
              addDefProtectionLayer(context, context.owner.getKeys(index - 1));
            }
            while (I > index - 1);
          }
          I = context.owner.getObjectCount() - 1;
          index = 0;
          if (I >= index)
          {
            do
            {
              index++;
              addDefProtectionLayer(context, context.owner.getObjects(index - 1));
            }
            while (I > index - 1);
          }
          I = context.owner.getAttributeCount() - 1;
          index = 0;
          if (I >= index)
          {
            do
            {
              index++;
              addDefProtectionLayer(context, context.owner.getAttributes(index - 1));
            }
            while (I > index - 1);
          }
          // Copied only after all elements are wrapped, so the new layers refer to
          // FDefProtectionInfo, which from here on carries the new settings.
          context.owner.FDefProtectionInfo.assign(ProtInfo);
          break;
        }
      default:
        throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");
    }
  }

  /**
   * Replaces the default protection's settings. With keepData false every chain is first
   * unprotected and the layers that follow the default are touched afterwards; with keepData true
   * only the settings are reinitialised.
   */
  public final void changeProtection(TElBuiltInCryptoKeyContainerFileProtectionInfo protection, boolean keepData)
  {
    TElBuiltInCryptoKeyContainerFileProtectionInfo ProtInfo = protection;
    boolean KeepData = keepData;
    // A locked protection that is not yet unlocked is unlocked first, so the steps below can use
    // it.
    if ((FDefProtectionInfo.isLocked() && !FDefProtectionInfo.isUnlocked()))
    {
      FDefProtectionInfo.unlock();
    }
    if (!KeepData)
    {
      // Runs before init replaces the default settings, so unprotecting still sees the protection
      // that was in force when the data was protected.
      unprotectAll();
      FDefProtectionInfo.init(ProtInfo, false);
      // Touches the type-1 layers, the ones that follow the default, so that they can be protected
      // again under the new settings.
      touchAllElementsWithDefProtection();
    }
    else
    {
      // With keepData true, the change is allowed unless it would go from a non-null protection to
      // a null one; that case raises the error below.
      if (!ProtInfo.isNull() || FDefProtectionInfo.isNull())
      {
        FDefProtectionInfo.init(ProtInfo, true);
      }
      else
      {
        throw new EElBuiltInCryptoKeyContainerFileError(88145, "Protection cannot be changed");
      }
    }
  }

  /**
   * Reinitialises the default protection from itself with keepData true, after unlocking it if
   * needed.
   */
  public final void changeProtection()
  {
    changeProtection(FDefProtectionInfo, true);
  }

  /**
   * Removes and frees index 0 until the list is empty; clearKeys and clearObjects work the same
   * way on their lists.
   */
  public final void clearAttributes()
  {
    while (true)
    {
      if (!(getAttributeCount() > 0))
      {
        break;
      }
      removeAttribute(0);
    }
  }

  public final void clearKeys()
  {
    while (true)
    {
      if (!(getKeyCount() > 0))
      {
        break;
      }
      removeKey(0);
    }
  }

  public final void clearObjects()
  {
    while (true)
    {
      if (!(getObjectCount() > 0))
      {
        break;
      }
      removeObject(0);
    }
  }

  /**
   * Returns the adapter set through setFileSystemAdapter, or the default disk adapter when none is
   * set.
   */
  public final TElCustomFileSystemAdapter currentFSAdapter()
  {
    TElCustomFileSystemAdapter $result;
    if (FFileSystemAdapter == null)
    {
      $result = FDefaultFSAdapter;
    }
    else
    {
      $result = FFileSystemAdapter;
    }
    return $result;
  }

  /**
   * Looks up the list entry and casts it; the index range is whatever FAttributes.getItem accepts.
   */
  public final TElBuiltInCryptoKeyContainerFileAttributeInfo getAttribute(int index)
  {
    TElBuiltInCryptoKeyContainerFileAttributeInfo $result;
    $result = (TElBuiltInCryptoKeyContainerFileAttributeInfo) FAttributes.getItem(index);
    return $result;
  }

  public final int getAttributeCount()
  {
    int $result;
    $result = FAttributes.getCount();
    return $result;
  }

  /**
   * Same result as getAttribute; addProtection uses this indexed form, as it does getKeys and
   * getObjects.
   */
  public final TElBuiltInCryptoKeyContainerFileAttributeInfo getAttributes(int index)
  {
    TElBuiltInCryptoKeyContainerFileAttributeInfo $result;
    $result = getAttribute(index);
    return $result;
  }

  public boolean getAutoLockProtections()
  {
    boolean $result;
    $result = FAutoLockProtections;
    return $result;
  }

  public boolean getAutoProtectChangedElements()
  {
    boolean $result;
    $result = FAutoProtectChangedElements;
    return $result;
  }

  /**
   * Returns the stored array itself, so changing its bytes changes the container's UID.
   */
  public byte[] getContainerUID()
  {
    byte[] $result;
    $result = FContainerUID;
    return $result;
  }

  public TElBuiltInCryptoKeyContainerFileProtectionInfo getDefProtectionInfo()
  {
    TElBuiltInCryptoKeyContainerFileProtectionInfo $result;
    $result = FDefProtectionInfo;
    return $result;
  }

  /**
   * Never returns the null stored when no adapter was set, because currentFSAdapter substitutes
   * the default one.
   */
  public final TElCustomFileSystemAdapter getFileSystemAdapter()
  {
    TElCustomFileSystemAdapter $result;
    $result = currentFSAdapter();
    return $result;
  }

  public final TElBuiltInCryptoKeyContainerFileKeyInfo getKey(int index)
  {
    TElBuiltInCryptoKeyContainerFileKeyInfo $result;
    $result = (TElBuiltInCryptoKeyContainerFileKeyInfo) FKeys.getItem(index);
    return $result;
  }

  public final int getKeyCount()
  {
    int $result;
    $result = (int) FKeys.getCount();
    return $result;
  }

  public final TElBuiltInCryptoKeyContainerFileKeyInfo getKeys(int index)
  {
    TElBuiltInCryptoKeyContainerFileKeyInfo $result;
    $result = getKey(index);
    return $result;
  }

  /**
   * Builds a new six-byte array on each call; processFile compares the header's first octet string
   * with it and saveFile writes it into the header.
   */
  public final byte[] getMagic()
  {
    byte[] $result;
    $result = new byte[0];
    $result = (byte[]) system.fpc_setlength_dynarr_generic($result, new byte[6], false, true);
    $result[0] = (byte) 0xAA;
    $result[1] = (byte) 0xDA;
    $result[2] = (byte) 0xED;
    $result[3] = (byte) 0xAE;
    $result[4] = (byte) 0x01;
    $result[5] = (byte) 0x00;
    return $result;
  }

  public final TElBuiltInCryptoKeyContainerFileObjectInfo getObject(int index)
  {
    TElBuiltInCryptoKeyContainerFileObjectInfo $result;
    $result = (TElBuiltInCryptoKeyContainerFileObjectInfo) FObjects.getItem(index);
    return $result;
  }

  public final int getObjectCount()
  {
    int $result;
    $result = (int) FObjects.getCount();
    return $result;
  }

  public final TElBuiltInCryptoKeyContainerFileObjectInfo getObjects(int index)
  {
    TElBuiltInCryptoKeyContainerFileObjectInfo $result;
    $result = getObject(index);
    return $result;
  }

  /**
   * Hands out a deep copy of the handler, so changing the returned value does not alter the one
   * this container calls; the two other event getters behave the same way.
   */
  public TSBCKSFProtectionPasswordNeededEvent getOnProtectionPasswordNeeded()
  {
    TSBCKSFProtectionPasswordNeededEvent result;
    result = new TSBCKSFProtectionPasswordNeededEvent();
    FOnProtectionPasswordNeeded.fpcDeepCopy(result);
    return result;
  }

  public TSBCKSFUnprotectionPasswordInvalidEvent getOnUnprotectionPasswordInvalid()
  {
    TSBCKSFUnprotectionPasswordInvalidEvent result;
    result = new TSBCKSFUnprotectionPasswordInvalidEvent();
    FOnUnprotectionPasswordInvalid.fpcDeepCopy(result);
    return result;
  }

  public TSBCKSFUnprotectionPasswordNeededEvent getOnUnprotectionPasswordNeeded()
  {
    TSBCKSFUnprotectionPasswordNeededEvent result;
    result = new TSBCKSFUnprotectionPasswordNeededEvent();
    FOnUnprotectionPasswordNeeded.fpcDeepCopy(result);
    return result;
  }

  /**
   * Opens the file through the current adapter, loads it, and frees both the stream and its
   * wrapper even when loading throws.
   */
  public final void loadFromFile(String fileName)
  {
    String filename = fileName;
    TElCustomFileSystemAdapter adapter;
    TElVFSOutputFileStream file;
    TElStream fileStream;
    int errorCode;
    
    adapter = currentFSAdapter();
    file = new TElVFSOutputFileStream();
    file.Stream = null;
    // The adapter returns the opened stream in file.Stream and an error code, where 0 means
    // success; the file is opened with mode 1 and deny-write sharing.
    errorCode = adapter.getFileStream(filename, 1, TSBFileShareMode.ssmDenyWrite, file);
    if (errorCode != 0)
    {
      // A nonzero code is passed to raiseVFSAdapterError together with the file name.
      SBCustomFSAdapter.raiseVFSAdapterError(errorCode, filename);
    }
    fileStream = file.Stream;
    try
    {
      loadFromStream(fileStream);
    }
    finally
    {
      Object[] localTempObject1 = {fileStream};
      SBUtils.freeAndNil(localTempObject1);
      Object[] localTempObject2 = {file};
      SBUtils.freeAndNil(localTempObject2);
    }
  }

  /**
   * Parses the stream into a temporary ASN.1 tag and hands its single SEQUENCE child to
   * processFile; the tag is freed whether or not parsing succeeds.
   */
  public final void loadFromStream(TElStream stream)
  {
    TElStream source = stream;
    TElASN1ConstrainedTag tag;
    tag = new TElASN1ConstrainedTag();
    try
    {
      // A stream that the ASN.1 parser cannot read is reported as an unsupported container format.
      if (!tag.loadFromStream(source, 0L))
      {
        throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
      }
      // If the top level holds anything other than exactly one SEQUENCE (tag 48), the method
      // returns without touching the container.
      if ((tag.getCount() == 1 && tag.getField(0).checkType((byte) 48, true)))
      {
        processFile((TElASN1ConstrainedTag) tag.getField(0));
      }
    }
    finally
    {
      Object[] localTempObject1 = {tag};
      SBUtils.freeAndNil(localTempObject1);
    }
  }

  /**
   * Rebuilds the container from the five-part layout that saveFile writes. reset runs first, so a
   * malformed file leaves the container emptied with a new UID rather than holding its old
   * contents.
   */
  public final void processFile(TElASN1ConstrainedTag tag)
  {
    TElASN1ConstrainedTag header;
    reset();
    // Requires exactly five children and checks that each is a constructed SEQUENCE; any mismatch
    // raises the unsupported-format error before the fields are read.
    if (tag.getCount() != 5 || !tag.getField(0).checkType((byte) 48, true)
        || !tag.getField(1).checkType((byte) 48, true) || !tag.getField(2).checkType((byte) 48, true)
        || !tag.getField(3).checkType((byte) 48, true) || !tag.getField(4).checkType((byte) 48, true))
    {
      raiseUnsupportedFormatException();
    }
    // The header holds the magic value and the container UID as octet strings.
    header = (TElASN1ConstrainedTag) tag.getField(0);
    if (header.getCount() != 2 || !header.getField(0).checkType((byte) 4, false)
        || !header.getField(1).checkType((byte) 4, false))
    {
      raiseUnsupportedFormatException();
    }
    // The first header octet string must match getMagic byte for byte.
    if (!SBUtils.compareContent(((TElASN1SimpleTag) header.getField(0)).getContent(), getMagic()))
    {
      raiseUnsupportedFormatException();
    }
    // The UID comes straight from the file and replaces the random one reset just generated.
    FContainerUID = ((TElASN1SimpleTag) header.getField(1)).getContent();
    // Protection info is read before the elements because every element loaded afterwards is given
    // FDefProtectionInfo as its inherited protection.
    readProtectionInfo((TElASN1ConstrainedTag) tag.getField(1), FDefProtectionInfo);
    readKeys((TElASN1ConstrainedTag) tag.getField(2));
    readObjects((TElASN1ConstrainedTag) tag.getField(3));
    readAttributes((TElASN1ConstrainedTag) tag.getField(4));
  }

  /**
   * Runs protectElementChain on the chain of every key, then every object, then every attribute;
   * with RemoveProtection false only layers marked changed are processed.
   */
  public final void protectAll(boolean RemoveProtection) throws ClassNotFoundException
  {
    boolean RemoveProtection1 = RemoveProtection;
    int i;
    int index = 0;
    i = (int) FKeys.getCount() - 1;
    if (i >= index)
    {
      do
      {
        index++;
        protectElementChain(((TElBuiltInCryptoKeyContainerFileKeyInfo) FKeys.getItem(index - 1)).FEncapsulatedElement, RemoveProtection1);
      }
      while (i > index - 1);
    }
    index = 0;
    i = (int) FObjects.getCount() - 1;
    if (i >= index)
    {
      do
      {
        index++;
        protectElementChain(((TElBuiltInCryptoKeyContainerFileObjectInfo) FObjects.getItem(index - 1)).FEncapsulatedElement, RemoveProtection1);
      }
      while (i > index - 1);
    }
    index = 0;
    i = (int) FAttributes.getCount() - 1;
    if (i >= index)
    {
      do
      {
        index++;
        protectElementChain(((TElBuiltInCryptoKeyContainerFileAttributeInfo) FAttributes.getItem(index - 1)).FEncapsulatedElement, RemoveProtection1);
      }
      while (i > index - 1);
    }
  }

  /**
   * Collects the chain from the outer layer inward into a list, so index 0 is the outermost layer
   * and the last index the innermost.
   */
  public final void protectElementChain(TElBuiltInCryptoKeyContainerFileEncapsulatedElement element, boolean removeProtection)
      throws ClassNotFoundException
  {
    TElBuiltInCryptoKeyContainerFileEncapsulatedElement Elem = element;
    boolean RemoveProtection = removeProtection;
    ArrayList ElementList;
    int i;
    ElementList = new ArrayList();
    try
    {
      // Each step follows getInnerElement until null, so a null element leaves the list empty and
      // nothing is protected.
      while (Elem != null)
      {
        ElementList.add_2(Elem);
        Elem = Elem.getInnerElement();
      }
      // Protect from the innermost layer outwards, touching each outer layer after its inner one changed.
      i = (int) ElementList.getCount() - 1;
      if (i >= 0)
      {
        {
          int index = 0;
          do
          {
            // The inner loop counts index down from the last entry to 0. Example: chain A, B, C
            // gives i = 2 and visits C, B, A. The outer do-while then ends, because index is 0
            // after the inner loop.
            index = i + 1;
            do
            {
              index--;
              // A layer is protected when it is marked changed, or always when removing
              // protection.
              if (((TElBuiltInCryptoKeyContainerFileEncapsulatedElement) ElementList.getItem(index)).FChanged || RemoveProtection)
              {
                ((TElBuiltInCryptoKeyContainerFileEncapsulatedElement) ElementList.getItem(index)).protect(RemoveProtection);
                // After a layer is protected, the layer just outside it is touched; the outermost
                // layer at index 0 has none.
                if (index > 0)
                {
                  ((TElBuiltInCryptoKeyContainerFileEncapsulatedElement) ElementList.getItem(index - 1)).touch();
                }
              }
            }
            while (index > 0);
          }
          while (index != 0);
        }
      }
    }
    finally
    {
      Object[] localTempObject1 = {ElementList};
      SBUtils.freeAndNil(localTempObject1);
    }
  }

  /**
   * Raises the error for an unrecognised or malformed container; the header checks and the three
   * element readers use it.
   */
  public final void raiseUnsupportedFormatException()
  {
    throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
  }

  /**
   * Loads an attribute info from each SEQUENCE child of the container and appends it to
   * FAttributes; readKeys and readObjects do the same for keys and objects.
   */
  public final void readAttributes(TElASN1ConstrainedTag cont)
  {
    TElASN1ConstrainedTag container = cont;
    int i;
    // Only the low byte of the tag id is compared with 48, the SEQUENCE tag.
    if ((container.getTagId() & 0xff) != 48)
    {
      raiseUnsupportedFormatException();
    }
    // The outer do-while runs once: after the inner loop index - 1 equals i. Example: three
    // children give i = 2, index ends at 3, and 3 - 1 equals i.
    i = container.getCount() - 1;
    if (i >= 0)
    {
      {
        int index = 0;
        do
        {
          index = 0;
          do
          {
            index++;
            // Children that are not SEQUENCEs are skipped without error.
            if (container.getField(index - 1).checkType((byte) 48, true))
            {
              TElBuiltInCryptoKeyContainerFileAttributeInfo Attribute = new TElBuiltInCryptoKeyContainerFileAttributeInfo(FCryptoProvider, this);
              try
              {
                // Inherited protection is set before loadFromTag, so the element already refers to
                // the default protection while it is being loaded.
                Attribute.setInheritedProtection(FDefProtectionInfo);
                Attribute.loadFromTag((TElASN1ConstrainedTag) container.getField(index - 1));
                FAttributes.add_2(Attribute);
              }
              catch (Throwable e)
              {
                // An element that fails to load is dropped and skipped.
                Object[] localTempObject1 = {Attribute};
                SBUtils.freeAndNil(localTempObject1);
              }
            }
          }
          while (i > index - 1);
        }
        while (index - 1 != i);
      }
    }
  }

  /**
   * Same steps as readAttributes, producing key infos in FKeys; a key that fails to load is freed
   * and skipped.
   */
  public final void readKeys(TElASN1ConstrainedTag cont)
  {
    TElASN1ConstrainedTag container = cont;
    int i;
    if ((container.getTagId() & 0xff) != 48)
    {
      raiseUnsupportedFormatException();
    }
    i = container.getCount() - 1;
    if (i >= 0)
    {
      {
        int index = 0;
        do
        {
          index = 0;
          do
          {
            index++;
            if (container.getField(index - 1).checkType((byte) 48, true))
            {
              TElBuiltInCryptoKeyContainerFileKeyInfo Key = new TElBuiltInCryptoKeyContainerFileKeyInfo(FCryptoProvider, this);
              try
              {
                Key.setInheritedProtection(FDefProtectionInfo);
                Key.loadFromTag((TElASN1ConstrainedTag) container.getField(index - 1));
                FKeys.add_2(Key);
              }
              catch (Throwable e)
              {
                // An element that fails to load is dropped and skipped.
                Object[] localTempObject1 = {Key};
                SBUtils.freeAndNil(localTempObject1);
              }
            }
          }
          while (i > index - 1);
        }
        while (index - 1 != i);
      }
    }
  }

  /**
   * Same steps as readAttributes, producing object infos in FObjects; an object that fails to load
   * is freed and skipped.
   */
  public final void readObjects(TElASN1ConstrainedTag cont)
  {
    TElASN1ConstrainedTag container = cont;
    int i;
    if ((container.getTagId() & 0xff) != 48)
    {
      raiseUnsupportedFormatException();
    }
    i = container.getCount() - 1;
    if (i >= 0)
    {
      {
        int index = 0;
        do
        {
          index = 0;
          do
          {
            index++;
            if (container.getField(index - 1).checkType((byte) 48, true))
            {
              TElBuiltInCryptoKeyContainerFileObjectInfo Obj = new TElBuiltInCryptoKeyContainerFileObjectInfo(FCryptoProvider, this);
              try
              {
                Obj.setInheritedProtection(FDefProtectionInfo);
                Obj.loadFromTag((TElASN1ConstrainedTag) container.getField(index - 1));
                FObjects.add_2(Obj);
              }
              catch (Throwable e)
              {
                // An element that fails to load is dropped and skipped.
                Object[] localTempObject1 = {Obj};
                SBUtils.freeAndNil(localTempObject1);
              }
            }
          }
          while (i > index - 1);
        }
        while (index - 1 != i);
      }
    }
  }

  public final void readProtectionInfo(TElASN1ConstrainedTag tag, TElBuiltInCryptoKeyContainerFileProtectionInfo info)
  {
    TElASN1ConstrainedTag ProtInfoTag = tag;
    TElBuiltInCryptoKeyContainerFileProtectionInfo target = info;
    // FDefProtectionInfo is passed as the second argument even when info is the default protection
    // itself, as processFile does.
    target.loadFromTag(ProtInfoTag, FDefProtectionInfo);
  }

  /**
   * Frees the attribute info and then, in the finally block, removes its slot, so the slot is
   * removed even if Free throws; removeKey and removeObject behave the same way.
   */
  public final void removeAttribute(int index)
  {
    try
    {
      Object localTempObject1 = (TElBuiltInCryptoKeyContainerFileAttributeInfo) FAttributes.getItem(index);
      ((TElBuiltInCryptoKeyContainerFileAttributeInfo) localTempObject1).Free();
    }
    finally
    {
      FAttributes.removeAt(index);
    }
  }

  public final void removeKey(int index)
  {
    try
    {
      Object localTempObject1 = (TElBuiltInCryptoKeyContainerFileKeyInfo) FKeys.getItem(index);
      ((TElBuiltInCryptoKeyContainerFileKeyInfo) localTempObject1).Free();
    }
    finally
    {
      FKeys.removeAt(index);
    }
  }

  public final void removeObject(int index)
  {
    try
    {
      Object localTempObject1 = (TElBuiltInCryptoKeyContainerFileObjectInfo) FObjects.getItem(index);
      ((TElBuiltInCryptoKeyContainerFileObjectInfo) localTempObject1).Free();
    }
    finally
    {
      FObjects.removeAt(index);
    }
  }

  /**
   * Does nothing when the default protection type is already 0. Otherwise it switches to a null
   * protection through changeProtection with keepData false, so every chain is unprotected first.
   */
  public final void removeProtection()
  {
    Object localTempObject1;
    if (FDefProtectionInfo.getProtType() != 0)
    {
      // A temporary protection that is created without provider or container, initialised as the
      // null protection, and freed after use.
      localTempObject1 = new TElBuiltInCryptoKeyContainerFileProtectionInfo(null, null);
      try
      {
        ((TElBuiltInCryptoKeyContainerFileProtectionInfo) localTempObject1).initNull();
        changeProtection((TElBuiltInCryptoKeyContainerFileProtectionInfo) localTempObject1, false);
      }
      finally
      {
        Object[] localTempObject2 = {localTempObject1};
        SBUtils.freeAndNil(localTempObject2);
      }
    }
  }

  /**
   * Returns true only when a handler is assigned and sets the flag, which starts out false, so
   * without a handler the caller gets no retry.
   */
  public final boolean requestAnotherUnprotectionAttempt(TElBuiltInCryptoKeyContainerFileEncapsulatedElement element, TElBuiltInCryptoKeyContainerFileProtectionInfo protection)
  {
    boolean $result;
    TSBBoolean ATune;
    ATune = new TSBBoolean();
    $result = false;
    if (!(FOnUnprotectionPasswordInvalid.method.code == null))
    {
      // The flag starts false, so the handler must set it explicitly to ask for another attempt.
      TSBBoolean.assign(false).fpcDeepCopy(ATune);
      FOnUnprotectionPasswordInvalid.invoke(this, element, protection, ATune);
      $result = TSBBoolean.assign(ATune);
    }
    return $result;
  }

  /**
   * Clears password and hint, then asks the handler for them. The result is false without a
   * handler; otherwise it is whatever the handler leaves in Allow, which starts true.
   */
  public final boolean requestProtectionPassword(TElBuiltInCryptoKeyContainerFileEncapsulatedElement element, TElBuiltInCryptoKeyContainerFileProtectionInfo protection, TSBString password, TSBString hint)
  {
    boolean $result;
    TSBBoolean Allow;
    Allow = new TSBBoolean();
    // Cleared first so the out parameters are empty when no handler fills them.
    TSBString.assign("").fpcDeepCopy(password);
    TSBString.assign("").fpcDeepCopy(hint);
    if (FOnProtectionPasswordNeeded.method.code == null)
    {
      $result = false;
    }
    else
    {
      TSBBoolean.assign(true).fpcDeepCopy(Allow);
      FOnProtectionPasswordNeeded.invoke(this, element, protection, password, hint, Allow);
      $result = TSBBoolean.assign(Allow);
    }
    return $result;
  }

  /**
   * Like requestProtectionPassword but without a hint output; instead the protection's stored
   * FPasswordHint is passed to the handler.
   */
  public final boolean requestUnprotectionPassword(TElBuiltInCryptoKeyContainerFileEncapsulatedElement element, TElBuiltInCryptoKeyContainerFileProtectionInfo protection, TSBString password)
  {
    boolean $result;
    TSBBoolean Allow;
    Allow = new TSBBoolean();
    TSBString.assign("").fpcDeepCopy(password);
    if (FOnUnprotectionPasswordNeeded.method.code == null)
    {
      $result = false;
    }
    else
    {
      TSBBoolean.assign(true).fpcDeepCopy(Allow);
      FOnUnprotectionPasswordNeeded.invoke(this, element, protection, protection.FPasswordHint, password, Allow);
      $result = TSBBoolean.assign(Allow);
    }
    return $result;
  }

  /**
   * Returns the container to an empty state: new random UID, default protection reset, and every
   * key, object and attribute freed and removed.
   */
  public final void reset()
  {
    TElBuiltInCryptoKeyContainerFile localSelf = this;
    localSelf.FContainerUID = (byte[]) system.fpc_setlength_dynarr_generic(localSelf.FContainerUID, new byte[16], false, true);
    SBRandom.sbRndGenerate(localSelf.FContainerUID, 0, localSelf.FContainerUID != null ? localSelf.FContainerUID.length : 0);
    localSelf.FDefProtectionInfo.reset();
    localSelf.clearKeys();
    localSelf.clearObjects();
    localSelf.clearAttributes();
  }

  /**
   * Clears the given tag and writes the layout processFile expects: a header with magic and UID,
   * then the default protection, keys, objects and attributes, each inside its own SEQUENCE.
   */
  public final void saveFile(TElASN1ConstrainedTag cont) throws ClassNotFoundException
  {
    TElASN1ConstrainedTag container = cont;
    TElASN1ConstrainedTag Cont;
    TElASN1ConstrainedTag ElementTag;
    TElASN1SimpleTag Tag;
    int i;
    int index = 0;
    container.clear();
    container.setTagId((byte) 48);
    // addField(true) appends a constructed child and returns its index, which getField turns into
    // the tag to fill.
    Cont = (TElASN1ConstrainedTag) container.getField(container.addField(true));
    Cont.setTagId((byte) 48);
    // The helper adds a child that is then retagged 4, an octet string; it holds the magic value.
    Tag = (TElASN1SimpleTag) MiscUtils.addConstrainedField(Cont, (byte) 48, false);
    Tag.setTagId((byte) 4);
    Tag.setContent(getMagic());
    // addField(false) adds a simple child, here the octet string for the container UID.
    Tag = (TElASN1SimpleTag) Cont.getField(Cont.addField(false));
    Tag.setTagId((byte) 4);
    Tag.setContent(FContainerUID);
    Cont = (TElASN1ConstrainedTag) container.getField(container.addField(true));
    Cont.setTagId((byte) 48);
    // The protection info writes its own content into this second SEQUENCE.
    FDefProtectionInfo.saveToTag(Cont);
    Cont = (TElASN1ConstrainedTag) container.getField(container.addField(true));
    Cont.setTagId((byte) 48);
    // Each key is saved into a fresh constructed child, keeping list order; objects and attributes
    // follow the same way below.
    i = (int) FKeys.getCount() - 1;
    if (i >= index)
    {
      do
      {
        index++;
        ElementTag = (TElASN1ConstrainedTag) Cont.getField(Cont.addField(true));
        ((TElBuiltInCryptoKeyContainerFileKeyInfo) FKeys.getItem(index - 1)).saveToTag(ElementTag);
      }
      while (i > index - 1);
    }
    Cont = (TElASN1ConstrainedTag) container.getField(container.addField(true));
    Cont.setTagId((byte) 48);
    index = 0;
    i = (int) FObjects.getCount() - 1;
    if (i >= index)
    {
      do
      {
        index++;
        ElementTag = (TElASN1ConstrainedTag) Cont.getField(Cont.addField(true));
        ((TElBuiltInCryptoKeyContainerFileObjectInfo) FObjects.getItem(index - 1)).saveToTag(ElementTag);
      }
      while (i > index - 1);
    }
    Cont = (TElASN1ConstrainedTag) container.getField(container.addField(true));
    Cont.setTagId((byte) 48);
    index = 0;
    i = (int) FAttributes.getCount() - 1;
    if (i >= index)
    {
      do
      {
        index++;
        ElementTag = (TElASN1ConstrainedTag) Cont.getField(Cont.addField(true));
        ((TElBuiltInCryptoKeyContainerFileAttributeInfo) FAttributes.getItem(index - 1)).saveToTag(ElementTag);
      }
      while (i > index - 1);
    }
  }

  /**
   * Mirrors loadFromFile, but opens with mode 4 and exclusive sharing and writes the container
   * through saveToStream.
   */
  public final void saveToFile(String fileName) throws ClassNotFoundException
  {
    String filename = fileName;
    TElCustomFileSystemAdapter adapter;
    TElVFSOutputFileStream file;
    TElStream fileStream;
    int errorCode;
    
    adapter = currentFSAdapter();
    file = new TElVFSOutputFileStream();
    file.Stream = null;
    errorCode = adapter.getFileStream(filename, 4, TSBFileShareMode.ssmExclusive, file);
    if (errorCode != 0)
    {
      SBCustomFSAdapter.raiseVFSAdapterError(errorCode, filename);
    }
    fileStream = file.Stream;
    try
    {
      saveToStream(fileStream);
    }
    finally
    {
      Object[] localTempObject1 = {fileStream};
      SBUtils.freeAndNil(localTempObject1);
      Object[] localTempObject2 = {file};
      SBUtils.freeAndNil(localTempObject2);
    }
  }

  /**
   * Builds the ASN.1 tree in a temporary tag, writes it to the stream, and frees the tag even when
   * saving throws.
   */
  public final void saveToStream(TElStream stream) throws ClassNotFoundException
  {
    TElStream destination = stream;
    TElASN1ConstrainedTag tag;
    tag = new TElASN1ConstrainedTag();
    try
    {
      // saveFile also sets tag id 48 after clearing the tag.
      tag.setTagId((byte) 48);
      saveFile(tag);
      tag.saveToStream(destination);
    }
    finally
    {
      Object[] localTempObject1 = {tag};
      SBUtils.freeAndNil(localTempObject1);
    }
  }

  public void setAutoLockProtections(boolean autoLockProtections)
  {
    FAutoLockProtections = autoLockProtections;
  }

  public void setAutoProtectChangedElements(boolean autoProtectChangedElements)
  {
    FAutoProtectChangedElements = autoProtectChangedElements;
  }

  /**
   * Stores the given array as the UID without copying or checking its length.
   */
  public void setContainerUID(byte[] containerUID)
  {
    FContainerUID = containerUID;
  }

  /**
   * Passing null makes the container use the default disk adapter again.
   */
  public final void setFileSystemAdapter(TElCustomFileSystemAdapter fileSystemAdapter)
  {
    FFileSystemAdapter = fileSystemAdapter;
  }

  /**
   * Copies the given handler into the stored one; later changes to value are not seen by this
   * container, and the two other setters behave the same way.
   */
  public void setOnProtectionPasswordNeeded(TSBCKSFProtectionPasswordNeededEvent value)
  {
    value.fpcDeepCopy(FOnProtectionPasswordNeeded);
  }

  public void setOnUnprotectionPasswordInvalid(TSBCKSFUnprotectionPasswordInvalidEvent value)
  {
    value.fpcDeepCopy(FOnUnprotectionPasswordInvalid);
  }

  public void setOnUnprotectionPasswordNeeded(TSBCKSFUnprotectionPasswordNeededEvent value)
  {
    value.fpcDeepCopy(FOnUnprotectionPasswordNeeded);
  }

  /**
   * Same as getFileSystemAdapter.
   */
  public final TElCustomFileSystemAdapter fileSystemAdapterGetter()
  {
    TElCustomFileSystemAdapter $result;
    $result = getFileSystemAdapter();
    return $result;
  }

  public final void fileSystemAdapterSetter(TElCustomFileSystemAdapter aValue)
  {
    setFileSystemAdapter(aValue);
  }

  /**
   * Applies touchElementChain to the chain of every key, object and attribute, so layers that
   * follow the default protection are touched after the default changes.
   */
  public final void touchAllElementsWithDefProtection()
  {
    SBCryptoProvBuiltInNestedVarsTouchElements context;
    int i;
    context = new SBCryptoProvBuiltInNestedVarsTouchElements();
    int index = 0;
    i = (int) FKeys.getCount() - 1;
    if (i >= index)
    {
      do
      {
        index++;
        touchElementChain(context, ((TElBuiltInCryptoKeyContainerFileKeyInfo) FKeys.getItem(index - 1)).FEncapsulatedElement);
      }
      while (i > index - 1);
    }
    index = 0;
    i = (int) FObjects.getCount() - 1;
    if (i >= index)
    {
      do
      {
        index++;
        touchElementChain(context, ((TElBuiltInCryptoKeyContainerFileObjectInfo) FObjects.getItem(index - 1)).FEncapsulatedElement);
      }
      while (i > index - 1);
    }
    index = 0;
    i = (int) FAttributes.getCount() - 1;
    if (i >= index)
    {
      do
      {
        index++;
        touchElementChain(context, ((TElBuiltInCryptoKeyContainerFileAttributeInfo) FAttributes.getItem(index - 1)).FEncapsulatedElement);
      }
      while (i > index - 1);
    }
  }

  /**
   * Applies unprotectElementChain to the chain of every key, object and attribute, in that order.
   */
  public final void unprotectAll()
  {
    int i;
    int index = 0;
    i = (int) FKeys.getCount() - 1;
    if (i >= index)
    {
      do
      {
        index++;
        unprotectElementChain(((TElBuiltInCryptoKeyContainerFileKeyInfo) FKeys.getItem(index - 1)).FEncapsulatedElement);
      }
      while (i > index - 1);
    }
    index = 0;
    i = (int) FObjects.getCount() - 1;
    if (i >= index)
    {
      do
      {
        index++;
        unprotectElementChain(((TElBuiltInCryptoKeyContainerFileObjectInfo) FObjects.getItem(index - 1)).FEncapsulatedElement);
      }
      while (i > index - 1);
    }
    index = 0;
    i = (int) FAttributes.getCount() - 1;
    if (i >= index)
    {
      do
      {
        index++;
        unprotectElementChain(((TElBuiltInCryptoKeyContainerFileAttributeInfo) FAttributes.getItem(index - 1)).FEncapsulatedElement);
      }
      while (i > index - 1);
    }
  }

  /**
   * Walks from the outer layer inward and unprotects each layer that is protected and not already
   * unprotected, so repeated calls leave unprotected layers alone.
   */
  public final void unprotectElementChain(TElBuiltInCryptoKeyContainerFileEncapsulatedElement element)
  {
    TElBuiltInCryptoKeyContainerFileEncapsulatedElement Elem = element;
    while (Elem != null)
    {
      if (Elem.getIsProtected() && !Elem.getIsUnprotected())
      {
        Elem.unprotect();
      }
      Elem = Elem.getInnerElement();
    }
  }

  static 
  {
    fpc_init_typed_consts_helper();
  }
}
