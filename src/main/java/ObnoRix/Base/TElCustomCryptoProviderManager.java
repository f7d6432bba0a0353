/*
 * Keeps a registry of crypto providers and one default provider, with both guarded by a shared
 * read/write lock. Registering sets the provider's back-reference to this manager, and the first
 * provider registered becomes the default when none is set. Unregistering clears that
 * back-reference but throws if asked to drop the default. Query methods take the read lock, scan
 * the list in registration order, consult only enabled providers and stop at the first match.
 * getSuitableProvider tries the default first, even if it is disabled, then the list, and raises
 * an error when nothing fits; every lock is released in a finally block.
 */
package ObnoRix.Base;

public class TElCustomCryptoProviderManager  extends TSBBaseObject 
{
 /**
  * Providers in registration order; indexes returned by registerCryptoProvider and taken by the
  * index overloads refer to this order, and a removal shifts later entries down by one.
  */
 protected ArrayList FProviders;
 /**
  * Guards both FProviders and FDefaultProvider; readers pair waitToRead with done, mutators pair
  * waitToWrite with done.
  */
 protected TElSharedResource FLock;
 /**
  * Null until the first registration or an explicit default is set.
  */
 protected TElCustomCryptoProvider FDefaultProvider;
 
 static 
 {
  fpc_init_typed_consts_helper();
 }
 
 public TElCustomCryptoProviderManager()
 {
  super();
  FProviders = new ArrayList();
  FLock = new TElSharedResource();
  FDefaultProvider = null;
  // init runs last, so an override already sees the list and lock created.
  init();
 }
 
 public static void fpc_init_typed_consts_helper()
 {
 }
 
 @Override
 public void Destroy() 
 {
  // deinit runs before the lock and list are freed, so an override can still use them.
  deinit();
  {
   // The one-element array lets freeAndNil replace the reference, and reading o[0] back stores
   // that result in the field.
   Object[] o = new Object[1];
   o[0] = FLock;
   SBUtils.freeAndNil(o);
   FLock = (TElSharedResource)o[0];
  }
  {
   Object[] o = new Object[1];
   o[0] = FProviders;
   SBUtils.freeAndNil(o);
   FProviders = (ArrayList)o[0];
  }
  super.Destroy();
 }
 
 public void deinit()
 {
 }
 
 public final void unregisterCryptoProvider(TElCustomCryptoProvider provider)
 {
  FLock.waitToWrite();
  try
  {
   // The default check comes first, so the default is refused even though the lookup below would
   // find it.
   if (getDefaultCryptoProvider() == provider)
    throw new EElCryptoProviderManagerError(88087, "Cannot unregister the default cryptographic provider");
   
   int i = FProviders.indexOf(provider);
   // A provider that was never registered is ignored silently.
   if (i >= 0)
   {
    // The back-reference is cleared before removal, so the provider no longer points at a manager
    // that does not hold it.
    provider.FCryptoProviderManager = null;
    FProviders.removeAt(i);
   }
  }
  finally
  {
   FLock.done();
  }
 }
 
 public final void unregisterCryptoProvider(int index)
 {
  FLock.waitToWrite();
  try
  {
   // Compares against the field directly, as the write lock is already held.
   if (FProviders.getItem(index) == FDefaultProvider)
    throw new EElCryptoProviderManagerError(88087, "Cannot unregister the default cryptographic provider");
   ((TElCustomCryptoProvider)FProviders.getItem(index)).FCryptoProviderManager = null;
   FProviders.removeAt(index);
  }
  finally
  {
   FLock.done();
  }
 }
 
 public final void setDefaultCryptoProvider(TElCustomCryptoProvider provider)
 {
  FLock.waitToWrite();
  try
  {
   // An unregistered provider is added first; if the list was empty that also made it the default,
   // which the next line sets anyway.
   if (FProviders.indexOf(provider) < 0)
    registerCryptoProvider(provider);
   
   FDefaultProvider = provider;
  }
  finally
  {
   FLock.done();
  }
 }
 
 public final void setDefaultCryptoProvider(int index)
 {
  FLock.waitToWrite();
  try
  {
   // No registration step is needed, since the provider comes from the list itself.
   FDefaultProvider = (TElCustomCryptoProvider)FProviders.getItem(index);
  }
  finally
  {
   FLock.done();
  }
 }
 
