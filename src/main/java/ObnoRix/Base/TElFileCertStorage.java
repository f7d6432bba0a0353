/*
 * Keeps X.509 certificates in an in-memory list that mirrors a PKCS#7 file named by FFileName.
 * Reads go through loadFromFile, which parses the file only while FLoaded is false. Writes rebuild
 * the whole file from the list through saveToFile. Each list access is bracketed by a read or
 * write lock on FSharedResource, released with done() in finally blocks. Bits of FSaveOptions and
 * the access type decide when loading and saving happen on their own.
 */
package ObnoRix.Base;

import java.io.RandomAccessFile;
import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElFileCertStorage extends TElCustomCertStorage 
{
  String FFileName;
  TSBObjectList FCertificateList;
  boolean FLoaded;
  TSBFileCertStorageAccessType FAccessType;
  /**
   * Bit flags tested here: 1 saves in Destroy, 2 saves the old file before setFileName switches, 4
   * saves after add, clear and remove.
   */
  short FSaveOptions;

  static
  {
    fpc_init_typed_consts_helper();
  }
  
  public TElFileCertStorage(TObject AOwner) 
  {
    super(AOwner);
	FCertificateList = new TSBObjectList();
    FLoaded = false;
    FAccessType = TSBFileCertStorageAccessType.csatOnDemand;
    FSaveOptions = 0;
  }

  public TElFileCertStorage() 
  {
    this(null);
  }

  public static void fpc_init_typed_consts_helper()
  {
  }
  
  public static boolean isReadOnly(Class ClassType) { return TElCustomCertStorage.isReadOnly(ClassType); }
  public static boolean isReadOnly__fpcvirtualclassmethod__(Class ClassType) { return TElCustomCertStorage.isReadOnly__fpcvirtualclassmethod__(ClassType); }
  
  /**
   * With bit 1 set the list is written out first; then, under the write lock, each certificate is
   * extracted from index 0 and freed until none remain, and the list itself is freed.
   */
  public void Destroy() 
  {
    if ((short)(this.FSaveOptions & 1) == 1)
      save();
    FSharedResource.waitToWrite();
    try 
	{
      while (FCertificateList.getCount() > 0)
        { Object []x = new Object[(int)1]; x[0] = (TElX509Certificate)FCertificateList.extract((TObject)(TElX509Certificate) (this.FCertificateList.getItem((int)0))); SBUtils.freeAndNil(x); }
      { Object []x = new Object[(int)1]; x[0] = FCertificateList; SBUtils.freeAndNil(x); this.FCertificateList = (TSBObjectList) x[0]; }
    }
    finally 
	{
      FSharedResource.done();
    }
    super.Destroy();
  }
  
  /**
   * Stores a clone rather than Cert itself, so the list holds its own copy, and marks chains for
   * rebuilding. A null Cert changes nothing and triggers no save.
   */
  public void add(TElX509Certificate Cert, boolean freeCert) 
  {
    TElX509Certificate Certificate;
    if (Cert != null)
     {
      SBUtils.checkLicenseKey();
      FRebuildChains = true;
      Certificate = new TElX509Certificate(null);
      Cert.clone(Certificate,true);
      if (FCryptoProviderManager != null)
        Certificate.setCryptoProviderManager(FCryptoProviderManager);
      FSharedResource.waitToWrite();
      try 
	  {
        FCertificateList.add_2(Certificate);
      }
      finally 
	  {
        FSharedResource.done();
      }
      if ((short)(this.FSaveOptions & 4) == 4)
        save();
    } 
  }
  
  public void clear() 
  {
    internalClear();
    if ((short)(this.FSaveOptions & 4) == 4)
      save();
  }
  
  /**
   * Setting FLoaded before saveToFile makes the empty list get written, creating the file. A
   * failure the default exception handler does not take becomes an EElCertStorageError.
   */
  public final void createEmptyStorage() 
  {
    internalClear();
    try 
	{
      FLoaded = true;
      saveToFile(FFileName);
    }
    catch (Exception e)
	 {
		if (!SBUtils.defaultExceptionHandler(e))
            throw new EElCertStorageError("Unable to mount file storage");		
		throw e;
	}
  }
  
  public TSBFileCertStorageAccessType getAccessType() 
  {
    return FAccessType;
  }
  
  public TElX509Certificate getCertificate(int Index) 
  {
	TElX509Certificate result;
    // Loads lazily first; an Index at or past the count returns null, e.g. Index 3 on a
    // two-certificate list.
    if (!FLoaded)
      loadFromFile();
    FSharedResource.waitToRead();
    try 
	{
      if (FCertificateList.getCount() <= Index)
        result = null;
      else
        result = (TElX509Certificate)FCertificateList.getItem(Index);
    }
    finally 
	{
      FSharedResource.done();
    }
	return result;
  }
  
  public int getCount() 
  {
	int result;
    if (!FLoaded)
      loadFromFile();
    result = FCertificateList.getCount();
	return result;
  }
  
  public String getFileName() 
  {
    return FFileName;
  }
  
  public short getSaveOptions() 
  {
    return FSaveOptions;
  }
  
  public final void internalClear() 
  {
    FSharedResource.waitToWrite();
    try 
	{
      while (FCertificateList.getCount() > 0)
        FCertificateList.extract((TObject)(TElX509Certificate) (FCertificateList.getItem((int)0)));
    }
    finally 
	{
      FSharedResource.done();
    }
  }
  
  /**
   * Reads the whole file in one call into a buffer sized to its length and passes it to
   * loadFromBufferPKCS7. An empty file name leaves FLoaded false, so later calls try again.
   */
  public final void loadFromFile() 
  {
    byte []Buffer = new byte[0];
    RandomAccessFile FS = null;
	try
	{
		if (!SBStrUtils.stringIsEmpty(FFileName))
		{
		  if (!FLoaded)
		  {
			try 
			{
			  FS = new RandomAccessFile(FFileName,"r");
			  Buffer = (byte [])system.fpc_setlength_dynarr_generic(Buffer,new byte[(int)(int) (int) FS.length()],false,true);
			  FS.read(Buffer,0,(int) Buffer.length);
			  loadFromBufferPKCS7(SBUtils.jByteArrayToByteArray(Buffer));
			} 
			finally 
			{
			  if (FS != null)
				FS.close();
			}
		  }
		  FLoaded = true;
		} 
	}	
	catch (Throwable $e)
	{
		throw rethrow($e);
	}
  }
  
  public final void reload() 
  {
    SBUtils.checkLicenseKey();
    if (FLoaded)
    {
      internalClear();
      FLoaded = false;
    }
    loadFromFile();
  }
  
  public void remove(int Index) 
  {
    if (!FLoaded)
      loadFromFile();
    // Bounds are checked under the read lock, which is released before the write lock is taken; a
    // negative or too-large Index changes nothing and saves nothing.
    FSharedResource.waitToRead();
    if ((FCertificateList.getCount() <= Index) || (Index < 0))
      FSharedResource.done();
    else
    {
      FSharedResource.done();
      FSharedResource.waitToWrite();
      try 
	  {
        TElX509Certificate item = (TElX509Certificate)FCertificateList.getItem((int)Index);
        FCertificateList.removeAt(Index);
        FRebuildChains = true;
      }
      finally 
	  {
        FSharedResource.done();
      }
      if ((short)(this.FSaveOptions & 4) == 4)
        save();
    }
  }
  
  /**
   * If loading fails and the default exception handler returns false, FLoaded is forced true so
   * the current list is still written; if it returns true the exception propagates.
   */
  public final void save() 
  {
    try 
	{
      if (!FLoaded)
        loadFromFile();
    } 
	catch (Exception e)
	{
      if (SBUtils.defaultExceptionHandler(e))
		throw e;
      FLoaded = true;
    }
    if (FLoaded)
      saveToFile(FFileName);
  }
  
  public final void saveToFile(String FileName) 
  {
    RandomAccessFile FS = null;
    TSBInteger L = new TSBInteger();
    byte []Buffer = new byte[0];
	try
	{
		if ((FileName == null ? 0 : FileName.length()) != 0)
		  {
			// The first saveToBufferPKCS7 call runs on an empty buffer with L at zero, and its
			// result is ignored. The buffer is then sized from L and filled by the second call,
			// then cut to the final L before being written.
			TSBInteger.assign(0).fpcDeepCopy(L);
			Buffer = (byte [])system.fpc_setlength_dynarr_generic(Buffer,new byte[(int)TSBInteger.assign(L)],false,true);
			saveToBufferPKCS7(Buffer,L);
			Buffer = (byte [])system.fpc_setlength_dynarr_generic(Buffer,new byte[(int)TSBInteger.assign(L)],false,true);
			if (saveToBufferPKCS7(Buffer,L))
			  {
				try 
				{
				  Buffer = (byte [])system.fpc_setlength_dynarr_generic(Buffer,new byte[(int)TSBInteger.assign(L)],false,true);
				  FS = new RandomAccessFile(FileName,"rw");
				  FS.write(SBUtils.byteArrayToJByteArray(Buffer));
				  // drop any leftover bytes of a longer previous file
				  FS.setLength(FS.getFilePointer());
				} 
				finally 
				{
				  if (FS != null) FS.close();
				}
			  }
		  }
	}	
	catch (Throwable $e)
	{
		throw rethrow($e);
	}
  }
  
  public final void setAccessType(TSBFileCertStorageAccessType Value) 
  {
    if (Value.fpcOrdinal() != FAccessType.fpcOrdinal())
      { FAccessType = Value; if (FAccessType.fpcOrdinal() == 0)
        if (!FLoaded)
          loadFromFile();

       }
  }
  
  /**
   * For a new name, the old file is saved first when bit 2 is set and the old name is non-empty.
   * The list is then emptied and marked unloaded, and a missing file is created empty. An access
   * type with ordinal 0 reloads at once.
   */
  public final void setFileName(String Value) 
  {
    boolean fileMissing;
    if (SBUtils.compareStr(Value, FFileName) != 0)
     {
      if ((short)(this.FSaveOptions & 2) == 2)
      {
        if ((FFileName == null ? 0 : FFileName.length()) > 0)
          save();
      }
      internalClear();
      FFileName = Value;
      FLoaded = false;
      fileMissing = !SBUtils.fileExists(Value);
      if (fileMissing)
        createEmptyStorage();
      if (FAccessType.fpcOrdinal() == 0)
        reload();
    } 
  }
  
  public void setSaveOptions(short Value) 
  {
    FSaveOptions = Value;
  }
  
  /**
   * The answer stays cvInvalid with Reason 1 unless loading succeeds; with an empty FFileName,
   * FLoaded stays false, so every certificate comes back invalid.
   */
  public TElCertificateValidityInfo validate(TElX509Certificate Cert, boolean reasonSet, java.util.Date Moment) 
  {
	TElCertificateValidityInfo result = new TElCertificateValidityInfo();
    SBUtils.checkLicenseKey();
    result.Validity = TSBCertificateValidity.cvInvalid;
    result.Reason = 1;
    if (!FLoaded)
      loadFromFile();
    if (FLoaded)
      super.validate(Cert, reasonSet, Moment).fpcDeepCopy(result);
	return result;
  }

  // Rethrows any throwable without declaring checked exceptions
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

}
