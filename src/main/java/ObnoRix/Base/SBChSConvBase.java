package ObnoRix.Base;

import java.util.BitSet;

import org.freepascal.rtl.system;

/**
 * Base routines for object-oriented charsets support.
 */
public final class SBChSConvBase {
    /**
     * Count of bytes in charset prefixes collection.
     */
    static final byte CFUBufferSize = 0x20;
    
    /**
     * Charset data registration list.
     */
    static ArrayList CharsetsList;
    
    /**
     * Charset caches for constructed conversion tables.
     */
    static HashTable ConversionTablesHashTable;
    
    /**
     * CHS error flag.
     */
    public static final short ERROR_CHS_ERROR_FLAG = (short)0x800;
    
    /**
     * CHS error facility.
     */
    public static final int ERROR_FACILITY_CHS = (int)0x23000;
    
    public static final int SB_CHS_ERROR_INVALID_INPUT_DATA = (int)0x23801;
    public static final int SB_CHS_ERROR_CHARSET_UNDEFINED = (int)0x23802;
    
    /**
     * Maximum size of one character (in bytes).
     */
    public static final byte SB_MAX_CHARACTER_LENGTH = (byte)16;
    
    /**
     * Unicode byte order mark (BE).
     */
    public static final short UCSCharByteOrderBE16 = (short)0xfffe;
    
    /**
     * Unicode dword byte order mark (BE).
     */
    public static final int UCSCharByteOrderBE32 = (int)0xfffe0000;
    
    /**
     * Unicode byte order mark (LE).
     */
    public static final short UCSCharByteOrderLE16 = (short)0xfeff;
    
    /**
     * Unicode dword byte order mark (LE).
     */
    public static final short UCSCharByteOrderLE32 = (short)0xfeff;
    
    /**
     * Unrecognized character.
     */
    public static final short UCSCharIgnore = (short)0xffff;
    
    /**
     * Illegal char in stream.
     */
    public static final short UCSCharIllegal = (short)0xfffd;
    
    /**
     * Unicode code points count.
     */
    public static final int UCS_Count = (int)0x110000;
    
    /**
     * Resource names space.
     */
    public static final String cBaseResNameSpace = "Charsets/";
    
    /**
     * Code page offset of an INT2 value.
     */
    static final byte cToMultiByte_Page_Offset = (byte)0x0;
    
    /**
     * Char-code offset of an INT2 value.
     */
    static final byte cToMultiByte_Char_Offset = (byte)0x1;
    
    /**
     * Size of two elements of the conversion table entry.
     */
    static final byte cToMultiByteSize = (byte)0x2;
    
    /**
     * Nil conversion table.
     */
    public static TPlConversionTable cNilConvTable = new TPlConversionTable();
    
    /**
     * Hi bytes collection for ASCII charset good reverse conversion.
     */
    static TByteArrayConst ASCIIAdditionalFromUCS = new TByteArrayConst();
    
    /**
     * Global critical section for charset initialization.
     */
    public static TCriticalSection BackGeneratorLock = null;
    
    static boolean bIsInit = false;
    
    /**
     * Empty high bytes array.
     */
    public static byte[] cNilHiBytes;
    
    public static java.util.BitSet cNilPrefixes;
    public static final String rsWriteError = "Stream write error";
    public static final String rsReadError = "Stream read error";
    static final String rsAbstractNotImplemented = "Abstract Error: not implemented method \"%s.%s\"";
    
    static {
        initialize();
    }
    
    /**
     * Raise an abstract virtual method exception with additional data.
     * @param className Class name of bad method's class.
     * @param methodName Name of not implemented method that raised an exception on access.
     */
    public static final void abstractError(String className, String methodName) {
        throw sneakyThrow(new Exception(SBStrUtils.format("Abstract Error: not implemented method \"%s.%s\"", new Object[] {className, methodName})));
    }
    