 public final void setDefaultCryptoProviderType(java.lang.Class<? extends TElCustomCryptoProvider> providerType)
 {
  // A cheap check under the read lock skips the write lock when the default already matches.
  if (!
   (providerType.isInstance(getDefaultCryptoProvider())))
  {
   FLock.waitToWrite();
   try
   {
    // Rechecked under the write lock because the default may have changed between the two checks.
    if (providerType.isInstance(FDefaultProvider))
     return;
    boolean found = false;
    // isInstance also accepts subclasses, so the first registered provider of the type or any
    // subtype becomes the default.
    for (int i = 0; i <= FProviders.getCount() - 1; i++)
     if (providerType.isInstance((TElCustomCryptoProvider)FProviders.getItem(i)))
     {
      FDefaultProvider = (TElCustomCryptoProvider)FProviders.getItem(i);
      found = true;
      break;
     }
    
    if (!found)
    {
     // a temporary instance of the type is only used to obtain its shared default instance
     TElCustomCryptoProvider tmpProvider = TElCustomCryptoProvider.create(providerType);
     TElCustomCryptoProvider provider;
     try
     {
      // The shared instance is what gets registered; the temporary one is freed in the finally
      // block even if this call throws.
      provider = tmpProvider.getDefaultInstance();
     }
     finally
     {
      Object[] o = new Object[1];
      o[0] = tmpProvider;
      SBUtils.freeAndNil(o);
     }
     // The index returned by registration is used to read the newly added entry back as the
     // default.
     int i = registerCryptoProvider(provider);
     FDefaultProvider = (TElCustomCryptoProvider)FProviders.getItem(i);
    }
   }
   finally
   {
    FLock.done();
   }
  }
 }
 
 public final TElCustomCryptoProvider getDefaultCryptoProvider()
 {
  TElCustomCryptoProvider result;
  FLock.waitToRead();
  try
  {
   result = FDefaultProvider;
  }
  finally
  {
   FLock.done();
  }
  return result;
 }
 
 public final int getCount()
 {
  int result;
  FLock.waitToRead();
  try
  {
   result = FProviders.getCount();
  }
  finally
  {
   FLock.done();
  }
  return result;
 }
 
 public final TElCustomCryptoProvider getCryptoProvider(int index)
 {
  TElCustomCryptoProvider result;
  FLock.waitToRead();
  try
  {
   result = (TElCustomCryptoProvider)FProviders.getItem(index);
  }
  finally
  {
   FLock.done();
  }
  return result;
 }
 
 /**
  * Alias that delegates to getCryptoProvider.
  */
 public final TElCustomCryptoProvider getCryptoProviders(int index)
 {
  return getCryptoProvider(index);
 }
 
 /**
  * Returns false for an empty list or when no enabled provider supports the algorithm.
  */
 public final boolean isAlgorithmSupported(int alg, int options)
 {
  boolean result;
  FLock.waitToRead();
  try
  {
   result = false;
   for (int i = 0; i <= FProviders.getCount() - 1; i++)
    if (((TElCustomCryptoProvider)FProviders.getItem(i)).getEnabled() && ((TElCustomCryptoProvider)FProviders.getItem(i)).isAlgorithmSupported(alg, options))
    {
     result = true;
     break;
    }
  }
  finally
  {
   FLock.done();
  }
  return result;
 }
 
 public final boolean isAlgorithmSupported(byte[] oid, byte[] params, int options)
 {
  boolean result;
  FLock.waitToRead();
  try
  {
   result = false;
   for (int i = 0; i <= FProviders.getCount() - 1; i++)
    if (((TElCustomCryptoProvider)FProviders.getItem(i)).getEnabled() && ((TElCustomCryptoProvider)FProviders.getItem(i)).isAlgorithmSupported(oid, params, options))
    {
     result = true;
     break;
    }
  }
  finally
  {
   FLock.done();
  }
  return result;
 }
 
 public final boolean isOperationSupported(int alg, int options, int optionsFlags, TElCustomCryptoKey key, TElCPParameters parameters)
 {
  boolean result;
  FLock.waitToRead();
  try
  {
   result = false;
   for (int i = 0; i <= FProviders.getCount() - 1; i++)
    if (((TElCustomCryptoProvider)FProviders.getItem(i)).getEnabled() && ((TElCustomCryptoProvider)FProviders.getItem(i)).isOperationSupported(alg, options, optionsFlags, key, parameters))
    {
     result = true;
     break;
    }
  }
  finally
  {
   FLock.done();
  }
  return result;
 }
 
