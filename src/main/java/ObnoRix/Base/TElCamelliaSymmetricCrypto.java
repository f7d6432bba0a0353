/*
 * Builds symmetric cipher objects on top of TElSymmetricCrypto, with one constructor per argument
 * shape: key bits and block size, block size alone, raw key, or mode only, each with or without a
 * provider manager. Each shape has a pair of static factories. create wraps the matching
 * create__fpcvirtualclassmethod__ in a nested procedure-variable object built from the given class
 * and invokes it, and that target then runs the constructor. The static length and support queries
 * add no logic and hand cls and their other arguments straight to the base class. Only the two
 * mode-only constructors assign FAlgID here.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

/**
 * Declares no fields of its own, so all instance state lives in TElSymmetricCrypto. The class
 * supplies constructors, static factories and eight nested wrapper types whose invoke methods
 * reach those factories through invokeObjectFunc.
 */
public class TElCamelliaSymmetricCrypto extends TElSymmetricCrypto
{

    //methods
    public  TElCamelliaSymmetricCrypto(int keyBits, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider a_Prov)
    {
         // Key size, block size, mode and provider pass to the base unchanged, so any checking of
         // these values happens there, if anywhere.
         super(keyBits, blockSize, mode, a_Prov);
    }
    
    /**
     * Instead of calling the constructor directly, goes through a ProcVarIntIntModeProvider built
     * from cls and a method name, so the factory that runs is named by string against the class
     * passed in. Example: create(TElCamelliaSymmetricCrypto.class, 256, 128, m, p) reaches
     * create__fpcvirtualclassmethod__ with 256, 128, m and p, and returns a new instance built
     * from them.
     */
    public static TElCamelliaSymmetricCrypto create( Class cls,  int keyBits, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) 
    {
        // This empty wrapper receives the configured state. The temporary wrapper on the next line
        // is dropped after fpcDeepCopy copies into it.
        ProcVarIntIntModeProvider ProcVar = new ProcVarIntIntModeProvider();
        // The type list starts with Class.class for the target's leading cls parameter and uses
        // Integer.TYPE for its two int parameters. It has to stay in step with the
        // create__fpcvirtualclassmethod__ signature below.
        new ProcVarIntIntModeProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class,Integer.TYPE,Integer.TYPE,TSBSymmetricCryptoMode.class,TElCustomCryptoProvider.class}).fpcDeepCopy(ProcVar);
        // invoke receives only the four values that follow cls. The ints are boxed into an Object
        // array and the result is cast back to TElCamelliaSymmetricCrypto.
        return ProcVar.invoke(keyBits,blockSize,mode,provider);
   
    }
    /**
     * The wrapper in create reaches this target. cls is accepted to match the listed signature but
     * is not read, so the object returned is always this class.
     */
    public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__( Class cls,  int keyBits, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        
         return new TElCamelliaSymmetricCrypto(keyBits,blockSize,mode,provider);
    }
    
    /**
     * Static methods hide rather than override, so this overload makes the query reachable on this
     * class. It forwards cls and the int mode unchanged and fills lengths only through the base.
     */
    public static void getDefaultKeyAndBlockLengths( Class cls,  int mode, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider) 
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths( cls,mode, lengths, provider);
    }

    /**
     * Forwards in the same way for the dispatch-target variant, pointing at the base variant of
     * the same name rather than at the plain overload above.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( Class cls,  int mode, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( cls,mode, lengths, provider);
    }
    
    /**
     * Returns whatever the base reports for cls and mode; no check specific to this class is made
     * here.
     */
    public static boolean isAlgorithmSupported( Class cls,  int mode, TElCustomCryptoProvider manager) 
    {
        return TElSymmetricCrypto.isAlgorithmSupported( cls,mode, manager);
    }

    /**
     * Forwards to the base dispatch-target variant, matching the plain and dispatch-target pairing
     * used throughout.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__( Class cls,  int mode, TElCustomCryptoProvider manager)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__( cls,mode, manager);
    }


    //constructor
    public  TElCamelliaSymmetricCrypto(int keyBits, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider a_Prov)
    {
         // Manager-aware counterpart of the first constructor; the manager and the provider reach
         // the base together.
         super(keyBits, blockSize, mode, manager, a_Prov);
    }

    /**
     * Follows the same dispatch path as the four-argument create, but the type list adds
     * TElCustomCryptoProviderManager.class. Its six entries correspond to the six parameters of
     * the target below.
     */
    public static TElCamelliaSymmetricCrypto create( Class cls,  int keyBits, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) 
    {
        ProcVarIntIntModeManagerProvider ProcVar = new ProcVarIntIntModeManagerProvider();
        new ProcVarIntIntModeManagerProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class,Integer.TYPE,Integer.TYPE,TSBSymmetricCryptoMode.class,TElCustomCryptoProviderManager.class,TElCustomCryptoProvider.class}).fpcDeepCopy(ProcVar);
        return ProcVar.invoke(keyBits,blockSize,mode,manager,provider);
   
    }
    /**
     * Ignores cls and builds the object with the five-argument key-bits constructor.
     */
    public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__( Class cls,  int keyBits, int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        
         return new TElCamelliaSymmetricCrypto(keyBits,blockSize,mode,manager,provider);
    }
    
    /**
     * Adds the manager to the forwarded arguments and is otherwise identical to the provider-only
     * length query.
     */
    public static void getDefaultKeyAndBlockLengths( Class cls,  int mode, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) 
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths( cls,mode, lengths, manager, provider);
    }

    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( Class cls,  int mode, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( cls,mode, lengths, manager, provider);
    }
    
    /**
     * Manager-and-provider form of the support query, forwarded unchanged.
     */
    public static boolean isAlgorithmSupported( Class cls,  int mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) 
    {
        return TElSymmetricCrypto.isAlgorithmSupported( cls,mode, manager, provider);
    }

    /**
     * Forwards to the base dispatch-target variant that takes both manager and provider.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__( Class cls,  int mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__( cls,mode, manager, provider);
    }
    

    public  TElCamelliaSymmetricCrypto(int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider a_Prov)
    {
         // Takes a block size without a key size, so whatever key length results is settled in the
         // base constructor.
         super(blockSize, mode, a_Prov);
    }
    
    /**
     * Dispatches through ProcVarIntModeProvider. Its single Integer.TYPE entry matches the lone
     * int parameter, which tells this target apart from the key-bits form, whose list has two.
     */
    public static TElCamelliaSymmetricCrypto create( Class cls,  int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) 
    {
        ProcVarIntModeProvider ProcVar = new ProcVarIntModeProvider();
        new ProcVarIntModeProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class,Integer.TYPE,TSBSymmetricCryptoMode.class,TElCustomCryptoProvider.class}).fpcDeepCopy(ProcVar);
        return ProcVar.invoke(blockSize,mode,provider);
   
    }
    /**
     * Ignores cls and calls the three-argument block-size constructor.
     */
    public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__( Class cls,  int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        
         return new TElCamelliaSymmetricCrypto(blockSize,mode,provider);
    }

    public  TElCamelliaSymmetricCrypto(int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider a_Prov)
    {
         // Passes the manager through along with block size, mode and provider.
         super(blockSize, mode, manager, a_Prov);
    }

    public static TElCamelliaSymmetricCrypto create( Class cls,  int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) 
    {
        ProcVarIntModeManagerProvider ProcVar = new ProcVarIntModeManagerProvider();
        // Lists four value types after Class.class, matching the block-size, mode, manager and
        // provider target below.
        new ProcVarIntModeManagerProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class,Integer.TYPE,TSBSymmetricCryptoMode.class,TElCustomCryptoProviderManager.class,TElCustomCryptoProvider.class}).fpcDeepCopy(ProcVar);
        return ProcVar.invoke(blockSize,mode,manager,provider);
   
    }
    /**
     * Ignores cls and uses the four-argument block-size constructor.
     */
    public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__( Class cls,  int blockSize, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        
         return new TElCamelliaSymmetricCrypto(blockSize,mode,manager,provider);
    }
    
    /**
     * Key-based length query. It declares ClassNotFoundException, so callers must handle that
     * exception even though this body only forwards.
     */
    public static void getDefaultKeyAndBlockLengths( Class cls,   byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider)  throws ClassNotFoundException
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths( cls, key, lengths, provider);
    }

    /**
     * The dispatch-target variant declares no checked exception and forwards the same arguments to
     * the base variant.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( Class cls,  byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( cls, key, lengths, provider);
    }
    
    /**
     * Support query keyed on raw key bytes instead of a mode number; the decision is made in the
     * base.
     */
    public static boolean isAlgorithmSupported( Class cls,   byte[] key, TElCustomCryptoProvider manager) throws ClassNotFoundException
    {
        return TElSymmetricCrypto.isAlgorithmSupported( cls, key, manager);
    }

    /**
     * Forwards key and provider to the base dispatch-target variant unchanged.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__( Class cls,  byte[] key, TElCustomCryptoProvider manager)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__( cls, key, manager);
    }
    

    public  TElCamelliaSymmetricCrypto( byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider a_Prov)
    {
         // The key array reaches the base as the same reference the caller passed.
         super(key, mode, a_Prov);
    }
    
    /**
     * The checked exception comes from Class.forName("[B"), which names byte[].class for the key
     * parameter in the type list.
     */
    public static TElCamelliaSymmetricCrypto create( Class cls,   byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        ProcVarBytesModeProvider ProcVar = new ProcVarBytesModeProvider();
        // After Class.class, the list describes the key as a byte array, then the mode and
        // provider types; invoke then takes those three values.
        new ProcVarBytesModeProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class,Class.forName("[B"),TSBSymmetricCryptoMode.class,TElCustomCryptoProvider.class}).fpcDeepCopy(ProcVar);
        return ProcVar.invoke(key,mode,provider);
   
    }
    /**
     * Ignores cls; the key array goes to the constructor unchanged.
     */
    public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__( Class cls,  byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        
         return new TElCamelliaSymmetricCrypto(key,mode,provider);
    }

    public  TElCamelliaSymmetricCrypto( byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider a_Prov)
    {
         // Key, manager and provider pass to the base, and this class sets no FAlgID for this
         // shape.
         super(key, mode, manager, a_Prov);
    }

    /**
     * Uses the same byte-array dispatch as the three-argument create, with the manager added to
     * both the type list and the invoke call.
     */
    public static TElCamelliaSymmetricCrypto create( Class cls,   byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        ProcVarBytesModeManagerProvider ProcVar = new ProcVarBytesModeManagerProvider();
        new ProcVarBytesModeManagerProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class,Class.forName("[B"),TSBSymmetricCryptoMode.class,TElCustomCryptoProviderManager.class,TElCustomCryptoProvider.class}).fpcDeepCopy(ProcVar);
        return ProcVar.invoke(key,mode,manager,provider);
   
    }
    /**
     * Ignores cls and uses the four-argument key constructor.
     */
    public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__( Class cls,  byte[] key, TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        
         return new TElCamelliaSymmetricCrypto(key,mode,manager,provider);
    }
    
    /**
     * Forwards key, lengths, manager and provider; the declared exception again falls to callers.
     */
    public static void getDefaultKeyAndBlockLengths( Class cls,   byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)  throws ClassNotFoundException
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths( cls, key, lengths, manager, provider);
    }

    /**
     * Dispatch-target variant of the key, manager and provider length query, with no checked
     * exception declared.
     */
    public static void getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( Class cls,  byte[] key, TElSymmetricKeyAndBlockLengths lengths, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        TElSymmetricCrypto.getDefaultKeyAndBlockLengths__fpcvirtualclassmethod__( cls, key, lengths, manager, provider);
    }
    
    /**
     * Support query with key, manager and provider, answered by the base.
     */
    public static boolean isAlgorithmSupported( Class cls,   byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) throws ClassNotFoundException
    {
        return TElSymmetricCrypto.isAlgorithmSupported( cls, key, manager, provider);
    }

    /**
     * Forwards to the base dispatch-target variant with the same four values after cls.
     */
    public static boolean isAlgorithmSupported__fpcvirtualclassmethod__( Class cls,  byte[] key, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        return TElSymmetricCrypto.isAlgorithmSupported__fpcvirtualclassmethod__( cls, key, manager, provider);
    }
    

    /**
     * FAlgID is set after super(), so it replaces any value the base constructor assigned.
     */
    public  TElCamelliaSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProvider a_Prov)
    {
         // No key, key size or block size is passed, so apart from FAlgID this shape relies on the
         // base for all of them.
         super(mode, a_Prov);
        
        // algorithm id of Camellia
        this.FAlgID = 28690;
      
    }
    
    /**
     * In the mode-only dispatch, the type list holds just Class.class, the mode type and the
     * provider type, and invoke takes two values.
     */
    public static TElCamelliaSymmetricCrypto create( Class cls,  TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider) 
    {
        ProcVarModeProvider ProcVar = new ProcVarModeProvider();
        new ProcVarModeProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class,TSBSymmetricCryptoMode.class,TElCustomCryptoProvider.class}).fpcDeepCopy(ProcVar);
        return ProcVar.invoke(mode,provider);
   
    }
    /**
     * Ignores cls; the object returned carries FAlgID 28690 from the constructor it calls.
     */
    public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__( Class cls,  TSBSymmetricCryptoMode mode, TElCustomCryptoProvider provider)
    {
        
         return new TElCamelliaSymmetricCrypto(mode,provider);
    }

    /**
     * Forwards to the base with a manager, then sets FAlgID.
     */
    public  TElCamelliaSymmetricCrypto(TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider a_Prov)
    {
         super(mode, manager, a_Prov);
         // Uses the same value as the provider-only mode constructor, so both mode-only shapes
         // report one identifier; the other constructors in this class do not touch it.
         FAlgID = 28690;
      
    }
    
    /**
     * Manager form of the mode-only dispatch; the three values given to invoke line up with the
     * three entries after Class.class.
     */
    public static TElCamelliaSymmetricCrypto create( Class cls,  TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider) 
    {
        ProcVarModeManagerProvider ProcVar = new ProcVarModeManagerProvider();
        new ProcVarModeManagerProvider(cls, "create__fpcvirtualclassmethod__",new Class[]{Class.class,TSBSymmetricCryptoMode.class,TElCustomCryptoProviderManager.class,TElCustomCryptoProvider.class}).fpcDeepCopy(ProcVar);
        return ProcVar.invoke(mode,manager,provider);
   
    }
    /**
     * Ignores cls and builds through the mode, manager and provider constructor, which sets
     * FAlgID.
     */
    public static TElCamelliaSymmetricCrypto create__fpcvirtualclassmethod__( Class cls,  TSBSymmetricCryptoMode mode, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
    {
        
         return new TElCamelliaSymmetricCrypto(mode,manager,provider);
    }

    //
    // Runtime initialization
    //
    	 static
	{
	    // Runs once when the JVM initializes this class, before any static method here executes.
	    // The helper has an empty body, so no static state is prepared.
	    fpc_init_typed_consts_helper();
	}
	    
    /**
     * Public and static, so it can also be called directly; having no statements, repeated calls
     * change nothing.
     */
    public static void fpc_init_typed_consts_helper()
	{
         
    
    }


    /*type declarations  */
    public static final class ProcVarIntIntModeManagerProvider extends FpcBaseProcVarType
    {
        /**
         * In each wrapper, the no-argument form serves create as the empty destination of
         * fpcDeepCopy.
         */
        public ProcVarIntIntModeManagerProvider(){}
        /**
         * Hands the class, method name and parameter type list to FpcBaseProcVarType. create
         * builds one of these and copies it into an empty instance.
         */
        public ProcVarIntIntModeManagerProvider(Object cls, String methodName, Class[] cArg)
        {
            super(cls, methodName, cArg);
            
        }
        /**
         * Builds the wrapper from a TMethod instead of a class, name and type list.
         */
        public  ProcVarIntIntModeManagerProvider(TMethod method)
		{
			super(method);
		}
        /**
         * Boxes the five arguments in declaration order, which must match the target's parameters
         * after cls. The cast throws ClassCastException if invokeObjectFunc returns another type.
         */
        public  final  TElCamelliaSymmetricCrypto invoke( int keyBits,  int blockSize,  TSBSymmetricCryptoMode mode,  TElCustomCryptoProviderManager manager,  TElCustomCryptoProvider provider) 
        {
            return (TElCamelliaSymmetricCrypto) invokeObjectFunc(new Object[]{keyBits,blockSize,mode,manager,provider});
        }
    }

    /**
     * Wrapper for the key-bits, block-size, mode and provider factory; its invoke packs four
     * values.
     */
    public static final class ProcVarIntIntModeProvider extends FpcBaseProcVarType
    {
        public ProcVarIntIntModeProvider(){}
        public ProcVarIntIntModeProvider(Object cls, String methodName, Class[] cArg)
        {
            super(cls, methodName, cArg);
            
        }
        public  ProcVarIntIntModeProvider(TMethod method)
		{
			super(method);
		}
        public  final  TElCamelliaSymmetricCrypto invoke( int keyBits,  int blockSize,  TSBSymmetricCryptoMode mode,  TElCustomCryptoProvider provider) 
        {
            return (TElCamelliaSymmetricCrypto) invokeObjectFunc(new Object[]{keyBits,blockSize,mode,provider});
        }
    }

    /**
     * Wrapper for the mode, manager and provider factory; its invoke packs three values.
     */
    public static final class ProcVarModeManagerProvider extends FpcBaseProcVarType
    {
        public ProcVarModeManagerProvider(){}
        public ProcVarModeManagerProvider(Object cls, String methodName, Class[] cArg)
        {
            super(cls, methodName, cArg);
            
        }
        public  ProcVarModeManagerProvider(TMethod method)
		{
			super(method);
		}
        public  final  TElCamelliaSymmetricCrypto invoke( TSBSymmetricCryptoMode mode,  TElCustomCryptoProviderManager manager,  TElCustomCryptoProvider provider) 
        {
            return (TElCamelliaSymmetricCrypto) invokeObjectFunc(new Object[]{mode,manager,provider});
        }
    }

    /**
     * Wrapper for the key, mode, manager and provider factory. Its invoke puts the byte array into
     * the Object array as one element.
     */
    public static final class ProcVarBytesModeManagerProvider extends FpcBaseProcVarType
    {
        public ProcVarBytesModeManagerProvider(){}
        public ProcVarBytesModeManagerProvider(Object cls, String methodName, Class[] cArg)
        {
            super(cls, methodName, cArg);
            
        }
        public  ProcVarBytesModeManagerProvider(TMethod method)
		{
			super(method);
		}
        public  final  TElCamelliaSymmetricCrypto invoke( byte[] key,  TSBSymmetricCryptoMode mode,  TElCustomCryptoProviderManager manager,  TElCustomCryptoProvider provider) 
        {
            return (TElCamelliaSymmetricCrypto) invokeObjectFunc(new Object[]{key,mode,manager,provider});
        }
    }

    /**
     * Wrapper for the block-size, mode, manager and provider factory; the single int is boxed as
     * one Integer.
     */
    public static final class ProcVarIntModeManagerProvider extends FpcBaseProcVarType
    {
        public ProcVarIntModeManagerProvider(){}
        public ProcVarIntModeManagerProvider(Object cls, String methodName, Class[] cArg)
        {
            super(cls, methodName, cArg);
            
        }
        public  ProcVarIntModeManagerProvider(TMethod method)
		{
			super(method);
		}
        public  final  TElCamelliaSymmetricCrypto invoke( int blockSize,  TSBSymmetricCryptoMode mode,  TElCustomCryptoProviderManager manager,  TElCustomCryptoProvider provider) 
        {
            return (TElCamelliaSymmetricCrypto) invokeObjectFunc(new Object[]{blockSize,mode,manager,provider});
        }
    }

    /**
     * Wrapper for the key, mode and provider factory used by the three-argument byte-array create.
     */
    public static final class ProcVarBytesModeProvider extends FpcBaseProcVarType
    {
        public ProcVarBytesModeProvider(){}
        public ProcVarBytesModeProvider(Object cls, String methodName, Class[] cArg)
        {
            super(cls, methodName, cArg);
            
        }
        public  ProcVarBytesModeProvider(TMethod method)
		{
			super(method);
		}
        public  final  TElCamelliaSymmetricCrypto invoke( byte[] key,  TSBSymmetricCryptoMode mode,  TElCustomCryptoProvider provider) 
        {
            return (TElCamelliaSymmetricCrypto) invokeObjectFunc(new Object[]{key,mode,provider});
        }
    }

    /**
     * Wrapper for the block-size, mode and provider factory; its invoke packs three values.
     */
    public static final class ProcVarIntModeProvider extends FpcBaseProcVarType
    {
        public ProcVarIntModeProvider(){}
        public ProcVarIntModeProvider(Object cls, String methodName, Class[] cArg)
        {
            super(cls, methodName, cArg);
            
        }
        public  ProcVarIntModeProvider(TMethod method)
		{
			super(method);
		}
        public  final  TElCamelliaSymmetricCrypto invoke( int blockSize,  TSBSymmetricCryptoMode mode,  TElCustomCryptoProvider provider) 
        {
            return (TElCamelliaSymmetricCrypto) invokeObjectFunc(new Object[]{blockSize,mode,provider});
        }
    }

    /**
     * Wrapper with the shortest invoke, packing only mode and provider for the mode-only factory.
     */
    public static final class ProcVarModeProvider extends FpcBaseProcVarType
    {
        public ProcVarModeProvider(){}
        public ProcVarModeProvider(Object cls, String methodName, Class[] cArg)
        {
            super(cls, methodName, cArg);
            
        }
        public  ProcVarModeProvider(TMethod method)
		{
			super(method);
		}
        public  final  TElCamelliaSymmetricCrypto invoke( TSBSymmetricCryptoMode mode,  TElCustomCryptoProvider provider) 
        {
            return (TElCamelliaSymmetricCrypto) invokeObjectFunc(new Object[]{mode,provider});
        }
    }

    /**
     * Public no-argument constructor. It implicitly calls the base no-argument constructor and
     * sets no mode, provider or FAlgID here.
     */
    public TElCamelliaSymmetricCrypto()
    {}


}
