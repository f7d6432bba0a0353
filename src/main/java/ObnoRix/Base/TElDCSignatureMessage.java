/*
 * Holds a signature message: besides the base message data, it keeps a signature type string, the
 * raw signature bytes, a list of signature parameters and a list of targets. customSaveToNode
 * writes these as named child nodes, turning the bytes into a string. customLoadFromNode reads
 * them back and decodes the value as base16. assign copies all four from another signature message
 * by copying list contents and cloning the byte array, and clone_2 relies on it. Destroy frees
 * both lists before the base class is destroyed.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDCSignatureMessage extends TElDCBaseMessage 
{
	

	/**
	 * Both constructors create this list, and this object owns it. assign copies entries into it,
	 * and Destroy frees it.
	 */
	protected TElStringList FTargets;
	protected String  FSignatureType;
	protected byte[] FSignature;

	protected TElStringList FSignatureParams;
	
	
  
	public String  getSignatureType()
	{
		return FSignatureType;
	} 
   
	public void  setSignatureType(String value)
	{
		FSignatureType = value;
	}
	
	public byte[] getSignature()
	{
		return FSignature;
	}

	public void  setSignature(byte[] value)
	{
		FSignature = value;
	}
	
	public TElStringList getSignatureParams()
	{
		return FSignatureParams;
	}
	
	public TElStringList getTargets()
	{
		return FTargets;
	}
	
	
	
	public static TElDCSignatureMessage create__fpcvirtualclassmethod__(Class c)
	{
        return new TElDCSignatureMessage();
	}
	
	static 
    {
		fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
	{
		
	}
	
	public TElDCSignatureMessage()
    {
		super();
		FTargets = new TElStringList();
		FSignatureType = "";
		FSignature = SBUtils.emptyArray();
		FSignatureParams = new TElStringList();
	}
	
	public TElDCSignatureMessage(TElDCBaseMessage message)
    {
		// This constructor creates only the two lists. It does not set FSignatureType or
		// FSignature itself.
		super(message);
		FTargets = new TElStringList();
		FSignatureParams = new TElStringList();
	}
	
    public void Destroy()
	{
		// freeAndNil takes an array slot so it can clear the reference. The slot's value is then
		// written back to the field.
		Object[] FTargets_ = new Object[] {FTargets};
		SBUtils.freeAndNil(FTargets_);
		FTargets = ((TElStringList)FTargets_[0]);
		Object[] FSignatureParams_ = new Object[] {FSignatureParams};
		SBUtils.freeAndNil(FSignatureParams_);
		FSignatureParams = ((TElStringList)FSignatureParams_[0]);
		super.Destroy();
	}
    
    public static String getMessageTypeID(Class FClass)
	{
		return TElDCBaseMessage.getMessageTypeID(FClass);
	}
	
	public static String getMessageTypeID__fpcvirtualclassmethod__(Class FClass)
	{
	  return "Message.Sig";
	}
	
	
	public void  customSaveToNode(TElDCNode  node)
	{
		node.addNode("SigType", FSignatureType);
		// Loading decodes SigValue as base16, so the saved text must be in that form for a save
		// and load to round-trip.
		node.addNode("SigValue", SBUtils.binaryToString(FSignature));
		node.addNode("SigParams", FSignatureParams, "Param");
		node.addNode("Targets", FTargets, "Target");
		
	}
	
	public void  customLoadFromNode(TElDCNode node)
	{
		// Targets are emptied before the node's list is read into them. Missing SigType or
		// SigValue entries fall back to the empty-string defaults passed to readString.
		FTargets.clear();
		FSignatureType = node.readString("SigType", "", false);
		FSignature = SBEncoding.base16DecodeString(node.readString("SigValue", "", false));
		node.readStringList("SigParams", FSignatureParams, false);
	    node.readStringList("Targets", FTargets, false);
	}
	
	public void assign(TElDCBaseMessage message)

    {
		if (message instanceof TElDCSignatureMessage)
		{
			super.assign(message);
            FTargets.assign(((TElDCSignatureMessage)message).getTargets());
			FSignatureType = ((TElDCSignatureMessage)message).getSignatureType();
			// The bytes are cloned so that later changes to the source array leave this copy
			// unchanged. The lists are filled through assign instead of sharing the source's list
			// objects.
			FSignature = SBUtils.cloneArray(((TElDCSignatureMessage)message).getSignature());
			FSignatureParams.assign(((TElDCSignatureMessage)message).getSignatureParams());
			
		}
		else
		{

            // Only another signature message can be copied. Anything else throws before any field
            // is touched.
            throw new EElDCMessageError("Bad object type");
		}
		
		
	}
    
    
    public TElDCBaseMessage clone_2()
    {
    	TElDCSignatureMessage message = new TElDCSignatureMessage();
    	message.assign(this);
    	return message;
    }
    
    public static final class  ClassMethodHolder extends FpcBaseProcVarType
    {
        public ClassMethodHolder(Object aClassType, String methodName, Class[] parTypes)
        {
            super(aClassType, methodName, parTypes);
        }
        public ClassMethodHolder(TMethod aValue)
        {
            super(aValue);
        }
        final public TElDCSignatureMessage invoke()
        {
            return (TElDCSignatureMessage)invokeObjectFunc(new Object[0]);
        }
        public ClassMethodHolder()
        {

        }
    }
    
    public static TElDCSignatureMessage create(Class classType)
    {
        // m starts empty. It receives a deep copy of the holder bound to classType's
        // create__fpcvirtualclassmethod__, and invoke's result is cast to this class.
        ClassMethodHolder m = new ClassMethodHolder();

        (new ClassMethodHolder(classType, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).
                fpcDeepCopy(m);

        return m.invoke();
    }



}
