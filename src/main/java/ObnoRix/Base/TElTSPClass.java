/*
 * Checks whether a DER-encoded hash imprint names a given hash algorithm and carries an expected
 * digest, and creates instances through a proc-var call. validateImprint parses the buffer into an
 * ASN.1 tag tree and walks from the single outer element down to an algorithm OID and an OCTET
 * STRING. It compares these with the OID looked up for the algorithm and with the original digest,
 * then frees the parsed tree before returning. create binds CreateProcVar to selfClass and the
 * name create__fpcvirtualclassmethod__, then invokes it to get the instance.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

public class TElTSPClass extends TSBBaseObject 
{

  
	/**
	 * Wraps a named method of an instance or class as a callable; invoke passes an empty argument
	 * array and casts the result to TElTSPClass.
	 */
	public static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object aInstance, String aName, Class<?> []aParameterTypes) {
			super(aInstance, aName, aParameterTypes);
		}

		public final TElTSPClass invoke() {			
			return (TElTSPClass)invokeObjectFunc(new Object[0]);
		}
		public CreateProcVar(TMethod m){
			super(m);
		}
		public CreateProcVar(){

		}
	}

	static 
    {
        fpc_init_typed_consts_helper();
    }

	public static TElTSPClass create(Class<? extends TElTSPClass> selfClass)
	{
		CreateProcVar procVar = new CreateProcVar();
		Class<?> [] mp = {Class.class};
		// The proc var is built naming a method with one Class parameter, then deep-copied into
		// procVar, which is the one invoked.
		CreateProcVar p = new CreateProcVar(selfClass, "create__fpcvirtualclassmethod__", mp);
		p.fpcDeepCopy(procVar);
		return procVar.invoke();
	}
	
	public static TElTSPClass create__fpcvirtualclassmethod__(Class<? extends TElTSPClass> selfClass)
	{
		// selfClass is ignored, so a plain TElTSPClass is returned whatever class is passed.
		return new TElTSPClass();
	}

	// returns true if the imprint holds the given hash algorithm and the original digest
	public final boolean validateImprint(int messageDigestAlgorithm, byte[] originalImprint, byte[] imprint)
	{
		// invalid stays 2 on every failed check; only the final digest match sets it to 0, and the
		// method returns true exactly when it is 0.
		int invalid = 2; // 2 means invalid
		byte [] oid = SBUtils.emptyArray();
        TElASN1ConstrainedTag tag = TElASN1ConstrainedTag.createInstance();
        try
        {
            // Each failed check breaks out of this labelled block, so the finally still frees the
            // tag and invalid stays at 2.
            check:
            {
                boolean loaded;
                try
                {
                    loaded = tag.loadFromBuffer(imprint);
                }
                catch(Exception e)
                {
                	// A parse exception is rethrown only when defaultExceptionHandler returns
                	// true; otherwise it counts as a malformed imprint and the result is false.
                	if (SBUtils.defaultExceptionHandler(e))
                	{
                		throw e;
                	}
                	break check;
                }
                if (!loaded)
				{
					invalid = 2;
					break check;
				}
				if (tag.getCount() != 1)
				{
					invalid = 2;
					break check;
				}
				// The instanceof test turns a non-constructed first field into null, so it is
				// rejected below instead of failing the cast.
				TElASN1ConstrainedTag lvl1Tag = (tag.getField(0) instanceof TElASN1ConstrainedTag) ? (TElASN1ConstrainedTag)tag.getField(0) : null;
				if (lvl1Tag == null)
				{
					invalid = 2;
					break check;
				}
                if (!lvl1Tag.getIsConstrained() || (lvl1Tag.getCount() < 2))
				{
					invalid = 2;
					break check;
				}
                TElASN1ConstrainedTag lvl2Tag = (lvl1Tag.getField(0) instanceof TElASN1ConstrainedTag) ? (TElASN1ConstrainedTag)lvl1Tag.getField(0) : null;
                if (lvl2Tag == null)
				{
					invalid = 2;
					break check;
				}
                // The first field must be constructed with one or two children, and its first
                // child is read as the algorithm identifier.
                if (lvl2Tag == null || (!lvl2Tag.getIsConstrained()) || (!((lvl2Tag.getCount() == 1) || (lvl2Tag.getCount() == 2))))
				{
					invalid = 2;
					break check;
				}
                TElASN1SimpleTag lvl3Tag = (TElASN1SimpleTag)lvl2Tag.getField(0);
				// 6 = OBJECT IDENTIFIER
				if ((lvl3Tag.getTagId() & 0xFF) != 6)
				{
					invalid = 2;
					break check;
				}
				
				oid = SBConstants.getOIDByHashAlgorithm(messageDigestAlgorithm);
				// If getOIDByHashAlgorithm gives null or an empty array for the algorithm, the
				// length test rejects the imprint before any byte comparison.
				if (((oid != null) ? oid.length : 0) == 0 || (!SBUtils.compareMem(lvl3Tag.getContent(), oid)))
				{
					invalid = 2;
					break check;
				}
				
				TElASN1SimpleTag messageDigestTag = (TElASN1SimpleTag)lvl1Tag.getField(1);
				// 4 = OCTET STRING
				if ((messageDigestTag.getTagId() & 0xFF) != 4)
				{
					invalid = 2;
					break check;
				}
				
				// oid is reused here to hold the digest bytes from the OCTET STRING.
				oid = messageDigestTag.getContent();
				// When the lengths differ, invalid stays 2, so a 20-byte digest checked against a
				// 32-byte original returns false without comparing bytes.
				if (((oid != null) ? oid.length : 0) == (originalImprint != null ? originalImprint.length : 0))
				{
					if (!SBUtils.compareMem(originalImprint, messageDigestTag.getContent()))
					{
						invalid = 2;
						break check;
					}
					invalid = 0;
				}
            }
        }
        finally
        {
        	// freeAndNil works on a one-element array, and tag is read back from that slot
        	// afterwards.
        	Object temp[] = {tag};
            SBUtils.freeAndNil(temp);
            tag = (TElASN1ConstrainedTag) temp[0];
        }
        
        return invalid != 0 ? false : true;
	}
	
	public TElTSPClass()
	{
		this(null);
	}

	
	@Override
	public void Destroy() {
		super.Destroy();
		
	}



	public TElTSPClass(TSBBaseObject aOwner) {
		super();
	}

	public static void fpc_init_typed_consts_helper()
    {
    }

}
