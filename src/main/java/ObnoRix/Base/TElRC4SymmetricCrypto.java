/*
 * Builds and configures RC4 symmetric cipher objects on top of TElSymmetricCrypto. Each static
 * create overload binds a nested FpcBaseProcVarType wrapper to the matching
 * create__fpcvirtualclassmethod__ overload on the class passed in, then invokes it, and that
 * method runs the constructor with the same arguments. The static getDefaultKeyAndBlockLengths and
 * isAlgorithmSupported overloads pass their arguments unchanged to TElSymmetricCrypto. The one
 * field added here, FSkipKeystreamBytes, is reset by init and otherwise changed only by its
 * setter. Two constructors set FAlgID, and one of those also forces FMode to cmDefault.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Adds one stored setting and a family of factory overloads to the inherited cipher. Encryption
 * and decryption setup are inherited unchanged.
 */
public class TElRC4SymmetricCrypto extends TElSymmetricCrypto
{

    
    /**
     * Holds whatever int was last given to setSkipKeystreamBytes, with no range check, so zero and
     * negative values are kept as they are. It starts at the Java default of 0, and init sets it
     * back to 0.
     */
    int FSkipKeystreamBytes;

    /**
     * Runs once when the class is loaded; the helper it calls has an empty body, so loading the
     * class has no further effect.
     */
    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * Typed callable for the create overloads that take key length, block length, mode and
     * provider. The no-argument constructor leaves it unbound until fpcDeepCopy fills it. The
     * three-argument constructor binds it to an object, a method name and a parameter type list.
     */
    public static final class CreateIntIntModeProvider extends FpcBaseProcVarType
    {
    	public CreateIntIntModeProvider (TMethod method) { super(method); }
    	
        public CreateIntIntModeProvider ( ) { }
        
        public CreateIntIntModeProvider(Object obj, String method, Class[] paramType){
        	super(obj, method, paramType);
        }
        
    	/**
    	 * Boxes the two ints into the argument array and casts the untyped result. The cast throws
    	 * ClassCastException if the bound method returns anything other than this class.
    	 */
    	public TElRC4SymmetricCrypto invoke(int keyLength, int blockLength,TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider)
    	{
    		return (TElRC4SymmetricCrypto)this.invokeObjectFunc( new Object[]{keyLength, blockLength, mode, provider});
    	}	  	

    }
    /**
     * Gets its result in two steps: it binds a wrapper to cls by name and parameter types, then
     * calls it with the remaining arguments. The work is finally done by
     * create__fpcvirtualclassmethod__, which calls the matching constructor.
     */
    public static TElRC4SymmetricCrypto create(Class cls, int keyLength, int blockLength,TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider)
    {
    	// meth is created empty; it gets its binding only from the temporary wrapper copied into
    	// it on the next line. The temporary is dropped afterwards.
    	CreateIntIntModeProvider meth = new CreateIntIntModeProvider();
    	
    	// The name alone matches several overloads, so the type array is what selects one. It must
    	// list exactly the parameters of the intended create__fpcvirtualclassmethod__, with
    	// Class.class first for its cls parameter, and it must change whenever that signature
    	// changes.
    	new CreateIntIntModeProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class, int.class,int.class,TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(meth);
    	
    	// invoke passes only the four remaining arguments, not cls, in the order of the target's
    	// parameters after cls.
    	return meth.invoke(keyLength,blockLength,mode,provider);
    }