    /**
     * Copies a byte array into a new high bytes array.
     */
    public static final byte[] bytesToHiBytes(byte[] b) {
        byte[] result;
        result = new byte[b != null ? b.length : 0]; result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], result, false, true);
        int i = (b != null ? b.length : 0) - 1;
        if (i >= 0) {
            i = -1;
            do {
                i++;
                result[i] = (byte)((int)b[i] & 0xFF);
            } while (i < (b != null ? b.length : 0) - 1);
        }
        return result;
    }
    
    /**
     * Convert from System characters to PL characters.
     */
    public static final short[] charsToPlChars(short[] a) {
        short[] result;
        result = new short[a != null ? a.length : 0]; result = (short[]) system.fpc_setlength_dynarr_generic(new short[0], result, false, true);
        int i = (a != null ? a.length : 0) - 1;
        if (i >= 0) {
            i = -1;
            do {
                i++;
                result[i] = (short)((int)a[i] & 0xFFFF);
            } while (i < (a != null ? a.length : 0) - 1);
        }
        return result;
    }
    
    /**
     * Create a charset object by class handle (should be a non-abstract class!).
     */
    public static final IPlCharset createCharset(Class<? extends TPlCharset> handle) {
        IPlCharset result;
        if (handle == null) result = null; else result = TPlCharset.create(handle);
        return result;
    }
    
    /**
     * Release charsets and all it conversion tables.
     */
    public static final void finalizeCharsets() {
        int i = CharsetsList.getCount() - 1;
        if (i >= 0) {
            i += 1;
            do {
                i -= 1;
                TPlCharset charset = TPlCharset.create((Class<? extends TPlCharset>)CharsetsList.getItem(i), false);
                try {
                    charset.finalizeCharset();
                } finally {
                    Object[] charsetRef = new Object[] {charset};
                    SBUtils.freeAndNil(charsetRef);
                    charset = (TPlCharset)charsetRef[0];
                }
                CharsetsList.removeAt(i);
            } while (i > 0);
        }
        if (ConversionTablesHashTable != null) {
            Object[] tableRef = new Object[] {ConversionTablesHashTable};
            SBUtils.freeAndNil(tableRef);
            ConversionTablesHashTable = (HashTable)tableRef[0];
        }
    }
    
    /**
     * Prepares class data for use.
     */
    public static final void initialize() {
        if (!bIsInit) {
            SBUtils.acquireGlobalLock();
            try {
                if (!bIsInit) {
                    BackGeneratorLock = new TCriticalSection();
                    CharsetsList = new ArrayList();
                    SBUtils.registerGlobalObject(BackGeneratorLock);
                    SBUtils.registerGlobalObject(CharsetsList);
                    cNilHiBytes = new byte[0];
                    cNilPrefixes = null;
                    tPlConversionTableCreate(cNilConvTable, 0x0, 0, null, 0x0, null);
                    bIsInit = true;
                }
            } finally {
                SBUtils.releaseGlobalLock();
            }
        }
    }
    
    /**
     * Returns the prefixes bitset extracted from the byte array specified. Used to create a byte prefixes
     * collection from a byte buffer.
     */
    public static final java.util.BitSet prefixesOfBytes(byte[] bytes) {
        java.util.BitSet result;
        if ((bytes != null ? bytes.length : 0) == 0) throw sneakyThrow(new Exception("SBChSConvBase:PrefixesOfBytes failure"));
        result = new java.util.BitSet((bytes != null ? bytes.length : 0) << 3);
        int i = ((bytes != null ? bytes.length : 0) << 3) - 1;
        if (i >= 0) {
            i = -1;
            do {
                i++;
                if (((int)((int)(bytes[i >>> 3] & 0xFF)) & 1 << (i % 8)) > 0) {
                    result.set(i);
                }
            } while (i < ((bytes != null ? bytes.length : 0) << 3) - 1);
        }
        return result;
    }
    
    /**
     * Compresses a prefixes set to a byte array.
     */
    public static final byte[] prefixesToBytes(java.util.BitSet b) {
        byte[] result;
        result = new byte[32]; result = (byte[]) system.fpc_setlength_dynarr_generic(new byte[0], result, false, true);
        int i = -1;
        do {
            i++;
            if (b.get(i)) {
                result[i >>> 3] = (byte)(((int)(1 << (i % 8))) | ((int)((int)(result[i >>> 3] & 0xFF)) & 0xFF));
            }
        } while (i < 255);
        return result;
    }
    
    /**
     * Register a work charset in internal charsets list.
     */
    public static final void registerCharset(Class<? extends TPlCharset> handle) {
        if (CharsetsList == null) {
            SBChSConvBase.initialize();
        }
        if (CharsetsList.indexOf(handle) < 0) {
            CharsetsList.add_2(handle);
        }
    }
    
    /**
     * Register all class charsets in a charset library register proc.
     */
    public static final void registerCharsetLibrary(TCharsetLibraryRegProc regProc) {
        TPlCharset charset;
        int i = CharsetsList.getCount() - 1;
        if (i >= 0) {
            i = -1;
            do {
                i++;
                charset = TPlCharset.create((Class<? extends TPlCharset>)CharsetsList.getItem(i), true);
                try {
                    regProc.invoke(charset.getCategory(), charset.getDescription(), charset.getAliases(), (Class<? extends TPlCharset>)CharsetsList.getItem(i), new TCharsetCreateProc(SBChSConvBase.class, "createCharset", new Class[] {Class.class}));
                } finally {
                    Object[] charsetRef = new Object[] {charset};
                    SBUtils.freeAndNil(charsetRef);
                    charset = (TPlCharset)charsetRef[0];
                }
            } while (i < CharsetsList.getCount() - 1);
        }
    }
    
    /**
     * Initialize fields of the page record.
     */
    public static final void tPlConversionPageCreate(TPlConversionPage record, short[] chars, byte[] hiBytes, java.util.BitSet prefixes, byte charsLoIndex, byte charsHiIndex, byte priorPageIndex, byte priorPageChar) {
        record.Chars = chars;
        record.HiBytes = hiBytes;
        record.Prefixes = prefixes;
        record.CharsLoIndex = (byte)((int)((int)charsLoIndex & 0xFF));
        record.CharsHiIndex = (byte)((int)((int)charsHiIndex & 0xFF));
        record.PriorPageIndex = (byte)((int)((int)priorPageIndex & 0xFF));
        record.PriorPageChar = (byte)((int)((int)priorPageChar & 0xFF));
    }
    
    /**
     * Initialize fields of the table record.
     */
    public static final void tPlConversionTableCreate(TPlConversionTable record, int maxDirectMapped, int pagesCount, TPlConversionPage[] pages, int backItemsCount, byte[] toSingleByte) {
        record.MaxDirectMapped = maxDirectMapped;
        record.PagesCount = pagesCount;
        record.Pages = pages;
        record.BackItemsCount = backItemsCount;
        record.ToSingleByte = toSingleByte;
    }
    
    /**
     * Unregister charset in charsets list.
     */
    public static final void unregisterCharset(Class<? extends TPlCharset> handle) {
        int i;
        TPlCharset charset;
        if (CharsetsList != null) {
            i = CharsetsList.indexOf(handle);
            if (i >= 0) {
                charset = TPlCharset.create((Class<? extends TPlCharset>)CharsetsList.getItem(i), false);
                try {
                    charset.finalizeCharset();
                } finally {
                    Object[] charsetRef = new Object[] {charset};
                    SBUtils.freeAndNil(charsetRef);
                    charset = (TPlCharset)charsetRef[0];
                }
                CharsetsList.removeAt(i);
            }
        }
    }
    
    private static final void finalizeSBChSConvBase() {
        finalizeCharsets();
    }
    
    /**
     * Throws a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
