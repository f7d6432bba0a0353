package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.FpcBitSet;
import org.freepascal.rtl.system;

/**
 * Charset converting.
 */
public final class SBChSConv {
    /**
     * Libraries charsets registration.
     */
    static TElStringList G_CharsetLibraries;
    
    /**
     * Total charsets array.
     */
    static ArrayList G_Charsets;
    
    /**
     * Charset names.
     */
    static TElStringList G_CharsetsNames;
    
    /**
     * Charsets Names lock.
     */
    static TElCriticalSection G_CharsetsNamesLock;
    
    /**
     * Continue up-level processing.
     */
    public static final byte coContinuePrevious = 0x01;
    
    /**
     * Invalid char code error raise. 
     */
    public static final byte coInvalidCharException = 0x04;
    
    /**
     * Raise error if destination encoding have no default char.
     */
    public static final byte coNoDefaultChar = 0x02;
    
    /**
     * Write file header.
     */
    public static final byte coWriteFileHeader = 0x08;
    
    /**
     * Write line begin.
     */
    public static final byte coWriteLineBegin = 0x10;
    
    /**
     * Write line end.
     */
    public static final byte coWriteLineEnd = 0x20;
    
    /**
     * UTF-8 lead byte values.
     */
    static byte[] UT8LeadBytes = new byte[7];
    static {
        system.fpc_tcon_byte_array_from_string("", UT8LeadBytes, 0, 7);
    }
    
    /**
     * UTF-8 lead byte masks.
     */
    static byte[] UT8LeadMasks = new byte[7];
    static {
        system.fpc_tcon_byte_array_from_string("", UT8LeadMasks, 0, 7);
    }
    
    /**
     * UTF-8 code point ranges.
     */
    static int[] UTF8Ranges = new int[7];
    static {
        system.fpc_tcon_cardinal_array_from_string("", UTF8Ranges, 0, 7);
    }
    