    /**
     * Target of the binding made in create. It ignores cls and always builds a
     * TElRC4SymmetricCrypto with the four arguments.
     */
    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keyLength, int blockLength,TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider )
    {
    	return new TElRC4SymmetricCrypto(keyLength,blockLength,mode,provider);
    }

    /**
     * Same pattern as CreateIntIntModeProvider, with a provider manager inserted before the
     * provider in both the argument array and the result cast.
     */
    public static final class CreateIntIntModeManagerProvider extends FpcBaseProcVarType
    {
    	public CreateIntIntModeManagerProvider(TMethod method) { super(method); }
    	
        public CreateIntIntModeManagerProvider ( ) { }
        public CreateIntIntModeManagerProvider(Object obj, String method, Class[] paramType){
        	super(obj, method, paramType);
        }

    	public TElRC4SymmetricCrypto invoke(int keyLength, int blockLength,TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    	{
    		return (TElRC4SymmetricCrypto)this.invokeObjectFunc( new Object[]{keyLength, blockLength, mode, manager, provider});
    	}	  	

    }
    /**
     * Same two-step binding as the four-argument create, with TElCustomCryptoProviderManager added
     * to the type array so that the five-argument target is selected.
     */
    public static TElRC4SymmetricCrypto create(Class cls, int keyLength, int blockLength,TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    {
    	CreateIntIntModeManagerProvider meth = new CreateIntIntModeManagerProvider();
    	
    	new CreateIntIntModeManagerProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class, int.class,int.class,TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class,TElCustomCryptoProvider.class}).fpcDeepCopy(meth);
    	
    	return meth.invoke(keyLength,blockLength,mode,manager,provider);
    }

    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keyLength, int blockLength,TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider )
    {
    	return new TElRC4SymmetricCrypto(keyLength,blockLength,mode,manager,provider);
    }

    /**
     * Passes ClsRef through, so the base fills Lengths for the class the caller names rather than
     * for this class as such.
     */
    public static void getDefaultKeyAndBlockLengths(Class ClsRef, int keyLength, TElSymmetricKeyAndBlockLengths  Lengths,TElCustomCryptoProvider provider)
    {
       TElSymmetricCrypto.getDefaultKeyAndBlockLengths(ClsRef, keyLength, Lengths, provider);
    }

    /**
     * Plain forward to the base method of the same name; it adds no RC4-specific defaults.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class ClsRef, int keyLength, TElSymmetricKeyAndBlockLengths  Lengths,TElCustomCryptoProvider provider)
    {
    	TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(ClsRef, keyLength, Lengths, provider);
    }
    
    public static void getDefaultKeyAndBlockLengths(Class ClsRef, int keyLength, TElSymmetricKeyAndBlockLengths  Lengths,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths(ClsRef, keyLength, Lengths, manager, provider);
     }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(Class ClsRef, int keyLength, TElSymmetricKeyAndBlockLengths  Lengths,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    {
    	 TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( ClsRef, keyLength, Lengths, manager, provider);
    }

    /**
     * The answer comes entirely from TElSymmetricCrypto for the given ClsRef and keyLength; this
     * class adds no check of its own.
     */
    public static boolean isAlgorithmSupported(Class ClsRef, int keyLength,TElCustomCryptoProvider provider)
    {
    	return TElSymmetricCrypto.isAlgorithmSupported(ClsRef, keyLength, provider);
    }

     public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class ClsRef, int keyLength,TElCustomCryptoProvider provider)
     {
     	return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(ClsRef, keyLength, provider);
     }

     /**
      * Same forwarding as the overload above, with the manager passed through as well.
      */
     public static boolean isAlgorithmSupported(Class ClsRef, int keyLength,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
     {
     	return TElSymmetricCrypto.isAlgorithmSupported(ClsRef, keyLength, manager,provider);
     }
     public static boolean isAlgorithmSupported__fpcvirtualclassmethod__(Class ClsRef, int keyLength, TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
     {
     	return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(ClsRef, keyLength, manager, provider);
     }


 
    /**
     * Returns the stored value exactly as set; nothing in this class reads the field apart from
     * this getter.
     */
    public final int getSkipKeystreamBytes (  )
    {
        return FSkipKeystreamBytes;
    }

    /**
     * Runs the inherited initialisation first and only then clears the field. Any value the base
     * sets along the way is therefore replaced with 0.
     */
    @Override
    public void init(  )
    {
    	super.init();
        FSkipKeystreamBytes = 0;
    }
    
    /**
     * Behaves exactly like the inherited method; the override adds no step before or after it.
     */
    @Override
    public void initializeDecryption(  )
    {
        super.initializeDecryption();
    }

    /**
     * Same as initializeDecryption: the inherited encryption setup runs unchanged.
     */
    @Override
    public void initializeEncryption(  )
    {
        super.initializeEncryption();
    }
     
    /**
     * Accepts any int without validation and takes effect until the next call or the next init.
     */
    public final void setSkipKeystreamBytes ( int Value )
    {
        FSkipKeystreamBytes = Value;
    }

	/**
	 * Hands all four arguments to the base unchanged and does not assign FAlgID, so it keeps
	 * whatever value the base constructor leaves.
	 */
	public TElRC4SymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider)
	{
		super(keyLength,blockLength,mode,provider);
	}

    public TElRC4SymmetricCrypto(int keyLength, int blockLength, TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    {
    	super(keyLength,blockLength,mode,manager,provider);
    }

    public TElRC4SymmetricCrypto(int keyLength, TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider)
    {
    	super(keyLength,mode,provider);
    }

    /**
     * Key length and mode only, with no block length. The type array leaves out the second int so
     * that the three-parameter target is picked instead of the four-parameter one.
     */
    public static TElRC4SymmetricCrypto create(Class cls, int keyLength,TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider)
    {
    	CreateIntModeProvider meth = new CreateIntModeProvider();
    	
    	// CreateIntModeProvider is declared further down the class; Java allows a nested type to
    	// be used before its declaration.
    	new CreateIntModeProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class, int.class,TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(meth);
    	
    	return meth.invoke(keyLength,mode,provider);
    }

    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keyLength,TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider )
    {
    	return new TElRC4SymmetricCrypto(keyLength,mode,provider);
    }

    /**
     * Wrapper for the key-length, mode and provider form; its invoke boxes keyLength into the
     * argument array.
     */
    public static final class CreateIntModeProvider extends FpcBaseProcVarType
    {
    	public CreateIntModeProvider(TMethod method) { super(method); }
    	
        public CreateIntModeProvider ( ) { }
        public CreateIntModeProvider(Object obj, String method, Class[] paramType){
        	super(obj, method, paramType);
        }

    	public TElRC4SymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider)
    	{
    		return (TElRC4SymmetricCrypto)this.invokeObjectFunc( new Object[]{ keyLength, mode, provider});
    	}	  	

    }

    /**
     * Passes the key array through to the base without copying it here.
     */
    public TElRC4SymmetricCrypto(byte[] key, TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider)
    {
    	super(key,mode,provider);
    }

    /**
     * Key length, mode, manager and provider. The target builds through the four-argument
     * constructor declared further down the class.
     */
    public static TElRC4SymmetricCrypto create(Class cls, int keyLength,TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    {
    	CreateIntModeManagerProvider meth = new CreateIntModeManagerProvider();
    	
    	new CreateIntModeManagerProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class, int.class,TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(meth);
    	
    	return meth.invoke(keyLength,mode,manager,provider);
    }

    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, int keyLength,TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider )
    {
    	return new TElRC4SymmetricCrypto(keyLength,mode,manager,provider);
    }

    public static final class CreateIntModeManagerProvider extends FpcBaseProcVarType
    {
    	public CreateIntModeManagerProvider(TMethod method) { super(method); }
    	
        public CreateIntModeManagerProvider ( ) { }
        public CreateIntModeManagerProvider(Object obj, String method, Class[] paramType){
        	super(obj, method, paramType);
        }

    	public TElRC4SymmetricCrypto invoke(int keyLength, TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    	{
    		return (TElRC4SymmetricCrypto)this.invokeObjectFunc( new Object[]{ keyLength, mode, manager, provider});
    	}	  	

    }
    
    /**
     * Forwards the byte[] key rather than a length, so the base derives the lengths from the key
     * it receives.
     */
    public static void getDefaultKeyAndBlockLengths( Class cls, byte[] key,TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
    	TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, key, lengths,provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( Class cls, byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider)
    {
    	TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls, key, lengths, provider);
    }

    public static void getDefaultKeyAndBlockLengths( Class cls,byte[] key, TElSymmetricKeyAndBlockLengths lengths , TElCustomCryptoProviderManager manager,  TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
    	TElSymmetricCrypto.getDefaultKeyAndBlockLengths(cls,key, lengths, manager, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( Class cls, byte[] key, TElSymmetricKeyAndBlockLengths lengths,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    {
    	TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__(cls,key, lengths, manager, provider);
    }

    /**
     * The key is passed through untouched; whether an empty or null key counts as supported is
     * decided entirely by the base.
     */
    public static  boolean isAlgorithmSupported( Class cls,byte[] key, TElCustomCryptoProvider provider ) throws ClassNotFoundException
    {
    	return TElSymmetricCrypto.isAlgorithmSupported(cls, key, provider);
    }
    public static   boolean isAlgorithmSupported__fpcvirtualclassmethod__( Class cls,byte[] key, TElCustomCryptoProvider provider  )
    {
    	return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls,key,  provider);
    } 

    public static  boolean isAlgorithmSupported( Class cls,byte[] key, TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider ) throws ClassNotFoundException
    {
    	return TElSymmetricCrypto.isAlgorithmSupported(cls, key, manager, provider);
    }
    public static   boolean isAlgorithmSupported__fpcvirtualclassmethod__( Class cls,byte[] key,TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider  )
    {
    	return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__(cls, key, manager, provider);
    } 

    /**
     * This constructor sets the algorithm id, 28673, which is 0x7001. It also replaces the
     * mode argument with cmDefault after super has run. Whatever mode the caller passed is
     * discarded, and the other constructors keep the mode they receive.
     */
    public TElRC4SymmetricCrypto(TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider)
    {
    	super(mode,provider);
        FAlgID = 28673; // ALGORITHM_SM_RC4 = $7001;
        FMode = TSBSymmetricCryptoMode.cmDefault;
    }

    
    /**
     * Mode and provider only. This route ends in the constructor that sets FAlgID and then
     * replaces the mode with cmDefault.
     */
    public static TElRC4SymmetricCrypto create(Class cls, TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider)
    {
    	CreateModeProvider meth = new CreateModeProvider();
    	
    	new CreateModeProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(meth);
    	
    	return meth.invoke(mode,provider);
    }

    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider )
    {
    	return new TElRC4SymmetricCrypto(mode,provider);
    }
    
    /**
     * Wrapper with a two-element argument array: mode, then provider.
     */
    public static final class CreateModeProvider extends FpcBaseProcVarType
    {
    	public CreateModeProvider(TMethod method) { super(method); }
    	
        public CreateModeProvider ( ) { }
        public CreateModeProvider(Object obj, String method, Class[] paramType){
        	super(obj, method, paramType);
        }

    	public TElRC4SymmetricCrypto invoke(TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider)
    	{
    		return (TElRC4SymmetricCrypto)this.invokeObjectFunc( new Object[]{ mode, provider});
    	}	  	

    } 
    
    /**
     * Runs the base constructor first, so the assignment below replaces any algorithm id the base
     * set.
     */
    public TElRC4SymmetricCrypto(TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    {
    	super(mode,manager,provider);
    	// Unlike the mode and provider constructor, this one leaves FMode as the caller passed it.
    	FAlgID = 28673;
    }
    
    /**
     * Ends in the constructor above, so objects made this way keep the requested mode.
     */
    public static TElRC4SymmetricCrypto create(Class cls, TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    {
    	    CreateModeManagerProvider meth = new CreateModeManagerProvider();
    	
    	new CreateModeManagerProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class, TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(meth);
    	
    	return meth.invoke(mode,manager,provider);
    }

    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider )
    {
    	return new TElRC4SymmetricCrypto(mode,manager,provider);
    }
    
    
    
    /**
     * Wrapper whose argument array holds mode, manager and provider, in that order.
     */
    public static final class CreateModeManagerProvider extends FpcBaseProcVarType
    {
    	public CreateModeManagerProvider(TMethod method) { super(method); }
    	
        public CreateModeManagerProvider ( ) { }
        public CreateModeManagerProvider(Object obj, String method, Class[] paramType){
        	super(obj, method, paramType);
        }

    	public TElRC4SymmetricCrypto invoke( TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    	{
    		return (TElRC4SymmetricCrypto)this.invokeObjectFunc( new Object[]{ mode, manager, provider});
    	}	  	

    }

    /**
     * Uses the byte[] key form of the target. This overload declares ClassNotFoundException
     * because it resolves the array type by name.
     */
    public static TElRC4SymmetricCrypto create(Class cls, byte[] key,TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
    	CreateBytesModeProvider meth = new CreateBytesModeProvider();
    	
    	// Class.forName("[B") resolves to byte[].class, the type of the key parameter of the
    	// target.
    	new CreateBytesModeProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProvider.class}).fpcDeepCopy(meth);
    	
    	return meth.invoke(key,mode,provider);
    }

    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] key,TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider )
    {
    	return new TElRC4SymmetricCrypto(key,mode,provider);
    }
    
    /**
     * Wrapper that places the key array itself, not a copy, into the argument array.
     */
    public static final class CreateBytesModeProvider extends FpcBaseProcVarType
    {
    	public CreateBytesModeProvider(TMethod method) { super(method); }
    	
        public CreateBytesModeProvider ( ) { }
        public CreateBytesModeProvider(Object obj, String method, Class[] paramType){
        	super(obj, method, paramType);
        }

    	public TElRC4SymmetricCrypto invoke( byte[] key, TSBSymmetricCryptoMode mode,TElCustomCryptoProvider provider)
    	{
    		return (TElRC4SymmetricCrypto)this.invokeObjectFunc( new Object[]{ key,mode, provider});
    	}	  	

    } 
    
    /**
     * Key length with manager and provider; all arguments go straight to the base.
     */
    public TElRC4SymmetricCrypto(int keyLength,TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    {
    	super(keyLength,mode,manager,provider);
    }
    
    /**
     * Same byte[] lookup as the three-argument key overload, with the manager type added to the
     * array.
     */
    public static TElRC4SymmetricCrypto create(Class cls, byte[] key,TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)throws ClassNotFoundException
    {
    	CreateBytesModeManagerProvider meth = new CreateBytesModeManagerProvider();
    	
    	new CreateBytesModeManagerProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class, Class.forName("[B"), TSBSymmetricCryptoMode.class, TElCustomCryptoProviderManager.class, TElCustomCryptoProvider.class}).fpcDeepCopy(meth);
    	
    	return meth.invoke(key,mode,manager,provider);
    }

    public static TElRC4SymmetricCrypto create__fpcvirtualclassmethod__(Class cls, byte[] key,TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider )
    {
    	return new TElRC4SymmetricCrypto(key,mode,manager,provider);
    } 
    
    /**
     * Wrapper for the key, mode, manager and provider form; it casts the result like the other
     * wrappers.
     */
    public static final class CreateBytesModeManagerProvider extends FpcBaseProcVarType
    {
    	public CreateBytesModeManagerProvider(TMethod method) { super(method); }
    	
        public CreateBytesModeManagerProvider ( ) { }
        public CreateBytesModeManagerProvider(Object obj, String method, Class[] paramType){
        	super(obj, method, paramType);
        }

    	public TElRC4SymmetricCrypto invoke( byte[] key, TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    	{
    		return (TElRC4SymmetricCrypto)this.invokeObjectFunc( new Object[]{ key,mode, manager,provider});
    	}	  	

    } 
 
    /**
     * Passes key, mode, manager and provider to the base constructor unchanged.
     */
    public TElRC4SymmetricCrypto(byte[] key,TSBSymmetricCryptoMode mode,TElCustomCryptoProviderManager manager,TElCustomCryptoProvider provider)
    {
    	super(key,mode,manager,provider);
    }
    
    /**
     * Runs only the base no-argument constructor. FAlgID is not set here, and FSkipKeystreamBytes
     * keeps its default of 0.
     */
    public TElRC4SymmetricCrypto( )
    {
    	
    }

}
