/*
 * Holds an operation request message, made of an operation kind, operation id, source and
 * hash-algorithm bytes, a requested-certificates option, a signing-certificate RDN and a
 * transaction id, and moves those fields to and from a TElDCNode tree. customSaveToNode writes
 * each field as a named child node, and customLoadFromNode reads the same names, with defaults for
 * absent nodes. assign copies another instance field by field, and clone_2 builds on assign.
 * create(Class) builds instances through a method holder bound to the class's static
 * create__fpcvirtualclassmethod__. Destroy releases the owned fields before the base teardown.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TElDCOperationRequestMessage extends TElDCBaseMessage {
	protected TSBDCOperation FOperation;
	protected String FOperationID;
	/**
	 * Setters and assign store these arrays through SBUtils.cloneArray, while the getters hand
	 * back the field itself.
	 */
	protected byte[] FSource;
	protected byte[] FHashAlgorithm;
	protected TSBDCRequestedCertificatesOption FRequestedCertificates;
	/**
	 * One RDN object lives for the whole life of the message: assign and customLoadFromNode fill
	 * it in place, and Destroy frees it.
	 */
	protected TElRelativeDistinguishedName FSigningCertInfo;
	protected String FTransactionID;
	
	/**
	 * Sets the same defaults as the no-argument constructor after the base constructor has handled
	 * message.
	 */
	public TElDCOperationRequestMessage(TElDCBaseMessage message) {
		super(message);
		FOperation = TSBDCOperation.dcUnknown;
		FOperationID = SBStrUtils.EmptyString;
		FSource = SBUtils.emptyArray();
		FHashAlgorithm = SBUtils.emptyArray();
		FRequestedCertificates = TSBDCRequestedCertificatesOption.rcoSigningOnly;
		FSigningCertInfo = new TElRelativeDistinguishedName();
		FTransactionID = "";
	}
	
	/**
	 * invoke calls the bound function with an empty argument array and casts whatever it returns
	 * to this message type.
	 */
	public static final class VirtualClassMethodHolder extends FpcBaseProcVarType {
		public final TElDCOperationRequestMessage invoke() {
			return (TElDCOperationRequestMessage)invokeObjectFunc(new Object[0]);
		}
		public VirtualClassMethodHolder(java.lang.Object self, String methodName, java.lang.Class[] methodDesc) {
			super(self, methodName, methodDesc);
		}
		public VirtualClassMethodHolder(TMethod data) {
			super(data);
		}
		public VirtualClassMethodHolder() {
		}
	}
	// Dispatches to the create__fpcvirtualclassmethod__ of the given class
	public static TElDCOperationRequestMessage create(Class type) {
		// func2 is bound to type's create__fpcvirtualclassmethod__ with a single Class parameter,
		// and func is the holder invoked after fpcDeepCopy.
		VirtualClassMethodHolder func = new VirtualClassMethodHolder();
		VirtualClassMethodHolder func2  = new VirtualClassMethodHolder(type,"create__fpcvirtualclassmethod__",
				new java.lang.Class[]{java.lang.Class.class});
		func2.fpcDeepCopy(func);
		return func.invoke();
	}
	
	public static String getMessageTypeID(Class type) {
		return TElDCBaseMessage.getMessageTypeID(type);
	}

  /**
   * Ignores type and returns a new instance of this class built by the no-argument constructor.
   */
  public static TElDCOperationRequestMessage create__fpcvirtualclassmethod__(Class type) {
  	return new TElDCOperationRequestMessage();
  }

  public static String getMessageTypeID__fpcvirtualclassmethod__(Class type) {
    return "Message.OperationRequest";
  }

  @Override
	public void Destroy() {
    // Each string or array field goes into a one-element array so the release helper can work
    // through that reference, and the field then takes back whatever the helper left in slot 0.
    String[] opIdRef = new String[1];
    system.fpc_initialize_array_unicodestring(opIdRef, 0);
    opIdRef[0] = FOperationID;
    SBUtils.releaseString(opIdRef);
    FOperationID = opIdRef[0];
    byte[][] sourceRef = new byte[1][];
    system.fpc_initialize_array_dynarr(sourceRef, 0);
    sourceRef[0] = FSource;
    byte[][] hashAlgRef = new byte[1][];
    system.fpc_initialize_array_dynarr(hashAlgRef, 0);
    hashAlgRef[0] = FHashAlgorithm;
    SBUtils.releaseArrays(sourceRef, hashAlgRef);
    FSource = sourceRef[0];
    FHashAlgorithm = hashAlgRef[0];
    String[] trIdRef = new String[1];
    system.fpc_initialize_array_unicodestring(trIdRef, 0);
    trIdRef[0] = FTransactionID;
    SBUtils.releaseString(trIdRef);
    FTransactionID = trIdRef[0];
	// The RDN is freed last, after the strings and arrays, and just before the base class's
	// Destroy.
	Object[] objs = {FSigningCertInfo};
    SBUtils.freeAndNil(objs);
    FSigningCertInfo = (TElRelativeDistinguishedName) objs[0];
    super.Destroy();
  }

  @Override
  public void assign(TElDCBaseMessage message) {
    TElDCOperationRequestMessage msg;

    // The type check comes before super.assign, so a wrong type throws EElDCMessageError before
    // any base state has changed.
    if (!(message instanceof TElDCOperationRequestMessage)) {
      throw(new EElDCMessageError("Bad object type"));
    }

    super.assign(message);

    msg = (TElDCOperationRequestMessage)(message);
    FOperation = msg.FOperation;
    FOperationID = msg.FOperationID;
    FSource = SBUtils.cloneArray(msg.FSource);
    FHashAlgorithm = SBUtils.cloneArray(msg.FHashAlgorithm);
    FRequestedCertificates = msg.FRequestedCertificates;
    // Assigns into this message's own RDN instead of sharing msg's object. Strings and enum values
    // are copied by reference.
    FSigningCertInfo.assign(msg.FSigningCertInfo);
    FTransactionID = msg.FTransactionID;
  }

  @Override
  public TElDCBaseMessage clone_2() {
    TElDCOperationRequestMessage result;
    result = new TElDCOperationRequestMessage();
    result.assign(this);
    return result;
  }

  @Override
  public void customLoadFromNode(TElDCNode node) {
    // Absent nodes fall back to "Unknown" for Operation, "None" for RequestedCerts and "" for the
    // rest. Source and HashAlgorithm are decoded from base 16 text, so "0A1B" yields the two bytes
    // 0x0A and 0x1B.
    FOperation = SBDC.strToOperationType(node.readString("Operation", "Unknown", false));
    FOperationID = node.readString("OperationID", "", false);
    FSource = SBEncoding.base16DecodeString(node.readString("Source", "", false));
    FHashAlgorithm = SBEncoding.base16DecodeString(node.readString("HashAlgorithm", "", false));
    FRequestedCertificates = SBDC.strToRequestedCertificates(node.readString("RequestedCerts", "None", false));
    node.readRDN("SigningCertInfo", FSigningCertInfo, false);
    FTransactionID = node.readString("TrID", "", false);
  }

  @Override
  public void customSaveToNode(TElDCNode node) {
    // Node names match those read in customLoadFromNode. The RDN is written with the element tag
    // "Element".
    node.addNode("Operation", SBDC.operationTypeToStr(FOperation));
    node.addNode("OperationID", FOperationID);
    node.addNode("Source", SBUtils.binaryToString(FSource));
    node.addNode("HashAlgorithm", SBUtils.binaryToString(FHashAlgorithm));
    node.addNode("RequestedCerts", SBDC.requestedCertificatesToStr(FRequestedCertificates));
    node.addNode("SigningCertInfo", FSigningCertInfo, "Element");
    node.addNode("TrID", FTransactionID);
  }

  /**
   * The getters return stored objects, not copies, so changing a returned array or RDN changes
   * this message.
   */
  public byte[] getHashAlgorithm() {
    return FHashAlgorithm;
  }

  public TSBDCOperation getOperation() {
    return FOperation;
  }

  public String getOperationID() {
    return FOperationID;
  }

  public TSBDCRequestedCertificatesOption getRequestedCertificates() {
    return FRequestedCertificates;
  }

  public TElRelativeDistinguishedName getSigningCertInfo() {
    return FSigningCertInfo;
  }

  public byte[] getSource() {
    return FSource;
  }

  public String getTransactionID() {
    return FTransactionID;
  }

  /**
   * Unlike the string and enum setters, the byte-array setters store the value through
   * SBUtils.cloneArray.
   */
  public final void setHashAlgorithm(byte[] Value) {
    FHashAlgorithm = SBUtils.cloneArray(Value);
  }

  public void setOperation(TSBDCOperation Value) {
    FOperation = Value;
  }

  public void setOperationID(String Value) {
    FOperationID = Value;
  }

  public void setRequestedCertificates(TSBDCRequestedCertificatesOption Value) {
    FRequestedCertificates = Value;
  }

  public final void setSource(byte[] Value) {
    FSource = SBUtils.cloneArray(Value);
  }

  public void setTransactionID(String value) {
    FTransactionID = value;
  }

	/**
	 * Used by create__fpcvirtualclassmethod__ and clone_2. It relies on the implicit no-argument
	 * super constructor.
	 */
	public TElDCOperationRequestMessage() {
		FOperation = TSBDCOperation.dcUnknown;
	    FOperationID = SBStrUtils.EmptyString;
	    FSource = SBUtils.emptyArray();
	    FHashAlgorithm = SBUtils.emptyArray();
	    FRequestedCertificates = TSBDCRequestedCertificatesOption.rcoSigningOnly;
	    FSigningCertInfo = new TElRelativeDistinguishedName();
	    FTransactionID = "";
	}
/**
 * Empty helper that runs once from the static initializer.
 */
public static void fpc_init_typed_consts_helper() {
}
static {
	fpc_init_typed_consts_helper();
}

}
