/*
 * Defines a message that carries a byte array and a string identifier on top of the base message
 * state. Instances can be copied through assign, saved to and loaded from a node under the names
 * Data and DataID, or created by a class-level factory. The factory looks up a creation method by
 * name on the class passed in, through the nested holder, and casts what it returns.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDCDataMessage extends TElDCBaseMessage {
    protected byte[] FData;
    protected String FDataID;

    /**
     * The base part is built from the given message, while the data and identifier always start
     * empty here.
     */
    public TElDCDataMessage(TElDCBaseMessage message) {
        super(message);
        FData = SBUtils.emptyArray();
        FDataID = "";
    }
    
    // Looked up by name through the virtual class method dispatch of the base class
    public static String getMessageTypeID__fpcvirtualclassmethod__(Class messageClass) {
        return "Message.Data";
    }
    
    public static String getMessageTypeID(Class messageClass) {
        return TElDCBaseMessage.getMessageTypeID(messageClass);
    }

    /**
     * The method name is resolved on messageClass itself, so a subclass with its own
     * create__fpcvirtualclassmethod__ gets its own instance back.
     */
    public static TElDCDataMessage create(Class messageClass) {
        VirtualClassMethodHolder vmt = new VirtualClassMethodHolder();
        new VirtualClassMethodHolder(messageClass, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(vmt);
        return vmt.invoke();
    }

    // Looked up by name from create(Class)
    public static TElDCDataMessage create__fpcvirtualclassmethod__(Class messageClass) {
        return new TElDCDataMessage();
    }
    
    @Override
    public void assign(TElDCBaseMessage aSource) {
        // Other message types are rejected before any state changes, so a failed assign leaves
        // this object as it was.
        if (!(aSource instanceof TElDCDataMessage))
            throw new EElDCMessageError("Bad object type");
        super.assign(aSource);
        TElDCDataMessage source = (TElDCDataMessage) aSource;
        // The array is cloned, so later changes to the source's array do not show up here.
        FData = SBUtils.cloneArray(source.FData);
        FDataID = source.FDataID;
    }
    
    @Override
    public TElDCBaseMessage clone_2() {
        TElDCDataMessage res = new TElDCDataMessage();
        // Copying goes through assign, so the base state and both fields are carried over.
        res.assign(this);
        return res;
    }
    
    @Override
    public void customLoadFromNode(TElDCNode aNode) {
        // A missing entry reads as an empty string, and Data is decoded as base16, so "0A1B"
        // becomes the bytes 0x0A and 0x1B.
        FData = SBEncoding.base16DecodeString(aNode.readString("Data", "", false));
        FDataID = aNode.readString("DataID", "", false);
    }
    
    @Override
    public void customSaveToNode(TElDCNode aNode) {
        aNode.addNode("Data", SBUtils.binaryToString(FData));
        aNode.addNode("DataID", FDataID);
    }

    
    public byte[] getData() {
        return FData;
    }

    
    public String getDataID() {
        return FDataID;
    }

    
    public final void setData(byte[] value) {
        // A copy is stored, so the caller can reuse its array afterwards.
        FData = SBUtils.cloneArray(value);
    }

    
    public void setDataID(String value) {
        FDataID = value;
    }

    public TElDCDataMessage() {
        FData = SBUtils.emptyArray();
        FDataID = "";
    }

    public static final class VirtualClassMethodHolder extends FpcBaseProcVarType {
        public VirtualClassMethodHolder(Object target, String name, Class[] argTypes) {
            super(target, name, argTypes);
        }
        
        public VirtualClassMethodHolder(TMethod method) {
            super(method);
        }
        
        public VirtualClassMethodHolder() {
            super();
        }
        
        /**
         * The result of the bound method is cast to TElDCDataMessage.
         */
        public final TElDCDataMessage invoke() {
            return (TElDCDataMessage) invokeObjectFunc(new Object[0]);
        }
    };
    static { fpc_init_typed_consts_helper(); }
    /**
     * This method is empty and is called from the static initializer when the class loads.
     */
    public static void fpc_init_typed_consts_helper() {
    }
}