    /**
     * This is the base64 table for UTF-7 (internal use only)
     */
    static char[] UTF7Base64Chars = new char[64 + 1];
    static {
        char[] base64Table = new char[64 + 1];
        system.fpc_unicodestr_to_widechararray(base64Table, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");
        system.fpc_copy_shallow_array(base64Table, UTF7Base64Chars, -1, -1);
    }
    
    /**
     * This is the directly-encoded set for UTF-7 (internal use only)
     */
    static FpcBitSet UTF7DirectSet = new FpcBitSet();
    static {
        system.fpc_bitset_copy(system.fpc_bitset_from_string(""), UTF7DirectSet);
    }
    
    /**
     * This is the base64 table for IMAP-compatible UTF-7 (internal use only)
     */
    static char[] IMAPBase64Chars = new char[64 + 1];
    static {
        char[] imapTable = new char[64 + 1];
        system.fpc_unicodestr_to_widechararray(imapTable, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+,");
        system.fpc_copy_shallow_array(imapTable, IMAPBase64Chars, -1, -1);
    }
    
    /**
     * This is the directly-encoded set for IMAP-compatible UTF-7 (internal use only)
     */
    static FpcBitSet IMAPDirectSet = new FpcBitSet();
    static {
        system.fpc_bitset_copy(system.fpc_bitset_from_string(""), IMAPDirectSet);
    }
    
    /**
     * A global MBCS->MBCS conversion object pool for ANSI strings.
     */
    static TPlAnsiStringStreamPool G_AnsiStringStreamPool = null;
    
    /**
     * Global UCS-2->UCS-4 conversion object pool for wide strings.
     */
    static TPlWideStringStreamPool G_WideStringStreamPool = null;
    
    static {
        initializeCharsetObjects();
    }
    
    /**
     * Converts a MBCS string from one code page to another.
     * @param s A MBCS string.
     * @param fromcharSet Source character set.
     * @param toCharSet Target character set.
     */
    public static final AnsistringClass convertCharset(AnsistringClass s, int fromcharSet, int toCharSet) throws EPlConvError {
        AnsistringClass result = SBUtils.emptyAnsiString();
        TPlConverter converter = new TPlConverter(SBStrUtils.intToStr(fromcharSet), SBStrUtils.intToStr(toCharSet));
        try {
            AnsistringClass[] output = new AnsistringClass[1];
            system.fpc_initialize_array_ansistring(output, 0);
            converter.convert(s, output, (short) 0);
            result = output[0];
        } finally {
            Object[] converterRef = new Object[] {converter};
            SBUtils.freeAndNil(converterRef);
            converter = (TPlConverter)converterRef[0];
        }
        return result;
    }
    
    /**
     * Creates a charset object by name.
     * <p>
     * If specified charset-name doesn't exists, then Charset ISO-8859-1 is returned
     * @param name Charset name.
     */
    public static final IPlCharset createCharset(String name) {
        String _name = SBStrUtils.stringToUpper(name);
        initCharsets();
        IPlCharset result;
        String[] nameRef = new String[1];
        int[] index = new int[1];
        if (!G_CharsetsNames.find(_name, index)) {
            result = new TPlISO_8859_1();
        } else {
            TPlCharsetInfo ci = (TPlCharsetInfo)G_CharsetsNames.getObject(index[0]);
            result = ci.getCreateProc().invoke(ci.getHandle());
        }
        system.fpc_initialize_array_unicodestring(nameRef, 0);
        nameRef[0] = _name;
        SBUtils.releaseString(nameRef);
        return result;
    }
    
    /**
     * Creates a charset object by description.
     * <p>
     * If specified description doesn't exists, then Charset ISO-8859-1 is returned.
     * @param description Charset description.
     */
    public static final IPlCharset createCharsetByDescription(String description) {
        initCharsets();
        IPlCharset result = null;
        int i = G_CharsetsNames.getCount() - 1;
        if (i >= 0) {
            i = -1;
            do {
                i++;
                TPlCharsetInfo ci = (TPlCharsetInfo)G_CharsetsNames.getObject(i);
                if (SBStrUtils.compareText(system.fpc_unicodestr_to_ansistr(ci.getDescription(), (short) 0), system.fpc_unicodestr_to_ansistr(description, (short) 0)) == 0) {
                    result = ci.getCreateProc().invoke(ci.getHandle());
                    break;
                }
            } while (i < G_CharsetsNames.getCount() - 1);
        }
        if (result == null) {
            result = new TPlISO_8859_1();
        }
        return result;
    }
    
    /**
     * Retrieves the system default charset name.
     * <p>
     * Currently, "iso-8859-1" is returned.
     */
    public static final String getSystemDefaultCharsetName() {
        return "iso-8859-1";
    }
    
    /**
     * Retrieves the system-default charset object.
     * <p>
     * "iso-8859-1" is now used as default.
     */
    public static final IPlCharset createSystemDefaultCharset() {
        IPlCharset result = null;
        String s = getSystemDefaultCharsetName();
        result = createCharset(s);
        return result;
    }
    
    /**
     * Converts to upper-case, then searches for the standard charset name corresponding to the specified alias.
     * <p>
     * If specified charset-alias doesn't exists, then charset ISO-8859-1 is returned.
     * @param alias A Charset alias.
     */
    public static final String getCharsetNameByAlias(String alias) {
        String result = alias;
        result = SBStrUtils.upperCase(result);
        initCharsets();
        int[] index = new int[1];
        if (!G_CharsetsNames.find(result, index)) {
            result = "iso-8859-1";
        } else {
            TPlCharsetInfo ci = (TPlCharsetInfo)G_CharsetsNames.getObject(index[0]);
            result = ci.getName();
        }
        return result;
    }
    
    /**
     * Enumerates all avaliable charsets.
     * <p>
     * The enumeration proc should return TRUE to stop the loop.
     * @param proc An enumeration procedure.
     * @param userData User data which to pass to enumeration proc.
     */
    public static final void enumCharsets(TEnumCharsetsProc proc, Object userData) {
        TEnumCharsetsProc proc2 = new TEnumCharsetsProc();
        proc.fpcDeepCopy(proc2);
        initCharsets();
        int i = G_Charsets.getCount() - 1;
        if (i >= 0) {
            i = -1;
            do {
                i++;
                TPlCharsetInfo ci = (TPlCharsetInfo)G_Charsets.getItem(i);
                if (proc2.invoke(ci.getCategory(), ci.getDescription(), ci.getName(), ci.getAliases(), userData)) {
                    break;
                }
            } while (i < G_Charsets.getCount() - 1);
        }
    }
    
    /**
     * Returns a MBCS-to-MBCS conversion object global pool.
     */
    public static final TPlAnsiStringStreamPool getAnsiStringStreamPool() {
        TPlAnsiStringStreamPool result;
        if (G_AnsiStringStreamPool == null) {
            SBUtils.acquireGlobalLock();
            try {
                if (G_AnsiStringStreamPool == null) {
                    G_AnsiStringStreamPool = new TPlAnsiStringStreamPool();
                    SBUtils.registerGlobalObject(G_AnsiStringStreamPool);
                }
            } finally {
                SBUtils.releaseGlobalLock();
            }
        }
        result = G_AnsiStringStreamPool;
        return result;
    }
    
    /**
     * Returns the UCS-2 -> UCS-4 conversion object global pool.
     */
    public static final TPlWideStringStreamPool getWideStringStreamPool() {
        TPlWideStringStreamPool result;
        if (G_WideStringStreamPool == null) {
            SBUtils.acquireGlobalLock();
            try {
                if (G_WideStringStreamPool == null) {
                    G_WideStringStreamPool = new TPlWideStringStreamPool();
                    SBUtils.registerGlobalObject(G_WideStringStreamPool);
                }
            } finally {
                SBUtils.releaseGlobalLock();
            }
        }
        result = G_WideStringStreamPool;
        return result;
    }
    
    /**
     * Simple charset registration procedure.
     * <p>
     * This method is a primary charset registration proc.
     * @param category A category of a charset.
     * @param description A charset description.
     * @param aliases A registered aliases divided by commas.
     * @param handle A charset internal handle.
     * @param createProc A charset internal object creation proc.
     */
    public static final void registerCharsetLibraryProc(String category, String description, String aliases, Class<? extends TPlCharset> handle, TCharsetCreateProc createProc) {
        TPlCharsetInfo cinf;
        String[] aliasesArray = new String[0];
        system.fpc_initialize_array_unicodestring(aliasesArray, 0);
        TElStringList names = new TElStringList();
        try {
            aliasesArray = SBStrUtils.stringSplit(aliases, ',');
            int i = (aliasesArray != null ? aliasesArray.length : 0) - 1;
            if (i >= 0) {
                i = -1;
                do {
                    i++;
                    names.add(aliasesArray[i]);
                } while (i < ((aliasesArray != null ? aliasesArray.length : 0) - 1));
            }
            if (names.getCount() > 0) {
                i = names.getCount() - 1;
                if (i >= 0) {
                    i = -1;
                    do {
                        i++;
                        int[] index = new int[1];
                        if (G_CharsetsNames.find(SBStrUtils.stringToUpper(names.getString(i)), index)) {
                            return;
                        }
                    } while (i < names.getCount() - 1);
                }
                cinf = new TPlCharsetInfo();
                cinf.setAliases(aliases);
                cinf.setCategory(category);
                cinf.setCreateProc(createProc);
                cinf.setDescription(description);
                cinf.setHandle(handle);
                cinf.setName(names.getString(0));
                G_Charsets.add_2(cinf);
                i = names.getCount() - 1;
                if (i >= 0) {
                    i = -1;
                    do {
                        i++;
                        G_CharsetsNames.addObject(SBStrUtils.stringToUpper(names.getString(i)), cinf);
                    } while (i < names.getCount() - 1);
                }
            }
        } finally {
            Object[] namesRef = new Object[] {names};
            SBUtils.freeAndNil(namesRef);
            names = (TElStringList)namesRef[0];
        }
    }
    
    public static final int swapLong(int l) {
        int result;
        result = (int)((int)l & 0x000000FF) << 24 | (l & 0x0000FF00) << 8 | (int)((l & 0x00FF0000) >>> 8) | (int)(l & 0xFF000000) >>> 24;
        return result;
    }
    
    public static final short swapWord(short w) {
        short result;
        result = (short)((w & 0x00FF) << 8 | (w & 0xFFFF) >>> 8);
        return result;
    }
    
    /**
     * Internal object initialization routine.
     */
    public static final void initializeCharsetObjects() {
        if (G_CharsetsNamesLock == null) {
            SBUtils.acquireGlobalLock();
            try {
                if (G_CharsetsNamesLock == null) {
                    SBChSConvBase.initialize();
                    G_Charsets = new ArrayList();
                    G_CharsetsNamesLock = new TElCriticalSection();
                    G_CharsetsNames = new TElStringList();
                    G_CharsetLibraries = new TElStringList();
                    SBUtils.registerGlobalObject(G_Charsets);
                    SBUtils.registerGlobalObject(G_CharsetsNamesLock);
                    SBUtils.registerGlobalObject(G_CharsetsNames);
                    SBUtils.registerGlobalObject(G_CharsetLibraries);
                    SBChSConvBase.registerCharset(TPlUTF32.class);
                    SBChSConvBase.registerCharset(TPlUTF32BE.class);
                    SBChSConvBase.registerCharset(TPlUTF16.class);
                    SBChSConvBase.registerCharset(TPlUTF16BE.class);
                    SBChSConvBase.registerCharset(TPlUTF8.class);
                    SBChSConvBase.registerCharset(TPlUTF7.class);
                    SBChSConvBase.registerCharset(TPlUTF7_IMAP.class);
                    SBChSConvBase.registerCharset(TPlASCII.class);
                    SBChSConvBase.registerCharset(TPlISO_8859_1.class);
                }
            } finally {
                SBUtils.releaseGlobalLock();
            }
        }
    }
    
    /**
     * Prepare charsets.
     */
    public static final void initCharsets() {
        if (G_CharsetsNamesLock == null) {
            initializeCharsetObjects();
        }
        G_CharsetsNamesLock.acquire();
        try {
            if (G_CharsetsNames.getCount() == 0) {
                SBChSConvCharsets.initialize();
                SBChSConvBase.registerCharsetLibrary(new TCharsetLibraryRegProc(SBChSConv.class, "registerCharsetLibraryProc", new Class[] {String.class, String.class, String.class, Class.class, TCharsetCreateProc.class}));
            }
        } finally {
            G_CharsetsNamesLock.release();
        }
    }
    
    private static final void finalizeSBChSConv() {
        SBChSConvBase.unregisterCharset(TPlUTF32.class);
        SBChSConvBase.unregisterCharset(TPlUTF32BE.class);
        SBChSConvBase.unregisterCharset(TPlUTF16.class);
        SBChSConvBase.unregisterCharset(TPlUTF16BE.class);
        SBChSConvBase.unregisterCharset(TPlUTF8.class);
        SBChSConvBase.unregisterCharset(TPlUTF7.class);
        SBChSConvBase.unregisterCharset(TPlUTF7_IMAP.class);
        SBChSConvBase.unregisterCharset(TPlASCII.class);
        SBChSConvBase.unregisterCharset(TPlISO_8859_1.class);
    }
}
