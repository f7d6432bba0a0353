/*
 * Gives access to one object stored in a crypto key container, found by its object ID, on behalf
 * of an owning universal certificate storage. Each access acquires the object from the container,
 * throws a storage error if it is missing, and releases it in a finally block. The X.509
 * certificate and its key ID are read lazily and cached in fields. Key material for the
 * certificate is chosen from the owner's key list by matching key IDs that the container lists for
 * the certificate object. invalidate resets the key ID cache and passes invalidation on to the
 * cached certificate.
 */
package ObnoRix.Base;

class TElUniversalCertStorageContext extends TSBBaseObject 
{

  protected TElUniversalCertStorage FOwner;
  protected TElCustomCryptoKeyContainer FContainer;
  protected String FObjectID;
  protected byte[] FCertKeyID;
  /**
   * Set to true even when reading the property throws, so a failed read leaves the empty key ID
   * cached until invalidate is called.
   */
  protected boolean FCertKeyIDRetrieved;
  protected TElX509Certificate FCert;

  public TElUniversalCertStorageContext(TElUniversalCertStorage aOwner, TElCustomCryptoKeyContainer aContainer,
															          String aObjectID)
  {
    super();
    FOwner = aOwner;
    FContainer = aContainer;
    FObjectID = aObjectID;
    FCertKeyID = SBUtils.emptyArray();
    FCertKeyIDRetrieved = false;
    FCert = null;
  }

  @Override
  public void Destroy()
  {
    // The one-element array lets freeAndNil clear the reference, and the value copied back is
    // stored in FCert.
    Object[] base_ = { FCert };
    SBUtils.freeAndNil(base_);
    FCert = (TElX509Certificate)base_[0];
    super.Destroy();
  }

  public final byte[] getAttribute(byte[] attributeID, TSBBoolean found, 
															     byte[] defaultValue)
  {
    byte[] result;
    TElCustomCryptoObject crObj;

    crObj = FContainer.acquireObject(FObjectID, null);
    if (null == crObj)
    {
      throw new EElUniversalCertStorageError(UniCertStCertNotFound, SCertNotFound);
    }
    try
    {
      result = crObj.getObjectAttribute(attributeID, found, defaultValue);
    }
    finally
    {
      FContainer.releaseObject(new TElCustomCryptoObject[]{ crObj });
    }
    return result;
  }

  public final TElX509Certificate getCertificate()
  {

    TElX509Certificate result;
    TElCustomCryptoObject obj;
    TElX509Certificate newCert;
    int index;
    int idx;
    TElKeyMaterial key;
    int secretIdx;
    int publicKeyIdx;
    int pairIdx;
    TElStringList keyIDs;

    // Once a certificate is cached, later calls return it without touching the container.
    result = FCert;
    if (null != FCert)
    {
      return result;
    }
    obj = FContainer.acquireObject(FObjectID, null);
    if (null == obj)
    {
      throw new EElUniversalCertStorageError(UniCertStCertNotFound, SCertNotFound);
    }
    try
    {
      // The object's type must equal the X.509 certificate type constant, so other object kinds
      // are rejected before their data is parsed.
      if (!SBUtils.compareContent(obj.getObjectType(), 
					  TByteArrayConst.assign_2(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE)))
      {
	throw new EElUniversalCertStorageError(UniCertStCertNotCertificate, 
					       SCertNotCertificate);
      }
      byte[] tempObj = obj.getData();
      newCert = new TElX509Certificate(null);
      try
      {
				newCert.setCryptoProvider(FContainer.getCryptoProvider());
				// Null data is loaded as a zero-length buffer.
				newCert.loadFromBuffer(tempObj, 0, (null != tempObj) ? tempObj.length : 0);
        keyIDs = new TElStringList();
        try
        {
					// The loops record the first owner index in three categories: a key with a
					// secret part, a public-only key, and any public key. For example, if owner
					// key 0 is public-only and key 1 has a secret part, publicKeyIdx and pairIdx
					// become 0 and secretIdx becomes 1. The break ends only the inner loop.
					FContainer.listKeys(keyIDs, obj.getObjectHandle(), null);
					pairIdx = -1;
					publicKeyIdx = -1;
					secretIdx = -1;
					for (index = 0; index <= keyIDs.getCount() - 1; index++)
					{
						for (idx = 0; idx <= (FOwner.getKeyCount() - 1); idx++)
						{
							if( SBStrUtils.stringEquals(FOwner.getKeyID(idx), keyIDs.getString(index)) )
							{
					  	  key = FOwner.getKey(idx);
				   	  if ( (key instanceof TElPublicKeyMaterial) )
					   	{
       					if ( (0) > (secretIdx) && (((TElPublicKeyMaterial)key).getSecretKey()) )
					      {
        			  secretIdx = idx;
			   	  	}
						    if ( (0) > (publicKeyIdx) && 
					  	       (((TElPublicKeyMaterial)key).getPublicKey()) &&
	       							 (!((TElPublicKeyMaterial)key).getSecretKey()) )
			    		  {
      	  				publicKeyIdx = idx;
          			}
			    			if ( (0) > (pairIdx) && (((TElPublicKeyMaterial)key).getPublicKey()) )
      					{
        					pairIdx = idx;
			      		}
							  if ( ((0) <= (secretIdx)) && ((0) <= (publicKeyIdx)) 
								  && ((0) <= (pairIdx)) )
		  					{
									break;
								}
							}
						}
					}
					}
					// Prefer a key with a secret part, then a public-only key, then any public key
					if ( (0) > (secretIdx) )
					{
						// If no listed key matches an owner key, the certificate keeps no key
						// material.
						if ( (0) > (publicKeyIdx) )
						{
							if ( (0) <= (pairIdx) )
							{
								newCert.setKeyMaterial((TElPublicKeyMaterial)FOwner.getKeys(pairIdx));
							}

						}
						else
						{
							newCert.setKeyMaterial((TElPublicKeyMaterial)FOwner.getKeys(publicKeyIdx));
						}

					}
					else
					{
						newCert.setKeyMaterial((TElPublicKeyMaterial)FOwner.getKeys(secretIdx));
					}

        }
        finally
        {
          Object[] base_ = { keyIDs };
          SBUtils.freeAndNil(base_);
          keyIDs = (TElStringList)base_[0];
        }
        // The certificate is cached only after loading and key selection succeed. On any failure
        // the new certificate is freed and the error is rethrown.
        FCert = newCert;
			  result = FCert;
      }
      catch (Throwable e)
      {
	      Object[] base_ = { newCert };
        SBUtils.freeAndNil(base_);
	      newCert = (TElX509Certificate)base_[0];
        throw e;
      }
    }
    finally
    {
			// The container object is released on every path, after the certificate has been
			// either cached or freed.
			FContainer.releaseObject(new TElCustomCryptoObject[]{ obj });
    }
    return result;
  }

