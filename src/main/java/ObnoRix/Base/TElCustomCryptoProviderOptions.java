/*
 * Holds three provider settings whose defaults are set in init: a maximum public key size of 8192,
 * keys not stored, and key IDs generated automatically. assign copies all three fields from
 * another instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElCustomCryptoProviderOptions  extends org.freepascal.rtl.TObject 
{
 protected int FMaxPublicKeySize;
 protected boolean FStoreKeys;
 protected boolean FAutoGenerateKeyIDs;
 
 static 
 {
  fpc_init_typed_consts_helper();
 }
 
 public TElCustomCryptoProviderOptions()
 {
  super();
  init();
 }
 
 public static void fpc_init_typed_consts_helper()
 {
 }
 
 public boolean getAutoGenerateKeyIDs()
 {
  return FAutoGenerateKeyIDs;
 }
 
 
 public void init()
 {
  FMaxPublicKeySize = 8192;
  FStoreKeys = false;
  FAutoGenerateKeyIDs = true;
 }
 
 public int getMaxPublicKeySize()
 {
  return FMaxPublicKeySize;
 }
 
 public boolean getStoreKeys()
 {
  return FStoreKeys;
 }
 
 public void setAutoGenerateKeyIDs(boolean value)
 {
  FAutoGenerateKeyIDs = value;
 }
 
 public void setMaxPublicKeySize(int value)
 {
  // No range check; any int is stored as given.
  FMaxPublicKeySize = value;
 }
 
 public void setStoreKeys(boolean value)
 {
  FStoreKeys = value;
 }
 
 public void assign(TElCustomCryptoProviderOptions source)
 {
  // source must be non-null, since its fields are read directly.
  FMaxPublicKeySize = source.FMaxPublicKeySize;
  FStoreKeys = source.FStoreKeys;
  FAutoGenerateKeyIDs = source.FAutoGenerateKeyIDs;
 }
 
 
}