 public final boolean isOperationSupported(int alg, byte[] algOID, byte[] algParams, int optionsFlags, TElCustomCryptoKey key, TElCPParameters parameters)
 {
  boolean result;
  FLock.waitToRead();
  try
  {
   result = false;
   for (int i = 0; i <= FProviders.getCount() - 1; i++)
    if (((TElCustomCryptoProvider)FProviders.getItem(i)).getEnabled() && ((TElCustomCryptoProvider)FProviders.getItem(i)).isOperationSupported(alg, algOID, algParams, optionsFlags, key, parameters))
    {
     result = true;
     break;
    }
  }
  finally
  {
   FLock.done();
  }
  return result;
 }
 
 /**
  * Takes the class from the first enabled provider that supports alg with options 0, or returns 0
  * when none does.
  */
 public final int getAlgorithmClass(int alg)
 {
  int result;
  FLock.waitToRead();
  try
  {
   result = 0;
   for (int i = 0; i <= FProviders.getCount() - 1; i++)
    if (((TElCustomCryptoProvider)FProviders.getItem(i)).getEnabled() && ((TElCustomCryptoProvider)FProviders.getItem(i)).isAlgorithmSupported(alg, 0))
    {
     result = ((TElCustomCryptoProvider)FProviders.getItem(i)).getAlgorithmClass(alg);
     break;
    }
  }
  finally
  {
   FLock.done();
  }
  return result;
 }
 
 public final int getAlgorithmClass(byte[] algOID, byte[] algParams)
 {
  int result;
  FLock.waitToRead();
  try
  {
   result = 0;
   for (int i = 0; i <= FProviders.getCount() - 1; i++)
    if (((TElCustomCryptoProvider)FProviders.getItem(i)).getEnabled() && ((TElCustomCryptoProvider)FProviders.getItem(i)).isAlgorithmSupported(algOID, algParams, 0))
    {
     result = ((TElCustomCryptoProvider)FProviders.getItem(i)).getAlgorithmClass(algOID, algParams);
     break;
    }
  }
  finally
  {
   FLock.done();
  }
  return result;
 }
 
 public final byte[] getAlgorithmProperty(int alg, int propID, byte[] algParams)
 {
  // The empty array is returned when no enabled provider qualifies.
  byte[] result = SBUtils.emptyArray();
  FLock.waitToRead();
  try
  {
   for (int i = 0; i <= FProviders.getCount() - 1; i++)
    if (((TElCustomCryptoProvider)FProviders.getItem(i)).getEnabled() && ((TElCustomCryptoProvider)FProviders.getItem(i)).isAlgorithmSupported(alg, propID))
    {
     result = ((TElCustomCryptoProvider)FProviders.getItem(i)).getAlgorithmProperty(alg, propID, algParams);
     break;
    }
  }
  finally
  {
   FLock.done();
  }
  return result;
 }
 
 public final byte[] getAlgorithmProperty(byte[] algOID, byte[] algParams, int propID, byte[] propParams)
 {
  byte[] result = SBUtils.emptyArray();
  FLock.waitToRead();
  try
  {
   for (int i = 0; i <= FProviders.getCount() - 1; i++)
    if (((TElCustomCryptoProvider)FProviders.getItem(i)).getEnabled() && ((TElCustomCryptoProvider)FProviders.getItem(i)).isAlgorithmSupported(algOID, algParams, propID))
    {
     result = ((TElCustomCryptoProvider)FProviders.getItem(i)).getAlgorithmProperty(algOID, algParams, propID, propParams);
     break;
    }
  }
  finally
  {
   FLock.done();
  }
  return result;
 }
 
 public final TElCustomCryptoProvider getSuitableProvider(int alg, int options, int optionsFlags, TElCustomCryptoKey key, TElCPParameters parameters)
 {
  TElCustomCryptoProvider result;
  FLock.waitToRead();
  try
  {
   result = null;
   // The default is tried without checking getEnabled; only list entries are filtered by that
   // flag.
   if (FDefaultProvider != null && FDefaultProvider.isOperationSupported(alg, options, optionsFlags, key, parameters))
    result = FDefaultProvider;
   else
    for (int i = 0; i <= FProviders.getCount() - 1; i++)
     if (((TElCustomCryptoProvider)FProviders.getItem(i)).getEnabled() && ((TElCustomCryptoProvider)FProviders.getItem(i)).isOperationSupported(alg, options, optionsFlags, key, parameters))
     {
      result = (TElCustomCryptoProvider)FProviders.getItem(i);
      break;
     }
  }
  finally
  {
   FLock.done();
  }
  // The error is raised after the lock is released, so a failing lookup never leaves the lock
  // held.
  if (result == null)
   SBCryptoProv.raiseNoSuitableProvError(alg, options, optionsFlags);
  
  return result;
 }
 
