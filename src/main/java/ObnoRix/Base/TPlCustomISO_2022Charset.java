/*
 * Decodes and encodes text in a stateful, ISO 2022 style encoding that is built from several
 * sub-charsets. Each sub-charset sits in a numbered group and is brought into use by byte
 * sequences that subclasses supply through getCharsetDesignationString, getCharsetGroup,
 * getGroupShiftString, getGroupSingleShiftString and getGroupsCount. Decoding (convertBufferToUCS,
 * convertToUCS) first tries to consume a designation, shift or single-shift sequence, and
 * otherwise hands the bytes to the charset in FNextActive. Encoding (convertFromUCS) picks a
 * charset that can convert the code point, writes the designation and shift sequences needed to
 * reach it, and then lets that charset handle the character. FGroups, FActive, FNextActive,
 * FActiveGroup and FActiveIndex carry this shift state between calls, and initGroups and
 * writeLineEnd return it to group defaults at line boundaries.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

public class TPlCustomISO_2022Charset extends TPlMixedCharset {
    /**
     * Holds the charset currently loaded into each group, indexed by the number from
     * getCharsetGroup. Because the array has a fixed length of 16, getGroupsCount and every group
     * number must stay below 16.
     */
    protected TPlCharset[] FGroups = new TPlCharset[16];

    /**
     * Number of groups, read once from getGroupsCount when the object is built. initGroups and the
     * decoders' shift search only cover groups below this count.
     */
    protected int FGroupsCount;

    /**
     * Group the encoder has shifted into. A value of -1 means a designation was written but the
     * group's shift is still owed, or the group is reached only by single shifts. writeLineEnd
     * returns this to 0.
     */
    protected int FActiveGroup;

    /**
     * Index into FCharsets of the charset the encoder last designated or shifted to. It is -1
     * until the first designation.
     */
    protected int FActiveIndex;

    /**
     * Charset selected by the last designation or locking shift. The decoder falls back to it
     * after a single shift, and the encoder keeps using it while it can convert the code point.
     * writeLineEnd sets it to null to force a fresh search.
     */
    protected TPlCharset FActive;

    /**
     * Charset the decoder uses for the next ordinary character. It differs from FActive only for
     * the one character that follows a single shift.
     */
    protected TPlCharset FNextActive;

    static {
        fpc_init_typed_consts_helper();
    }

    // Checks whether the buffer at the current offset starts with the given non-empty byte sequence
    public static final boolean matchesPrefix(final SBChSCJKNestedVars nestedVars, byte[] options) {
        // Returns false for a null or empty sequence, so an empty designation or shift string
        // never matches. The loop returns at the first differing byte and does not check the
        // buffer's length, so callers compare the sequence length with count before calling.
        boolean result;
        int i;
        result = false;
        if ((options == null ? 0 : options.length) > 0) {
            for (i = 0; (options == null ? 0 : options.length) - 1 >= i; i++) {
                if ((int) (((int) nestedVars.Buffer[nestedVars.Offset + i] & 0xFF) & 0xFF) != (int) (((int) options[i] & 0xFF) & 0xFF))
                    return result;
            }
            // After a full loop, i equals the length, so reaching this point means every byte
            // matched.
            if ((options == null ? 0 : options.length) == i)
                result = true;
        }
        return result;
    }

    public TPlCustomISO_2022Charset() {
        super();
        initState();
    }

    /**
     * Runs from each constructor after the parent is built. This means getGroupsCount,
     * getCharsetDesignationString and getCharsetGroup are called on the subclass before the
     * subclass constructor body runs. Both the active and the next charset start as FCharsets[0].
     */
    private void initState() {
        FGroupsCount = getGroupsCount();
        initGroups();
        FActiveGroup = 0;
        FActiveIndex = -1;
        FNextActive = FCharsets[0];
        FActive = FCharsets[0];
    }

    public static boolean allowSerializationData(Class aSelf) {
        return TPlMixedCharset.allowSerializationData(aSelf);
    }

    public static boolean allowSerializationData__fpcvirtualclassmethod__(Class aSelf) {
        return TPlMixedCharset.allowSerializationData__fpcvirtualclassmethod__(aSelf);
    }

    /**
     * Builds a procedure variable from aSelf, the name create__fpcvirtualclassmethod__ and its
     * parameter types, copies it into proc and invokes it. The factory that runs is therefore
     * looked up through aSelf rather than fixed to this class.
     */
    public static TPlCustomISO_2022Charset create(Class aSelf) {
        CreateNoArgProc proc = new CreateNoArgProc();
        new CreateNoArgProc(aSelf, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(proc);
        return proc.invoke();
    }

    public static TPlCustomISO_2022Charset create__fpcvirtualclassmethod__(Class aSelf) {
        return new TPlCustomISO_2022Charset();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Consumes one unit at buffer[offset] and returns its byte length. A designation, shift or
     * single-shift sequence sets result to 65535 with no character; otherwise the charset in
     * FNextActive decodes one character. Designations are tried first, and within each group the
     * locking shift is tried before the single shift, so when sequences share leading bytes the
     * earlier kind wins.
     */
    @Override
    public int convertBufferToUCS(byte[] buffer, int offset, int count, boolean advance, int[] result) {
        int fpResult = 0;
        SBChSCJKNestedVars nestedVars = new SBChSCJKNestedVars();
        byte[] prefixString = new byte[0];
        result[0] = 0;

        nestedVars.Offset = offset;
        nestedVars.Buffer = buffer;
        result[0] = 65533;
        // Is it a designation string (which means we're switching charsets)?
        for (int i = 0; i < FCount; i++) {
            prefixString = getCharsetDesignationString(i);
            // Only sequences that fit in the count bytes left are compared, because matchesPrefix
            // reads the buffer without a bounds check.
            if ((prefixString == null ? 0 : prefixString.length) <= count) {
                if (ObnoRix.Base.TPlCustomISO_2022Charset.matchesPrefix(nestedVars, prefixString)) {
                    // A designation both loads the charset into its group and makes it active
                    // immediately, so no separate shift is needed afterward.
                    FGroups[getCharsetGroup(i)] = FCharsets[i] /* Charset for Group Activation */;
                    FNextActive = FCharsets[i] /* Charset for Direct Activation */;
                    FActive = FNextActive;
                    result[0] = 65535;
                    fpResult = (prefixString == null ? 0 : prefixString.length);
                    break;
                }
            }
        }
        // fpResult stays 0 only when no designation matched, since a match always returns a
        // positive length.
        if (fpResult == 0) {
            // Is it a grouping shift (group of charsets activation)?
            for (int i = 0; i < FGroupsCount; i++) {
                prefixString = getGroupShiftString(i);
                /* Grouping shift */
                if ((prefixString == null ? 0 : prefixString.length) <= count
                        && ObnoRix.Base.TPlCustomISO_2022Charset.matchesPrefix(nestedVars, prefixString)) {
                    // A locking shift switches both FActive and FNextActive to whatever charset
                    // the group holds at that moment.
                    result[0] = 65535;
                    FActive = FGroups[i];
                    FNextActive = FActive;
                    fpResult = (prefixString == null ? 0 : prefixString.length);
                    break;
                }
                else {
                    // Is it a grouping single shift (a single character from different group activation)?
                    prefixString = getGroupSingleShiftString(i);
                    if ((prefixString == null ? 0 : prefixString.length) <= count) {
                        if (ObnoRix.Base.TPlCustomISO_2022Charset.matchesPrefix(nestedVars, prefixString)) {
                            result[0] = 65535;
                            // A single shift changes only FNextActive, so exactly one following
                            // character is read with this group's charset.
                            FNextActive = FGroups[i];
                            fpResult = (prefixString == null ? 0 : prefixString.length);
                            break;
                        }
                    }
                }
            }
        }
        if (fpResult == 0) {
            // Nope, it's a regular character in an active charset.
            int[] charResult = new int[1];
            // Example: after a two-byte single shift into group 2 returned 2, this call decodes
            // with FGroups[2]. The lines below then set FNextActive back to FActive.
            fpResult = FNextActive.convertBufferToUCS(nestedVars.Buffer, nestedVars.Offset, count, advance, charResult);
            result[0] = charResult[0];
            if (FActive != FNextActive)
                /* Restore the active charset after a single shift */
                FNextActive = FActive;
        }
        byte[][] prefixHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(prefixHolder, 0);
        prefixHolder[0] = prefixString;
        SBUtils.releaseArray(prefixHolder);
        return fpResult;
    }

    /**
     * Writes one code point and returns the total byte count: the designation length, plus the
     * shift length, plus what the chosen charset's convertFromUCS returns. It returns -1 when no
     * charset can convert the code point. Example: a three-byte designation, a one-byte locking
     * shift and a two-byte character give 6.
     */
    @Override
    public int convertFromUCS(int UCS) {
        int fpResult = -1;
        byte[] charsetStr = new byte[0];
        byte[] groupStr = new byte[0];
        TPlCharset candidate;
        int cs;

        int newgroup = FActiveGroup;
        cs = FActiveIndex;
        candidate = FActive;
        // FActive is kept while it can convert the code point, which avoids extra sequences.
        // Otherwise the first charset in FCharsets order that can convert it wins.
        if (candidate == null || !candidate.canConvert(UCS)) {
            candidate = null;
            for (int i = 0; i < FCount; i++) {
                if (FCharsets[i].canConvert(UCS)) {
                    newgroup = getCharsetGroup(i);
                    cs = i;
                    candidate = FCharsets[i];
                    break;
                }
            }
        }
        else {
            candidate = FActive;
            // A single-shift group leaves FActiveGroup at -1, so the group comes from the charset.
            if (FActiveGroup < 0)
                newgroup = getCharsetGroup(cs);
        }

        if (candidate != null) {
            fpResult = 0;
            // A designation is written only when the group does not already hold the candidate. A
            // group with neither a shift nor a single-shift string counts as entered at once; any
            // other group is marked -1 so the block below emits its shift.
            if (FGroups[newgroup] != candidate) {
                charsetStr = getCharsetDesignationString(cs);
                writeString(SBUtils.ansiStringOfBytes(charsetStr));
                FActive = candidate;
                // Single shift does NOT actually activate the group!
                byte[] shiftStr = getGroupShiftString(newgroup);
                if ((shiftStr == null ? 0 : shiftStr.length) == 0) {
                    byte[] singleShiftStr = getGroupSingleShiftString(newgroup);
                    if ((singleShiftStr == null ? 0 : singleShiftStr.length) == 0)
                        FActiveGroup = newgroup;
                    else
                        FActiveGroup = -1;
                }
                else
                    FActiveGroup = -1;
                FActiveIndex = cs;
                FGroups[newgroup] = candidate;
                fpResult += (charsetStr == null ? 0 : charsetStr.length);
            }
            // When the group has only a single-shift string, that string is written before this
            // one character and FActiveGroup is left unchanged, so every later character of that
            // group repeats it. Otherwise the locking shift is written and the group becomes
            // active.
            if (FActiveGroup != newgroup) {
                groupStr = getGroupSingleShiftString(newgroup);
                charsetStr = getGroupShiftString(newgroup);
                if ((charsetStr == null ? 0 : charsetStr.length) == 0 && (groupStr == null ? 0 : groupStr.length) > 0) {
                    writeString(SBUtils.ansiStringOfBytes(groupStr));
                    fpResult += (groupStr == null ? 0 : groupStr.length);
                }
                else {
                    writeString(SBUtils.ansiStringOfBytes(charsetStr));
                    fpResult += (charsetStr == null ? 0 : charsetStr.length);
                    FActive = candidate;
                    FActiveGroup = newgroup;
                    FActiveIndex = cs;
                    FGroups[newgroup] = candidate;
                }
            }
            // Adds the count the candidate returns for the character itself.
            fpResult += candidate.convertFromUCS(UCS);
        }

        byte[][] charsetHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(charsetHolder, 0);
        charsetHolder[0] = charsetStr;
        byte[][] groupHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(groupHolder, 0);
        groupHolder[0] = groupStr;
        SBUtils.releaseArrays(charsetHolder, groupHolder);
        return fpResult;
    }

    /**
     * Follows the same decision order and state changes as convertBufferToUCS. The difference is
     * that each sequence is tested against inStream through getBuffer().checkString at offset 0,
     * and the character is decoded from the stream, so there is no byte count to check.
     */
    @Override
    public int convertToUCS(TElStream inStream, int[] result) {
        int fpResult = 0;
        byte[] prefixString = new byte[0];
        result[0] = 0;

        result[0] = 65533;
        // Is it a designation string (which means we're switching charsets)?
        for (int i = 0; i < FCount; i++) {
            prefixString = getCharsetDesignationString(i);
            if (getBuffer().checkString(inStream, SBUtils.ansiStringOfBytes(prefixString), 0)) {
                FGroups[getCharsetGroup(i)] = FCharsets[i] /* Charset for Group Activation */;
                FNextActive = FCharsets[i] /* Charset for Direct Activation */;
                FActive = FNextActive;
                result[0] = 65535;
                fpResult = (prefixString == null ? 0 : prefixString.length);
                break;
            }
        }
        if (fpResult == 0) {
            // Is it a grouping shift (group of charsets activation)?
            for (int i = 0; i < FGroupsCount; i++) {
                prefixString = getGroupShiftString(i);
                /* Grouping shift */
                if (getBuffer().checkString(inStream, SBUtils.ansiStringOfBytes(prefixString), 0)) {
                    result[0] = 65535;
                    FActive = FGroups[i];
                    FNextActive = FActive;
                    fpResult = (prefixString == null ? 0 : prefixString.length);
                    break;
                }
                else {
                    // Is it a grouping single shift (a single character from different group activation)?
                    prefixString = getGroupSingleShiftString(i);
                    if (getBuffer().checkString(inStream, SBUtils.ansiStringOfBytes(prefixString), 0)) {
                        result[0] = 65535;
                        FNextActive = FGroups[i];
                        fpResult = (prefixString == null ? 0 : prefixString.length);
                        break;
                    }
                }
            }
        }
        if (fpResult == 0) {
            // Nope, it's a regular character in an active charset.
            int[] charResult = new int[1];
            fpResult = FNextActive.convertToUCS(inStream, charResult);
            result[0] = charResult[0];
            if (FActive != FNextActive)
                /* Restore the active charset after a single shift */
                FNextActive = FActive;
        }
        byte[][] prefixHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(prefixHolder, 0);
        prefixHolder[0] = prefixString;
        SBUtils.releaseArray(prefixHolder);
        return fpResult;
    }

    /**
     * By default every charset gets an empty designation string. matchesPrefix never matches an
     * empty string, and initGroups treats such a charset as a default for its group.
     */
    public byte[] getCharsetDesignationString(int index) {
        byte result[] = SBUtils.emptyArray();
        return result;
    }

    /**
     * Must be overridden, because the base version reports an abstract error through
     * SBChSConvBase.abstractError. The value returned indexes FGroups.
     */
    public int getCharsetGroup(int index) {
        int result = -1;
        SBChSConvBase.abstractError(getClass().getName(), "GetCharsetGroup");
        return result;
    }

    /**
     * Must be overridden, because the base version reports an abstract error before returning an
     * empty array.
     */
    public byte[] getGroupShiftString(int group) {
        SBChSConvBase.abstractError(getClass().getName(), "GetGroupShiftString");
        byte result[] = SBUtils.emptyArray();
        return result;
    }

    /**
     * By default no group has a single shift, which makes encoding always use locking shifts.
     */
    public byte[] getGroupSingleShiftString(int group) {
        byte result[] = SBUtils.emptyArray();
        return result;
    }

    /**
     * By default there are zero groups, so the decoders' shift search does nothing and initGroups
     * clears no slots.
     */
    public int getGroupsCount() {
        int result = 0;
        return result;
    }

    /**
     * Clears every group slot, then fills each empty group with the first charset, in FCharsets
     * order, whose designation string is empty. Charsets that need a designation therefore start
     * unloaded. Example: if charsets 0 and 2 have no designation and both belong to group 0,
     * FGroups[0] ends up as charset 0.
     */
    public final void initGroups() {
        for (int i = 0; i < FGroupsCount; i++) {
            FGroups[i] = null;
        }
        for (int i = 0; i < FCount; i++) {
            byte[] desStr = getCharsetDesignationString(i);
            if ((desStr == null ? 0 : desStr.length) == 0) {
                if (FGroups[getCharsetGroup(i)] == null)
                    FGroups[getCharsetGroup(i)] = FCharsets[i];
            }
        }
    }

    /**
     * Only the active and next charsets return to FCharsets[0]. FGroups, FActiveGroup and
     * FActiveIndex keep their values.
     */
    @Override
    public void reset() {
        super.reset();
        FActive = FCharsets[0];
        FNextActive = FCharsets[0];
    }

    /**
     * Reloads the group defaults before the parent starts the line, so encoding a line does not
     * rely on designations made in the previous line.
     */
    @Override
    public int writeLineBegin() {
        int fpResult = 0;
        initGroups();
        fpResult += super.writeLineBegin();
        return fpResult;
    }

    /**
     * If any group other than 0 is in use, including the -1 state, this writes group 0's shift
     * string so the line ends in group 0. It also clears FActive so the next convertFromUCS
     * searches all charsets again. The returned count is the parent's alone.
     */
    @Override
    public int writeLineEnd() {
        int fpResult = 0;
        byte[] grpMarker = new byte[0];
        if (FActiveGroup != 0) {
            grpMarker = getGroupShiftString(0);
            writeString(SBUtils.ansiStringOfBytes(grpMarker));
            FActiveGroup = 0;
            FActiveIndex = 0;
            FActive = null;
        }
        fpResult += super.writeLineEnd();
        byte[][] markerHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(markerHolder, 0);
        markerHolder[0] = grpMarker;
        SBUtils.releaseArray(markerHolder);
        return fpResult;
    }

    /**
     * Uses the same lookup as the no-argument create and passes the buffer size through to the
     * factory.
     */
    public static TPlCustomISO_2022Charset create(Class aSelf, int aBufSize) {
        CreateIntProc proc = new CreateIntProc();
        new CreateIntProc(aSelf, "create__fpcvirtualclassmethod__", new Class[]{Class.class, int.class}).fpcDeepCopy(proc);
        return proc.invoke(aBufSize);
    }

    public static TPlCustomISO_2022Charset create__fpcvirtualclassmethod__(Class aSelf, int aBufSize) {
        return new TPlCustomISO_2022Charset(aBufSize);
    }

    /**
     * Uses the same lookup as the no-argument create and passes the write-only flag through to the
     * factory.
     */
    public static TPlCustomISO_2022Charset create(Class aSelf, boolean writeOnly) {
        CreateBoolProc proc = new CreateBoolProc();
        new CreateBoolProc(aSelf, "create__fpcvirtualclassmethod__", new Class[]{Class.class, boolean.class}).fpcDeepCopy(proc);
        return proc.invoke(writeOnly);
    }

    public static TPlCustomISO_2022Charset create__fpcvirtualclassmethod__(Class aSelf, boolean writeOnly) {
        return new TPlCustomISO_2022Charset(writeOnly);
    }

    public TPlCustomISO_2022Charset(boolean aWriteOnly) {
        super(aWriteOnly);
        initState();
    }

    public TPlCustomISO_2022Charset(int aBufSize) {
        super(aBufSize);
        initState();
    }

    /**
     * Procedure-variable wrapper whose invoke calls the bound function with no arguments and casts
     * the result to this class. CreateIntProc and CreateBoolProc differ only in the single
     * argument they pass.
     */
    public static final class CreateNoArgProc extends FpcBaseProcVarType {
        public CreateNoArgProc(final Object aObj, final String aName, final Class[] aParams) {
            super(aObj, aName, aParams);
        }

        public CreateNoArgProc(final TMethod method) {
            super(method);
        }

        public CreateNoArgProc() {
        }

        public final TPlCustomISO_2022Charset invoke() {
            return (TPlCustomISO_2022Charset) invokeObjectFunc(new Object[0]);
        }
    }

    public static final class CreateIntProc extends FpcBaseProcVarType {
        public CreateIntProc(final Object aObj, final String aName, final Class[] aParams) {
            super(aObj, aName, aParams);
        }

        public CreateIntProc(final TMethod method) {
            super(method);
        }

        public CreateIntProc() {
        }

        public final TPlCustomISO_2022Charset invoke(final int aBufSize) {
            return (TPlCustomISO_2022Charset) invokeObjectFunc(new Object[]{aBufSize});
        }
    }

    public static final class CreateBoolProc extends FpcBaseProcVarType {
        public CreateBoolProc(final Object aObj, final String aName, final Class[] aParams) {
            super(aObj, aName, aParams);
        }

        public CreateBoolProc(final TMethod method) {
            super(method);
        }

        public CreateBoolProc() {
        }

        public final TPlCustomISO_2022Charset invoke(final boolean aWriteOnly) {
            return (TPlCustomISO_2022Charset) invokeObjectFunc(new Object[]{aWriteOnly});
        }
    }


}
