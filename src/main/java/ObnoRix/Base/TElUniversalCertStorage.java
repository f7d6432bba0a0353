/*
 * Presents the X.509 certificate objects of the inherited container as an indexed list of
 * TElUniversalCertStorageContext entries. Every index argument is a position in FCertContexts, and
 * getCount bounds every scan. add first stores the certificate's key through addKey, then stores
 * the encoded certificate with identifying attributes, and appends a context for the returned
 * object ID. refreshContent re-lists the container, keeps matching contexts, moves vanished ones
 * to an orphanage and appends new ones. internalClose frees every context in both lists before the
 * base close runs.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElUniversalCertStorage extends TElUniversalKeyStorage {
  /**
   * Holds the live contexts in the order that add and refreshContent appended them; removing an
   * entry shifts every later index down by one.
   */
  protected ArrayList FCertContexts;
  /**
   * Holds contexts whose object disappeared from the container during refreshContent. They are not
   * freed until internalClose.
   */
  protected ArrayList FCertOrphanage;

  public static void fpc_init_typed_consts_helper() {
  }

  public static TElUniversalCertStorage create(Class classObject) {
    // Builds a CreateProcVar bound to classObject and the name create__fpcvirtualclassmethod__,
    // then invokes it with no arguments and casts the result.
    return ((CreateProcVar)(new CreateProcVar(classObject,"create__fpcvirtualclassmethod__",new Class[] {Class.class/*TClass*/}))).invoke();
  }

  public static TElUniversalCertStorage create__fpcvirtualclassmethod__(Class classObject)
  {
    return new TElUniversalCertStorage( );
  }

  public static final class CreateProcVar extends FpcBaseProcVarType{
    public CreateProcVar(Object __self, String methodName, Class[] methodTypes) { super(__self, methodName, methodTypes); }
    public TElUniversalCertStorage invoke( ) {return (TElUniversalCertStorage) invokeObjectFunc( new Object[] {} );}
    public CreateProcVar ( TMethod pointer ){super(pointer);}
    public CreateProcVar ( ){}
  }
 
  public TElUniversalCertStorage() { FCertContexts = new ArrayList(); FCertOrphanage = new ArrayList(); }

  @Override
  public void Destroy() {
    try {
      // The container is closed only if one is set. The finally block ensures super.Destroy runs
      // even if closing or freeing the lists throws.
      if (FContainer != null) 
      this.close();
      {java.lang.Object[] contextsRef = new java.lang.Object[1];contextsRef[0] = FCertContexts;SBUtils.freeAndNil(contextsRef);FCertContexts = (ArrayList ) contextsRef[0];}
      {java.lang.Object[] orphanageRef = new java.lang.Object[1];orphanageRef[0] = FCertOrphanage;SBUtils.freeAndNil(orphanageRef);FCertOrphanage = (ArrayList ) orphanageRef[0];}
    }
    finally {
      super.Destroy();
    }
  }

  public final int add(TElX509Certificate certificate) {
    // Uses the defaults: the key is stored as persistent, and no explicit ID is given.
    return this.add(certificate,/*value*/ true,SBUtils.emptyArray());
  }

  public final void clear() {
    // Always removes index 0 until the list is empty. Because remove also deletes each object from
    // the container, clear empties the underlying storage as well as the list.
    while (FCertContexts.getCount() > 0) 
    remove(/*value*/ 0);
  }

  public final int createAndAddCertificateContext(java.lang.String objectID) {
    int result = 0;
    TElUniversalCertStorageContext context = new TElUniversalCertStorageContext(this,FContainer,objectID);
    // The value returned by add_2 becomes the certificate's index, which add passes back to its
    // caller.
    result = FCertContexts.add_2(context);
    return result;
  }

  /**
   * Asks the container for the certificate objects whose SB_KEYPROP_ID equals certificateHash. It
   * then returns the first index at or after startWith whose object ID is in that list, or -1 if
   * none is.
   */
  public final int find(byte[] certificateHash, int startWith) throws ClassNotFoundException {
    int result = 0;
    int I = 0;
    TElStringList objects = new TElStringList();
    try {
      TElCPParameters params = new TElCPParameters();
      try {
        int i = 0;
        params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID),certificateHash,/*value*/ (byte)(0));
        FContainer.listObjects(objects,TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE),"",params);
        // The result is set to -1 before the scan, so -1 is returned when startWith is at or
        // beyond getCount or when the container lists no match.
        result = -1;
        for(I = startWith; I <=  ( getCount() - 1 ); I++) {
          for(i = 0; i <=  ( objects.getCount() - 1 ); i++) {
            // For example, with contexts holding IDs [A, B, C], a container answer of [C] and
            // startWith 0, indexes 0 and 1 miss and index 2 is returned.
            if (SBStrUtils.stringEquals(((TElUniversalCertStorageContext)FCertContexts.getItem(I)).FObjectID , objects.getString(i))) 
            {
              result = I;
              break;
            }
          }
          // The inner break only leaves the ID loop, so this check stops the outer loop at the
          // first hit.
          if (result >= 0) 
          break;
        }
      }
      finally {
        {java.lang.Object[] paramsRef = new java.lang.Object[1];paramsRef[0] = params;SBUtils.freeAndNil(paramsRef);params = (TElCPParameters ) paramsRef[0];}
      }
    }
    finally {
      {java.lang.Object[] objectsRef = new java.lang.Object[1];objectsRef[0] = objects;SBUtils.freeAndNil(objectsRef);objects = (TElStringList ) objectsRef[0];}
    }
    return result;
  }

  /**
   * Reads propertyID from each context starting at startWith, using an empty default, and returns
   * the first index whose value compareContent finds equal to propertyValue. It returns -1 if
   * there is no match. The shared persistent holder is overwritten on each call and never read.
   */
  public final int findCertByAttribute(byte[] propertyID, byte[] propertyValue, int startWith) {
    int result = 0;
    TSBBoolean persistent = new TSBBoolean();
    int I = 0;
    result = -1;
    for(I = startWith; I <=  ( getCount() - 1 ); I++) {
      if (SBUtils.compareContent(((TElUniversalCertStorageContext)FCertContexts.getItem(I)).getAttribute(propertyID, /*ref*/ persistent,SBUtils.emptyArray()),propertyValue)) 
      {
        result = I;
        break;
      }
    }
    return result;
  }

  public final byte[] getCertAttribute(int Index, byte[] propertyID, TSBBoolean persistent, byte[] defaultValue) {
    byte[] Result = null;
    // Both persistent and defaultValue are passed through unchanged to the context at Index.
    Result = ((TElUniversalCertStorageContext)FCertContexts.getItem(Index)).getAttribute(propertyID, /*ref*/ persistent, defaultValue);
    return Result;
  }

  public final TElX509Certificate getCertificate(int index) {
    TElX509Certificate result = null;
    result = ((TElUniversalCertStorageContext)FCertContexts.getItem(index)).getCertificate();
    return result;
  }

  public final int getCertificateCount(){
    int result = 0;
    result = FCertContexts.getCount();
    return result;
  }

  public final byte[] getCertificateID(int index) {
    byte[] result = null;
    result = ((TElUniversalCertStorageContext)FCertContexts.getItem(index)).getCertificateKeyID();
    return result;
  }

  /**
   * getCertificateIDs and getCertificates are plain aliases for the single-index getters.
   */
  public final byte[] getCertificateIDs(int index) {
    return getCertificateID(/*value*/ index);
  }

  public final TElX509Certificate getCertificates(int index) {
    return getCertificate(/*value*/ index);
  }

  public final int getCount(){
    return getCertificateCount();
  }

  @Override
  public void internalClose() {
    try {
      int i = 0;
      // Contexts are freed before super.internalClose runs, while the container they were created
      // with is still open.
      for(i = 0; i <=  ( FCertContexts.getCount() - 1 ); i++) 
      ((TElUniversalCertStorageContext)FCertContexts.getItem(i)).Free();
      for(i = 0; i <=  ( FCertOrphanage.getCount() - 1 ); i++) 
      ((TElUniversalCertStorageContext)FCertOrphanage.getItem(i)).Free();
    }
    finally {
      // Both lists are cleared, and the base close runs, even if freeing one of the contexts
      // throws.
      try {
        FCertContexts.clear();
        FCertOrphanage.clear();
      }
      finally {
        super.internalClose();
      }
    }
  }

  @Override
  public void internalOpen(java.lang.String password) throws ClassNotFoundException {
    super.internalOpen(password);
  }

  @Override
  public void refreshContent()throws ClassNotFoundException{
    // The base refresh runs first, and only then are the certificate objects listed.
    super.refreshContent();
    TElStringList objects = new TElStringList();
    try {
      int i = 0;
      FContainer.listObjects(objects,TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE),"",null);
      i = 0;
      // For example, with contexts [A, B, C] and a container listing [A, C, D]: A matches and i
      // becomes 1. B is missing and is orphaned, so C moves to index 1 without i changing. C
      // matches, leaving [D], and D is then appended at index 2.
      while (FCertContexts.getCount() > i) {
        TElUniversalCertStorageContext context = ((TElUniversalCertStorageContext)FCertContexts.getItem(i));
        int oldIndex = objects.indexOf(context.getObjectID());
        if (oldIndex >= 0) 
        {
          // Removing each matched ID ensures that the IDs left in the list are exactly the ones
          // with no context yet.
          objects.removeAt(oldIndex);
          i++;
        }
        else 
        {
          // The orphaned context is invalidated and kept in FCertOrphanage instead of being freed;
          // internalClose frees it later.
          context.invalidate();
          FCertOrphanage.add_2(context);
          FCertContexts.removeAt(i );
          // Don't increment i, since the same index now contains the next context
        }
      }
      // Only new certificates are left in objects, add them
      for(i = 0; i <=  ( objects.getCount() - 1 ); i++) 
      {
        TElUniversalCertStorageContext context = null;
        context = new TElUniversalCertStorageContext(this,FContainer, objects.getString(i));
        FCertContexts.add_2(context);
      }
    }
    finally {
      {java.lang.Object[] objectsRef = new java.lang.Object[1];objectsRef[0] = objects;SBUtils.freeAndNil(objectsRef);objects = (TElStringList ) objectsRef[0];}
    }
  }

  public final void remove(int index) {
    // The object is deleted from the container before the list changes, so if removeObject throws,
    // the list is left untouched.
    FContainer.removeObject(((TElUniversalCertStorageContext)FCertContexts.getItem(index)).FObjectID,null);
    try {
      ((TElUniversalCertStorageContext)FCertContexts.getItem(index)).Free();
    }
    finally {
      // The entry is removed from the list even if freeing its context throws. Entries after index
      // shift down by one.
      FCertContexts.removeAt(index );
    }
  }

  public final void setCertAttribute(int index, byte[] propertyID, byte[] propertyValue, boolean persistent) {
    ((TElUniversalCertStorageContext)FCertContexts.getItem(index)).setAttribute(propertyID, propertyValue, persistent);
  }

  public final int add(TElX509Certificate certificate, boolean persistent) {
    return this.add(certificate,/*value*/ persistent,SBUtils.emptyArray());
  }

  public final int add(TElX509Certificate certificate, boolean persistent, byte[] id) {
    int result = 0;
    byte[] cert = new byte[0];
    byte[] keyID;
    int keyRef = 0;
    // The certificate's key material is stored first. A negative reference aborts with error
    // 152067 before anything about the certificate is written.
    keyRef = this.addKey(certificate.getKeyMaterial(),persistent, id);
    if (keyRef < 0) 
    {
      throw new EElUniversalCertStorageError(152067,"Failed to add key");
    }
    keyID = this.getKeyKeyID(keyRef);
    TElCPParameters params = new TElCPParameters();
    try {
      java.lang.String certID;
      int certSize = 0;
      // Only a non-empty key ID is added as SB_KEYPROP_ID, which tags the certificate object with
      // the same ID as its key.
      if ( ( keyID != null ? keyID.length : 0 )  > 0) 
      params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ID),keyID,/*value*/ (byte)(0));
      // The first call reports the required size, the second one fills the buffer
      byte[][] certRef = new byte[1][];
      system.fpc_initialize_array_dynarr(certRef, 0);
      certRef[0] = cert;
      int[] certSizeRef = {certSize};
      certificate.saveToBuffer(certRef, certSizeRef);
      certSize = certSizeRef[0];
      // Allocates the size reported by the first call, so the second call has room to write the
      // encoding.
      cert = (byte[])system.fpc_setlength_dynarr_generic(certRef[0],new byte[certSize],false,true);
      byte[][] filledCertRef = new byte[1][];
      system.fpc_initialize_array_dynarr(filledCertRef, 0);
      filledCertRef[0] = cert;
      int[] filledSizeRef = {certSize};
      certificate.saveToBuffer(filledCertRef, filledSizeRef);
      certSize = filledSizeRef[0];
      // Resizes the buffer to the length reported by the second call, so cert contains exactly the
      // bytes that were written.
      cert = (byte[])system.fpc_setlength_dynarr_generic(filledCertRef[0],new byte[certSize],false,true);
      java.lang.String[] label = new java.lang.String[1];
      system.fpc_initialize_array_unicodestring(label, 0);
      label[0] = "";
      // The label is the issuer common name, " | " and the subject common name; for example,
      // issuer "Root CA" and subject "host" give "Root CA | host", which is stored as UTF-8.
      java.lang.String[] labelParts = new java.lang.String[3];
      system.fpc_initialize_array_unicodestring(labelParts, 0);
      TName issuerName = new TName();
      certificate.getIssuerName().fpcDeepCopy(issuerName);
      labelParts[0] = issuerName.CommonName;
      labelParts[1] = " | ";
      TName subjectName = new TName();
      certificate.getSubjectName().fpcDeepCopy(subjectName);
      labelParts[2] = subjectName.CommonName;
      system.fpc_unicodestr_concat_multi(label, labelParts);
      params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_LABEL),SBStrUtils.strToUTF8(label[0]),/*value*/ (byte)(0));
      // Subject, issuer and serial number are attached in their written form; find(dN) later
      // filters on the subject attribute.
      params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT),certificate.writeSubject(),/*value*/ (byte)(0));
      params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_ISSUER),certificate.writeIssuer(),/*value*/ (byte)(0));
      params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SERIAL_NUMBER),certificate.writeSerialNumber(),/*value*/ (byte)(0));
      certID = FContainer.addObject(TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE),cert,0,cert != null ? cert.length : 0,params);
      // A null or empty object ID from addObject is treated as failure and raises error 152068.
      if ( ( certID == null ? 0 : certID.length() ) <= 0) 
      throw new EElUniversalCertStorageError(152068,"Failed to add certificate");
      // The returned index is the position of the new context at the end of FCertContexts.
      result = this.createAndAddCertificateContext(certID);
    }
    finally {
      {java.lang.Object[] paramsRef = new java.lang.Object[1];paramsRef[0] = params;SBUtils.freeAndNil(paramsRef);params = (TElCPParameters ) paramsRef[0];}
    }
    return result;
  }

  public final int find(byte[] certificateHash) throws ClassNotFoundException {
    return this.find(certificateHash,/*value*/ 0);
  }

  public final int find(TElRelativeDistinguishedName dN, int startWith) throws ClassNotFoundException {
    int result = 0;
    byte[] dNBuffer = null;
    int I = 0;
    // The distinguished name is saved to a buffer and used as the SB_KEYPROP_SUBJECT filter. The
    // rest of the search is the same scan that find by hash performs.
    dNBuffer = dN.saveToBuffer();
    TElStringList objects = new TElStringList();
    try {
      TElCPParameters params = new TElCPParameters();
      try {
        int i = 0;
        params.add(TByteArrayConst.assign(SBCryptoProv.SB_KEYPROP_SUBJECT),dNBuffer,/*value*/ (byte)(0));
        FContainer.listObjects(objects,TByteArrayConst.assign(SBCryptoProv.SB_OBJTYPE_X509CERTIFICATE),"",params);
        result = -1;
        // Scans from startWith and returns the first index whose object ID appears in the filtered
        // list, or -1 if none does.
        for(I = startWith; I <=  ( getCount() - 1 ); I++) {
          for(i = 0; i <=  ( objects.getCount() - 1 ); i++) {
            if (SBStrUtils.stringEquals(((TElUniversalCertStorageContext)FCertContexts.getItem(I)).FObjectID , objects.getString(i))) 
            {
              result = I;
              break;
            }
          }
          if (result >= 0) 
          break;
        }
      }
      finally {
        {java.lang.Object[] paramsRef = new java.lang.Object[1];paramsRef[0] = params;SBUtils.freeAndNil(paramsRef);params = (TElCPParameters ) paramsRef[0];}
      }
    }
    finally {
      {java.lang.Object[] objectsRef = new java.lang.Object[1];objectsRef[0] = objects;SBUtils.freeAndNil(objectsRef);objects = (TElStringList ) objectsRef[0];}
    }
    return result;
  }

  public final int find(TElRelativeDistinguishedName dN) throws ClassNotFoundException {
    // Searches from index 0, so the first matching certificate in list order is returned.
    return this.find(dN,/*value*/ 0);
  }

  static {
    fpc_init_typed_consts_helper();
  }
}