  public final byte[] getCertificateKeyID()
  {
    TElCustomCryptoObject obj;

    if (!FCertKeyIDRetrieved)
    {
      obj = FContainer.acquireObject(FObjectID, null);
      if (obj == null)
      {
        throw new EElUniversalCertStorageError(UniCertStCertNotFound, SCertNotFound);
      }
      try
      {
				// Reads the object's ID property and uses an empty array as the default.
				FCertKeyID = obj.getObjectProp(TByteArrayConst.assign(SBCryptoProv.SB_OBJPROP_ID), SBUtils.emptyArray());
      }
      finally
      {
				FCertKeyIDRetrieved = true;
				FContainer.releaseObject(new TElCustomCryptoObject[]{ obj });
      }
    }
    return FCertKeyID;
  }

  public String getObjectID()
  {
    return FObjectID;
  }

  public final void invalidate()
  {
    if (FCert != null)
    {
      FCert.invalidate();
    }
    // Clearing the flag makes the next getCertificateKeyID call read the property again.
    FCertKeyID = SBUtils.emptyArray();
    FCertKeyIDRetrieved = false;
  }

  public final void setAttribute(byte[] attributeID, byte[] value, 
															                  boolean raiseErrorOnReadOnly)
  {
    TElCustomCryptoObject obj;

    obj = FContainer.acquireObject(FObjectID, null);
    if (obj == null)
    {
      throw new EElUniversalCertStorageError(UniCertStCertNotFound, SCertNotFound);
    }
    try
    {
      // raiseErrorOnReadOnly is passed through, so the container object decides how writes to
      // read-only attributes are handled.
      obj.setObjectAttribute(attributeID, value, raiseErrorOnReadOnly);
    }
    finally
    {
      FContainer.releaseObject(new TElCustomCryptoObject[]{ obj });
    }
  }

  /**
   * This constructor leaves every field at its Java default, so FCertKeyID is null here instead of
   * an empty array.
   */
  public TElUniversalCertStorageContext()
  {
  }
 

  private static final String SCertNotFound = "Certificate with the provided ID not found in the storage";
  private static final String SCertNotCertificate = "Object is not a certificate";
  /**
   * These error codes are thrown together with the message constants above.
   */
  private static final int UniCertStCertNotFound = 152065;
  private static final int UniCertStCertNotCertificate = 152066;



  static {
    fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper() {
  }

}
