/*
 * Keeps an ordered registry of symmetric crypto classes. It answers lookups by algorithm code, by
 * code plus extra, or by OID, asking each registered class in turn through
 * TElBuiltInSymmetricCrypto's static per-class dispatch. The first class that reports support
 * wins, so registration order decides which class serves a code that two classes claim. The
 * constructor fills the registry, and Destroy releases it.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElBuiltInSymmetricCryptoFactory extends TObject {
    public static void fpc_init_typed_consts_helper() {
    }
    
    static {
        fpc_init_typed_consts_helper();
    }

	/**
	 * Holds Class objects, not instances, in registration order.
	 */
	protected ArrayList FRegisteredClasses;

	public TElBuiltInSymmetricCryptoFactory() {
		super();		
		FRegisteredClasses = new ArrayList();
		// registerDefaultClasses is public and not final, so an override in a subclass runs before
		// that subclass's own constructor body has run.
		this.registerDefaultClasses();
	}

	@Override
	public void Destroy() {
		// The list goes through a one-element array so the helper can replace the reference; the
		// field then takes back whatever the helper left there.
		Object[] tempObject = new Object[1];
		tempObject[0] = FRegisteredClasses;
		SBUtils.freeAndNil(tempObject);
		FRegisteredClasses = (ArrayList) tempObject[0];
		super.Destroy();
	}

	/**
	 * Returns null when no registered class supports the OID.
	 */
	public final TElBuiltInSymmetricCrypto createInstance(byte[] oid, TSBBuiltInSymmetricCryptoMode mode) throws ClassNotFoundException {
		TElBuiltInSymmetricCrypto result;
		int i;
		Class cls;
		cls = null;
		result = null;
		{
			i = -1;
			int stop = FRegisteredClasses.getCount() - 1;
			// The post-increment visits i = 0 to count-1. For example, with a count of 3 and stop
			// of 2, the tests are 2>-1, 2>0 and 2>1, and then 2>2 ends the loop.
			while (stop > (i++)) {
				cls = (Class)FRegisteredClasses.getItem(i);
				if (TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, oid)) {
					
					result = TElBuiltInSymmetricCrypto.create(cls, oid, mode);
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Returns false and leaves keySize and blockSize untouched when no class matches. Otherwise it
	 * fills them from the first matching class and returns true.
	 */
	public final boolean getDefaultKeyAndBlockLengths(int algorithm, int[] keySize, int[] blockSize) {
		boolean result;
		int i;
		Class cls;
		result = false;
		cls = null;
		{
			i = -1;
			int stop = FRegisteredClasses.getCount() - 1;
			while (stop > (i++)) {
				if (TElBuiltInSymmetricCrypto.isAlgorithmSupported((Class)FRegisteredClasses.getItem(i), algorithm)) {
					cls = (Class)FRegisteredClasses.getItem(i);
					
					int[] keySizetwicks = {keySize[0]};
					int[] blockSizetwicks = {blockSize[0]};
					TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, algorithm, keySizetwicks, blockSizetwicks);
					keySize[0] = keySizetwicks[0];
					blockSize[0] = blockSizetwicks[0];
					result = true;                     
					return result;

				}
			}
		}
		return result;
	}

	
	/**
	 * Does no bounds check of its own; the index must be between 0 and count-1.
	 */
	public final Class getRegisteredClass(int Index) {
		return (Class)FRegisteredClasses.getItem(Index);
	}

	public final int getRegisteredClassCount() {
		return FRegisteredClasses.getCount();
	}

	public final Class getRegisteredClasses(int Index) {
		return getRegisteredClass(Index);
	}

	public final boolean isAlgorithmSupported(byte[] oid) throws ClassNotFoundException {
		boolean result;
		int i;
		result = false;
		{
			i = -1;
			int stop = FRegisteredClasses.getCount() - 1;
			while (stop > (i++)) {
				if (TElBuiltInSymmetricCrypto.isAlgorithmSupported((Class)FRegisteredClasses.getItem(i) ,oid)) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Does no duplicate check. A second entry for the same class is never reached by a lookup,
	 * because the first entry already matches.
	 */
	public final void registerClass(Class<? extends TElBuiltInSymmetricCrypto> cls) {
		FRegisteredClasses.add_2(cls);
	}

	public void registerDefaultClasses() {
		// This order is the search order for every lookup in this factory.
		this.registerClass(TElBuiltInAESSymmetricCrypto.class);
		this.registerClass(TElBuiltInIdentitySymmetricCrypto.class);
		this.registerClass(TElBuiltInBlowfishSymmetricCrypto.class);
		this.registerClass(TElBuiltInTwofishSymmetricCrypto.class);
		this.registerClass(TElBuiltInCAST128SymmetricCrypto.class);
		this.registerClass(TElBuiltInRC2SymmetricCrypto.class);
		this.registerClass(TElBuiltInRC4SymmetricCrypto.class);
		this.registerClass(TElBuiltInSEEDSymmetricCrypto.class);
		this.registerClass(TElBuiltInRabbitSymmetricCrypto.class);
		this.registerClass(TElBuiltInDESSymmetricCrypto.class);
		this.registerClass(TElBuiltIn3DESSymmetricCrypto.class);
        this.registerClass(TElBuiltInCamelliaSymmetricCrypto.class);
        this.registerClass(TElBuiltInSerpentSymmetricCrypto.class);            
        this.registerClass(TElBuiltInChaCha20SymmetricCrypto.class);
        this.registerClass(TElBuiltInAEADChaCha20Poly1305SymmetricCrypto.class);
        this.registerClass(TElBuiltInGOST28147SymmetricCrypto.class);
	}

	public final boolean isAlgorithmSupported(int algorithm) {
		boolean result;
		int i;
		result = false;
		{
			i = -1;
			int stop = FRegisteredClasses.getCount() - 1;
			while (stop > (i++)) {
				if (TElBuiltInSymmetricCrypto.isAlgorithmSupported((Class)FRegisteredClasses.getItem(i), algorithm)) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}

	public final boolean getDefaultKeyAndBlockLengths(byte[] oid, int[] keySize, int[] blockSize) throws ClassNotFoundException {
		boolean result;
		int i;
		Class cls;
		result = false;
		cls = null;
		{
			i = -1;
			int stop = FRegisteredClasses.getCount() - 1;
			while (stop > (i++)) {
				if (TElBuiltInSymmetricCrypto.isAlgorithmSupported((Class)FRegisteredClasses.getItem(i), oid)) {
					cls = (Class)FRegisteredClasses.getItem(i);
					int[] keySizetwicks = {keySize[0]};
					int[] blockSizetwicks = {blockSize[0]};
					TElBuiltInSymmetricCrypto.getDefaultKeyAndBlockLengths(cls, oid, keySizetwicks, blockSizetwicks);
					keySize[0] = keySizetwicks[0];
					blockSize[0] = blockSizetwicks[0];
					result = true;                     
					return result;
				}
			}
		}
		return result;
	}

	public final TElBuiltInSymmetricCrypto createInstance(int algorithm, TSBBuiltInSymmetricCryptoMode mode) {
		TElBuiltInSymmetricCrypto result;
		int i;
		Class cls;
		cls = null;
		result = null;
		{
			i = -1;
			int stop = FRegisteredClasses.getCount() - 1;
			while (stop > (i++)) {
				cls = (Class)FRegisteredClasses.getItem(i);
				if (TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm)) {
					result = TElBuiltInSymmetricCrypto.create(cls, algorithm, mode);
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * extra is passed to each class's support check.
	 */
	public final boolean isAlgorithmSupported(int algorithm, int extra) {
		boolean result;
		int i;
		result = false;
		{
			i = -1;
			int stop = FRegisteredClasses.getCount() - 1;
			while (stop > (i++)) {
				if (TElBuiltInSymmetricCrypto.isAlgorithmSupported((Class)FRegisteredClasses.getItem(i), algorithm, extra)) {
					result = true;
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * extra only selects the class; create receives just algorithm and mode.
	 */
	public final TElBuiltInSymmetricCrypto createInstance(int algorithm, int extra,
			TSBBuiltInSymmetricCryptoMode mode) {
		TElBuiltInSymmetricCrypto result;
		int i;
		Class cls;
		cls = null;
		result = null;
		{
			i = -1;
			int stop = FRegisteredClasses.getCount() - 1;
			while (stop > (i++)) {
				cls = (Class)FRegisteredClasses.getItem(i);
				if (TElBuiltInSymmetricCrypto.isAlgorithmSupported(cls, algorithm, extra)) {
					result = TElBuiltInSymmetricCrypto.create(cls, algorithm, mode);
					return result;
				}
			}
		}
		return result;
	}

}
