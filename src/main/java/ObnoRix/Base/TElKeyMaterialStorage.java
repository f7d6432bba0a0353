/*
 * Keeps a list of key materials that is guarded by a shared resource taking read and write locks.
 * add and remove take the write lock and getKey takes the read lock, while getCount reads the list
 * without locking. When FCloneKeys is set, which is the default, add stores a clone of each key
 * and Destroy frees the stored entries.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElKeyMaterialStorage extends TSBBaseObject
{
  protected TElSharedResource FSharedResource;
  protected TSBObjectList FKeyList;
  protected boolean FCloneKeys;

  static
  {
    fpc_init_typed_consts_helper();
  }

  public TElKeyMaterialStorage(TObject Owner)
  {
    // Owner is ignored; this only runs the default constructor.
    this();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

  @Override
  public void Destroy()
  {
    // Items are pulled off the front until the list is empty, and each one is extracted before it
    // can be freed.
    while (FKeyList.getCount() > 0)
    {
      TObject Item = (TObject)FKeyList.getItem(0);
      FKeyList.extract((TObject)FKeyList.getItem(0));
      // cloned keys are owned by the storage
      if (FCloneKeys)
      {
        Object[] ItemRef = {Item};
        SBUtils.freeAndNil(ItemRef);
      }
    }
    Object[] KeyListRef = {FKeyList};
    SBUtils.freeAndNil(KeyListRef);
    FKeyList = (TSBObjectList)KeyListRef[0];
    Object[] SharedResourceRef = {FSharedResource};
    SBUtils.freeAndNil(SharedResourceRef);
    FSharedResource = (TElSharedResource)SharedResourceRef[0];
    super.Destroy();
  }

  public final void add(TElKeyMaterial Value)
  {

    {
      TElKeyMaterial Value1 = null;
      if (Value != null)
      {
        // A license check runs before anything is stored; a null Value is skipped without it.
        SBUtils.checkLicenseKey();
        FSharedResource.waitToWrite();
        try
        {
          if (!FCloneKeys)
            FKeyList.add_2(Value);
          else
          {
            // Relies on the key's clone() to produce the copy, so clone must be supported for keys
            // added while cloning is on.
            Value1 = (TElKeyMaterial)Value.clone();
            FKeyList.add_2(Value1);
          }
        }
        finally
        {
          FSharedResource.done();
        }
      }
    }
  }

  public final void clear()
  {
    // Removes from the end each time, so indexes of the remaining items never shift.
    while (getCount() > 0)
      remove(getCount() - 1);
  }

  public boolean getCloneKeys()
  {
    return FCloneKeys;
  }

  public final int getCount()
  {
    int result = 0;
    result = FKeyList.getCount();
    return result;
  }

  public final TElKeyMaterial getKey(int Index)
  {
    TElKeyMaterial result = null;
    FSharedResource.waitToRead();
    try
    {
      // An out-of-range Index, negative or too large, gives null instead of throwing.
      if ((Index >= 0) && (FKeyList.getCount() > Index))
        result = (TElKeyMaterial)FKeyList.getItem(Index);
      else
        result = null;
    }
    finally
    {
      FSharedResource.done();
    }
    return result;
  }

  public TSBObjectList getKeyList()
  {
    return FKeyList;
  }

  public final TElKeyMaterial getKeys(int Index)
  {
    return getKey(Index);
  }

  public final void importFrom(TElKeyMaterialStorage Value)
  {

    {
      int i = 0;
      int last = Value.getCount() - 1;
      // Each key goes through add, so this storage's own cloning setting decides whether copies or
      // the same objects are stored.
      for (i = 0; i <= last; i++)
        add(Value.getKeys(i));
    }
  }

  public final void remove(int Index)
  {

    {
      TElKeyMaterial Value = null;
      SBUtils.checkLicenseKey();
      FSharedResource.waitToWrite();
      try
      {
        // An Index at or past the count is ignored.
        if (FKeyList.getCount() > Index)
        {
          Value = (TElKeyMaterial)FKeyList.getItem(Index);
          FKeyList.removeAt(Index);
        }
      }
      finally
      {
        FSharedResource.done();
      }
    }
  }

  public void setCloneKeys(boolean value)
  {
    FCloneKeys = value;
  }

  public TElKeyMaterialStorage()
  {
    super();
    FSharedResource = new TElSharedResource();
    FKeyList = new TSBObjectList();
    FCloneKeys = true;
  }
}
