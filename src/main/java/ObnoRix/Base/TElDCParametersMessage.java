/*
 * Defines a message type with no fields of its own. Saving to and loading from a node write and
 * read nothing. Copying goes through assign, which accepts only another instance of this class and
 * hands the work to the base class. The static create method fills an empty ClassMethodHolder from
 * one that names create__fpcvirtualclassmethod__ on the given class, then invokes it and casts the
 * result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElDCParametersMessage extends TElDCBaseMessage 
{
	

	
	
	
	public static TElDCParametersMessage create__fpcvirtualclassmethod__(Class c)
	{
        return new TElDCParametersMessage();
	}
	
	static 
    {
		fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
	{
		
	}
	
	public TElDCParametersMessage()
    {
		
	}
	
	public TElDCParametersMessage(TElDCBaseMessage message)
    {
		super(message);
	}
	
    public void Destroy()
	{
		
		super.Destroy();
	}
    
    public static String getMessageTypeID(Class FClass)
	{
		return TElDCBaseMessage.getMessageTypeID(FClass);
	}
	
	public static String getMessageTypeID__fpcvirtualclassmethod__(Class FClass)
	{
	  // This is the type identifier for this class. The getMessageTypeID method above forwards to
	  // the base-class version, not to this one.
	  return "Message.Pars";
	}
	
	
	public void  customSaveToNode(TElDCNode node)
	{
		
	}
	
	public void  customLoadFromNode(TElDCNode node)
	{
		
	}
	
	public void assign(TElDCBaseMessage message)

    {
		

		// Any other message type, including a plain base message, is rejected with
		// EElDCMessageError instead of being partly copied.
		if (message instanceof TElDCParametersMessage)
		{
			super.assign(message);

		}
		else
		{

            throw new EElDCMessageError("Bad object type");
		}
		
		
	}
    
    
    public TElDCBaseMessage clone_2()
    {
    	// A fresh instance gets this message's state through assign, so the copy holds whatever
    	// the base class copies.
    	TElDCParametersMessage message = new TElDCParametersMessage();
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
        final public TElDCParametersMessage invoke()
        {
            return (TElDCParametersMessage)invokeObjectFunc(new Object[0]);
        }
        public ClassMethodHolder()
        {

        }
    }
    
    public static TElDCParametersMessage create(Class classType)
    {
        // m starts empty. The holder bound to classType is deep-copied into it, and invoke then
        // calls the bound method with an empty argument array.
        ClassMethodHolder m = new ClassMethodHolder();

        (new ClassMethodHolder(classType, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).
                fpcDeepCopy(m);

        return m.invoke();
    }



}
