/*
 * Decodes and encodes two-byte sequences by remapping each byte pair through the convertTo and
 * convertFrom hooks and leaving the code-point lookup to a base charset built from
 * getBaseCharsetClass. Decoding reads two bytes through the buffer, remaps them, pushes the
 * results back and lets the base charset read them; encoding lets the base charset write two
 * bytes, takes them back, remaps them and writes them again. Both steps rely on the wrapper and
 * the base sharing one buffer, which setBuffer keeps in step. Each static create variant calls a
 * factory through a procedure-variable wrapper bound to the class and the factory name.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

// Charset that maps byte pairs to and from a base charset;
// subclasses supply the base charset class and the byte mapping

public class TPlConvertingCharset extends    TPlCharset
{
    /**
     * Created in every constructor, while this object is still under construction.
     */
    protected  TPlCharset  fBase;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public  TPlConvertingCharset()
    {
        super();
        
        // getBaseCharsetClass runs from the constructor before any subclass field initializers, so
        // an override must not depend on subclass fields; this class's own version reports an
        // abstract error and returns null.
        fBase = ((TPlCharset)(TPlCharset.create(getBaseCharsetClass())));
    }

    public static boolean allowSerializationData(Class cls)
    {
        return TPlCharset.allowSerializationData(cls);
    }

    public static boolean allowSerializationData__fpcvirtualclassmethod__(Class cls)
    {
        return TPlCharset.allowSerializationData__fpcvirtualclassmethod__(cls);
    }

    /**
     * The call goes through a CreateNoArg bound to cls and the factory name, so which factory runs
     * depends on cls.
     */
    public static TPlConvertingCharset create(Class cls)
    {
    	CreateNoArg ocall = new CreateNoArg();
    	new  CreateNoArg( cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class }).fpcDeepCopy(ocall);
    	return ocall.invoke();
    }

    public static TPlConvertingCharset create__fpcvirtualclassmethod__(Class cls)
    {
    	return new TPlConvertingCharset();
    }

    public static void fpc_init_typed_consts_helper(   )
    {
    }                


    @Override
    public void Destroy()
    {
        super.Destroy();
    }

    @Override
    public boolean canConvert(int code)
    {
        return fBase.canConvert(code);
    }

    /**
     * Returns the bytes consumed, 2 or 0. Fewer than two bytes gives 0 with 65533; a pair that
     * fails to remap or that the base charset does not decode as exactly two bytes also gives 0
     * with 65533.
     */
    @Override
    public int convertBufferToUCS(byte[ ] src, int offs, int count,
                                     boolean dry, int[] w)
    {
        int step;
        byte[ ] tmpMBC = new byte[2];
        w[ 0 ] = 0;
        int result = 0;
        if(count <= 1)
        {
            w[ 0 ] = (int)65533;
        }
        else
        {
            int byte1 = (src[ (int)(offs) ] &0xFF) & 0xFF;
            int byte2 = (src[ (int)(offs + 1) ] &0xFF) & 0xFF;
            // One-element arrays act as in/out parameters, so convertTo can replace each byte; a
            // negative result marks an unmappable pair.
            int[ ] tmp = new int[] {byte1};
            int[ ] tmp1 = new int []{byte2};
            convertTo(tmp, tmp1);
            byte1 = tmp[0];
            byte2 = tmp1 [0];
            if((byte1 < 0) || (byte2 < 0))
                w[ 0 ] = (int)65533;
            else
            {
                tmpMBC[ 0 ] = (byte)(byte1 & 0xFF);
                tmpMBC[ 1 ] = (byte)(byte2 & 0xFF);
                result = 2;
                w[ 0 ] = 0;
                TPlCharset tmp2 = fBase;
                int[ ] w1 = new int[1];
                // The base charset decodes a local copy with dry set, so src is never changed.
                step = tmp2.convertBufferToUCS(tmpMBC, 0, 2, true, w1);
                w[ 0 ] = w1[0];
                if(step != 2)
                {
                    result = 0;
                    w[ 0 ] = (int)65533;
                }
            }
        }
        return result;
    }


    /**
     * Mapping hook for encoding; it replaces the two bytes in place and signals failure with a
     * negative value.
     */
    public void convertFrom(int[] byte1, int[] byte2)
    {
        SBChSConvBase.abstractError(getClass().getName(), "ConvertFrom");
    }

    @Override
    public int convertFromUCS(int w)
    {
        int byte1;
        int byte2;
        // Only a two-byte result from the base charset is remapped; any other result is returned
        // as the base charset gave it.
        int result = fBase.convertFromUCS(w);
        if(result == 2)
        {
            // bytes are revoked last-written first
            byte2 = fBuffer.revokeByte() & 0xFF;
            byte1 = fBuffer.revokeByte() & 0xFF;
            int[ ] tmp1 = new int []{byte2};
            int[ ] tmp = new int[]{byte1};
            // On failure the two revoked bytes are not written back, so the buffer keeps nothing
            // for this character and -1 is returned. On success byte1 is written before byte2,
            // restoring their order.
            convertFrom(tmp, tmp1);
            byte1 = tmp[0];
            byte2 = tmp1[0];
            if((byte1 < 0) || (byte2 < 0))
                result = -1;
            else
            {
                fBuffer.putByte((byte)(byte1 & 0xFF));
                fBuffer.putByte((byte)(byte2 & 0xFF));
            }
        }
        return result;
    }

    public void convertTo(int[] byte1, int[ ] byte2)
    {
        SBChSConvBase.abstractError(getClass().getName(), "ConvertTo");
    }

    @Override
    public int convertToUCS(TElStream src, int[] w)
    {
        int step1, step2;
        TSBBoolean eof = new TSBBoolean();
        w[ 0 ] = 0;
        int result = 0;
        TSBBoolean.assign(false).fpcDeepCopy( eof);
        w[ 0 ] = (int)65533;
        // w starts as 65533, so every path that does not reach a successful base decode reports
        // the replacement character.
        int byte1 = getBuffer().getByte(src, eof) & 0xFF;        
        if(TSBBoolean.assign(eof))
        {
            int byte2 = getBuffer().getByte(src, eof) & 0xFF;
            if(!TSBBoolean.assign(eof))
                getBuffer().returnByte();
            else
            {
                int [] tmp = new int[1];
                int [] tmp1 = new int[1];
                tmp[0] = byte1;
                tmp1[0] = byte2;
                convertTo(tmp, tmp1);
                int newByte1 = tmp[0];
                int newByte2 = tmp1[0];
                if((newByte1 < 0) || (newByte2 < 0))
                {
                    w[ 0 ] = (int)65533;
                    step1 = 0;
                }
                else
                {
                    // The second byte goes back first, matching the order the base charset reads
                    // them.
                    getBuffer().returnByte((byte)(newByte2 & 0xFF));
                    getBuffer().returnByte((byte)(newByte1 & 0xFF));
                    TPlCharset tmp0 = fBase;                  
                    int[] tmp11 = new int[1];                
                    step1 = tmp0.convertToUCS(src, tmp11);
                    w[ 0 ] = tmp11[0];
                    if(w[ 0 ] == (int)65533)
                    {
                        // A failed base decode leaves the remapped pair unread; these reads
                        // consume it so the original bytes can be returned below.
                        getBuffer().getByte(src, eof);
                        getBuffer().getByte(src, eof);
                    }
                }
                // Success returns the base charset's byte count; failure returns 0 and puts the
                // original pair back.
                if(w[ 0 ] != (int)65533)
                    result = step1;
                else
                {
                    getBuffer().returnByte((byte)(byte2 & 0xFF));
                    getBuffer().returnByte((byte)(byte1 & 0xFF));
                }
            }
        }
        return result;
    }

    /**
     * Hook that subclasses override to name the base charset class; it is called from every
     * constructor.
     */
    public Class getBaseCharsetClass()
    {
        SBChSConvBase.abstractError(getClass().getName(), "GetBaseCharsetClass");
        return null;
    }

    @Override
    public void setBuffer(IPlConvBuffer value)
    {
        // The base charset must share the buffer: convertFromUCS takes back bytes the base wrote,
        // and convertToUCS has the base read bytes pushed back here.
        super.setBuffer(value);
        fBase.setBuffer(value);
    }

    public static TPlConvertingCharset create(Class cls, int Ashift)
    {
    	CreateWithShift ocall = new CreateWithShift();
    	new  CreateWithShift( cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, int.class }).fpcDeepCopy(ocall);
    	return ocall.invoke(Ashift);
    }

    public static TPlConvertingCharset create__fpcvirtualclassmethod__(Class cls, int Ashift)
    {
    	return new TPlConvertingCharset(Ashift);      
    }
    
    /**
     * fShift is set after fBase exists, so the base charset is built before the shift is stored.
     */
    public  TPlConvertingCharset(int Ashift)
    {
        super();
        fBase = TPlCharset.create(getBaseCharsetClass());
        fShift = Ashift;
    }    

    public static TPlConvertingCharset create(Class cls, boolean AautoFlush)
    {
    	CreateWithFlag ocall = new CreateWithFlag();
    	new  CreateWithFlag( cls, "create__fpcvirtualclassmethod__", new Class[] { Class.class, boolean.class }).fpcDeepCopy(ocall);
    	return ocall.invoke(AautoFlush);
    }

    public static TPlConvertingCharset create__fpcvirtualclassmethod__(Class cls, boolean AautoFlush)
    {
    	return new  TPlConvertingCharset(AautoFlush);      
    }

    /**
     * The flag goes to the superclass constructor; the base charset is then created as in the
     * other constructors.
     */
    public  TPlConvertingCharset(boolean AautoFlush)
    {
        super(AautoFlush);
        fBase = TPlCharset.create(getBaseCharsetClass());
    }
    
    
    /**
     * Typed wrapper whose invoke casts the factory result to TPlConvertingCharset.
     */
    public static final class CreateNoArg extends FpcBaseProcVarType
    {
        public  CreateNoArg(Object aSelf, String aMethodName, Class[] aParams)
        {
            super(aSelf, aMethodName, aParams);
        }
        public final TPlConvertingCharset invoke(    )
        {
            return (TPlConvertingCharset) invokeObjectFunc(new Object[] {});
        }
        public  CreateNoArg()
        {
        }
        public  CreateNoArg(TMethod aMethod) 
        {
            super(aMethod);
        }
    }


    /**
     * Same as CreateNoArg, but invoke passes the shift value to the factory.
     */
    public static final class CreateWithShift extends FpcBaseProcVarType
    {
        public  CreateWithShift(Object aSelf, String aMethodName, Class[] aParams)
        {
            super(aSelf, aMethodName, aParams);
        }
        public final TPlConvertingCharset invoke(    int AShift)
        {
            return (TPlConvertingCharset) invokeObjectFunc(new Object[] {AShift});
        }
        public  CreateWithShift()
        {
        }
        public  CreateWithShift(TMethod aMethod) 
        {
            super(aMethod);
        }
    }
    
    /**
     * Same as CreateNoArg, but invoke passes the auto-flush flag to the factory.
     */
    public static final class CreateWithFlag extends FpcBaseProcVarType
    {
        public  CreateWithFlag(Object aSelf, String aMethodName, Class[] aParams)
        {
            super(aSelf, aMethodName, aParams);
        }
        public final TPlConvertingCharset invoke( boolean AautoFlush )
        {
            return (TPlConvertingCharset) invokeObjectFunc(new Object[] {AautoFlush});
        }
        public  CreateWithFlag()
        {
        }
        public  CreateWithFlag(TMethod aMethod) 
        {
            super(aMethod);
        }
    }
    
}