 public final TElCustomCryptoProvider getSuitableProvider(int alg, byte[] algOID, byte[] algParams, int options, TElCustomCryptoKey key, TElCPParameters parameters)
 {
  TElCustomCryptoProvider result;
  FLock.waitToRead();
  try
  {
   result = null;
   if (FDefaultProvider != null && FDefaultProvider.isOperationSupported(alg, algOID, algParams, options, key, parameters))
    result = FDefaultProvider;
   else
    for (int i = 0; i <= FProviders.getCount() - 1; i++)
     if (((TElCustomCryptoProvider)FProviders.getItem(i)).getEnabled() && ((TElCustomCryptoProvider)FProviders.getItem(i)).isOperationSupported(alg, algOID, algParams, options, key, parameters))
     {
      result = (TElCustomCryptoProvider)FProviders.getItem(i);
      break;
     }
  }
  finally
  {
   FLock.done();
  }
  if (result == null)
   SBCryptoProv.raiseNoSuitableProvError(alg, SBStrUtils.oidToStr(algOID), SBUtils.binaryToString(algParams), options);
  
  return result;
 }
 
 /**
  * Same search as the other overloads, but it only checks algorithm support, not a concrete
  * operation.
  */
 public final TElCustomCryptoProvider getSuitableProvider(int alg, int options)
 {
  TElCustomCryptoProvider result;
  FLock.waitToRead();
  try
  {
   result = null;
   if (FDefaultProvider != null && FDefaultProvider.isAlgorithmSupported(alg, options))
    result = FDefaultProvider;
   else
    for (int i = 0; i <= FProviders.getCount() - 1; i++)
     if (((TElCustomCryptoProvider)FProviders.getItem(i)).getEnabled() && ((TElCustomCryptoProvider)FProviders.getItem(i)).isAlgorithmSupported(alg, options))
     {
      result = (TElCustomCryptoProvider)FProviders.getItem(i);
      break;
     }
  }
  finally
  {
   FLock.done();
  }
  if (result == null)
   SBCryptoProv.raiseNoSuitableProvError(0, alg, options);
  
  return result;
 }
 
 public final TElCustomCryptoProvider getSuitableProvider(byte[] algOID, byte[] algParams, int options)
 {
  TElCustomCryptoProvider result;
  FLock.waitToRead();
  try
  {
   result = null;
   if (FDefaultProvider != null && FDefaultProvider.isAlgorithmSupported(algOID, algParams, options))
    result = FDefaultProvider;
   else
    for (int i = 0; i <= FProviders.getCount() - 1; i++)
     if (((TElCustomCryptoProvider)FProviders.getItem(i)).getEnabled() && ((TElCustomCryptoProvider)FProviders.getItem(i)).isAlgorithmSupported(algOID, algParams, options))
     {
      result = (TElCustomCryptoProvider)FProviders.getItem(i);
      break;
     }
  }
  finally
  {
   FLock.done();
  }
  if (result == null)
   SBCryptoProv.raiseNoSuitableProvError(0, SBStrUtils.oidToStr(algOID), SBUtils.binaryToString(algParams), options);
  
  return result;
 }
 
 public boolean isProviderAllowed(TElCustomCryptoProvider provider)
 {
  // Accepts every provider; no method of this class calls it.
  return true;
 }
 
 /**
  * Returns the new entry's index; registering into an empty manager returns 0 and makes that
  * provider the default.
  */
 public final int registerCryptoProvider(TElCustomCryptoProvider provider)
 {
  int result;
  FLock.waitToWrite();
  try
  {
   provider.setCryptoProviderManager(this);
   // Duplicates are not checked, so registering the same provider twice adds it twice.
   result = FProviders.add_2(provider);
   if (FDefaultProvider == null)
    FDefaultProvider = provider;
  }
  finally
  {
   FLock.done();
  }
  return result;
 }
 
 public void init()
 {
 }
 
 
}
