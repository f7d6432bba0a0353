/*
 * Provides the shared logic of a virtual file-system adapter on top of abstract primitives that
 * subclasses supply, such as doOpenFile, doCloseFile, fileRead, fileWrite, fileExists,
 * directoryExists and collectDirectoryEntries. Path work (base path, joinPaths normalisation,
 * splitPath, the absolute-path test) relies on the separator fields that detectSeparators sets in
 * the constructor. fileOpen registers each handle it gets in FOpenedFiles under FFileListLocker,
 * and fileClose unregisters it before the subclass closes it. That lets closeAllFiles and Destroy
 * close whatever is still open, newest first. fileCopy, fileGetTimes, fileSetTimes and
 * enumDirectoryEntries are built only from these primitives.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public abstract class TElCustomFileSystemAdapter extends TSBBaseObject 
{
    /**
     * Passed to filenameMatchesMask by nameMatchesMask; no other method in this class reads it.
     */
    protected boolean FCaseSensitive;
    /**
     * Primary separator: '/' by default, '\' when detectSeparators sees a Windows OS name; it is
     * also the separator joinPaths writes between segments.
     */
    protected char FPathSeparator;
    /**
     * (char) 0 means there is no second separator; each check against it tests for 0 first, so a
     * NUL in a path never counts as a separator.
     */
    protected char FPathSeparator2;
    /**
     * Set to true only when detectSeparators matches the OS name; it enables the drive-letter case
     * in isAbsolutePath.
     */
    protected boolean FIsWindows = false;
    /**
     * Stored by setBasePath without one trailing separator, and placed in front of paths by
     * adjustPath.
     */
    protected String FBasePath;
    /**
     * Handles registered by fileOpen, appended in open order; closeAllFiles and Destroy take them
     * from the end.
     */
    protected ArrayList FOpenedFiles;
    /**
     * fileOpen, releaseHandle and closeAllFiles take this write lock around each access to
     * FOpenedFiles.
     */
    protected TElSharedResource FFileListLocker;
    protected String FOpenFileFailureMessage;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    /**
     * detectSeparators runs first so the separators are set before any path method runs. The base
     * path starts empty, which makes adjustPath call joinPaths with rootsAllowed false.
     */
    public TElCustomFileSystemAdapter()
    {
        super();
        detectSeparators();
        FBasePath =  "";
        FOpenedFiles = new ArrayList();
        FFileListLocker = new TElSharedResource();
    }

    @Override
    public void Destroy()
    {
        // fileClose removes the handle from FOpenedFiles through releaseHandle, so the list
        // shrinks on each pass while isAccessible is true. Handles are closed newest first.
        while (FOpenedFiles.getCount() > 0)
            fileClose((TObject) FOpenedFiles.getItem(FOpenedFiles.getCount() - 1));
        // freeAndNil takes its argument through a one-element array so it can clear the reference;
        // the cleared value is then copied back into the field.
        Object[] os = {FOpenedFiles};
        SBUtils.freeAndNil(os);
        FOpenedFiles = (ArrayList) os[0];
        Object[] os1 = {FFileListLocker};
        SBUtils.freeAndNil(os1);
        FFileListLocker = (TElSharedResource) os1[0];
        super.Destroy();
    }
    
	/**
	 * Primary path separator.
	 * 		
	 * <p>Separators are set to chars that are most native for the current operating system.</p>
	 */
    public char getPathSeparator()
    {
    	return FPathSeparator;
    }

	/**
	 * Secondary path separator, or #0 when not applicable.
	 * 		
	 * <p>Separators are set to chars that are most native for the current operating system.</p>
	 */
    public char getPathSeparator2()
    {
    	return FPathSeparator2;
    }

    public void setPathSeparator(char Value)
    {
        FPathSeparator = Value;
    }

    public void setPathSeparator2(char Value)
    {
        FPathSeparator2 = Value;
    }
    
    /**
     * Starts from the non-Windows pair of '/' and no second separator. It switches to '\' plus '/'
     * only when the lowercased os.name contains "win".
     */
    public final void detectSeparators()
    {
        setPathSeparator('/');
        setPathSeparator2((char) 0);
        try 
        {
			// A stringIndexOf result below 1 is treated as no match.
			if(SBStrUtils.stringIndexOf(SBStrUtils.lowerCase(System.getProperty("os.name")), 
				"win") < 1)
				FIsWindows = false;
			else
				FIsWindows = true;
		
            if (FIsWindows)
            {
                setPathSeparator('\\');
                setPathSeparator2('/');
            }
        }
        catch (Exception E) 
        { 
			// defaultExceptionHandler decides whether the caught exception is rethrown. When it is
			// not, the '/' defaults set above stay in place.
			if (SBUtils.defaultExceptionHandler(E))
				throw E;
        }
    }
    
	/**
	 * Joins a path to <b>BasePath</b>.
	 */
    public String adjustPath(String aPath)
    {
        String result = "";
        String basePath = getBasePath();
        // A non-empty base path passes rootsAllowed true, which shields the base segments from
        // "..". With base "/data", the path "../x" gives "/data/x". An empty base just normalises
        // aPath, so "../x" gives "/x".
        result = joinPaths(getBasePath(), aPath, (basePath == null ? 0 : basePath.length()) > 0);
        return result;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        TElCustomFileSystemAdapter result;
        result = (TElCustomFileSystemAdapter) super.clone();
        // super.clone copies field references, so the copy would share the list and the lock. It
        // gets its own empty ones instead and starts with no handles to close.
        result.FOpenedFiles = new ArrayList();
        result.FFileListLocker = new TElSharedResource();

        return result;
    }
 
    /**
     * Base path.
     */
    public String getBasePath()
    {
        return FBasePath;
    }
 
    public boolean getCaseSensitive()
    {
        return FCaseSensitive;
    }
 
    public String getDirectoryName(String aPath)
    {
        String result = "";
        TElVFSSplitPath sp;
        sp = new TElVFSSplitPath();
        splitPath(aPath, sp);

        // For a path like "/a.txt", whose only separator is its first character, splitPath leaves
        // DirName empty. The recorded separator "/" is then returned as the directory; otherwise
        // DirName is returned.
        if ((sp.DirName == null ? 0 : sp.DirName.length()) == 0 && sp.PathSeparator != (char) 0)
            result = system.fpc_uchar_to_unicodestr(sp.PathSeparator);
        else
            result = sp.DirName;

        return result;
    }
 
    public boolean isAbsolutePath(String aPath)
    {
        boolean result = false;
        String s;
        result = false;

        if ((aPath == null ? 0 : aPath.length()) != 0)
        {
            // A leading primary or secondary separator makes the path absolute on every OS.
            if (aPath.charAt(0) == FPathSeparator
                || (FPathSeparator2 != (char) 0 && aPath.charAt(0) == FPathSeparator2))
            {
                result = true;
            }
            else
            {
                // On Windows the first three characters, uppercased, must be a drive letter, a
                // colon and a separator. "d:/x" gives "D:/" and is absolute, while "C:" or "C:x"
                // is not.
                s = SBStrUtils.stringToUpper(SBStrUtils.stringSubstring(aPath, 1, 3));

                if (FIsWindows && (s == null ? 0 : s.length()) == 3 && s.charAt(0) >= 'A' && s.charAt(0) <= 'Z' &&
                    s.charAt(1) == ':' &&
                    (s.charAt(2) == FPathSeparator
                        || (FPathSeparator2 != (char) 0 && s.charAt(2) == FPathSeparator2)))
                {
                    result = true;
                }
            }
        }

        return result;
    }
 
    /**
     * Returns true here; fileOpen, enumDirectoryEntries and releaseHandle refuse their work when
     * an override returns false.
     */
    public boolean isAccessible()
    {
        return true;
    }
 
	public String getOpenFileFailureMessage()
    {
		return FOpenFileFailureMessage;
	}

	/**
	 * Retrieves additional information for an entry.
	 * 		
	 * @param aPath Path to the entry to retrieve information about.
	 * @param AInfo Receives the entry information.
	 * @return Zero on success, error code otherwise.
	 */
    public int getEntryInformation(String aPath, TElVFSEntryInformation AInfo)
    {
        // This version reports success without filling AInfo, so fileGetTimes copies AInfo's
        // unchanged dates unless a subclass overrides it.
        int result = 0;
        return result;
    }
 
	/**
	 * Sets additional information for an entry.
	 * 		
	 * @param aPath Path to the entry to change information about.
	 * @param AInfo Entry information to set. The actual information to set is
	 * controlled by Which parameter.
	 * @param Which Which information to set.
	 * @return Zero on success, error code otherwise.
	 */
    public int setEntryInformation(String aPath, TElVFSEntryInformation AInfo, int Which)
    {
        // This version reports success without applying anything, so fileSetTimes returns 0
        // whatever the dates are.
        int result = 0;
        return result;
    }
 
    public static final boolean joinPathsIsUncPath(JoinPathsContext Caller, String APath)
    {
        boolean result = false;
        result = false;

        // The path needs more than two characters and two leading backslashes, so \\srv counts but
        // a bare \\ does not.
        if ((APath == null ? 0 : APath.length()) > 2)
            if (APath.charAt(0) == '\\' &&
                APath.charAt(1) == '\\')
                result = true;

        return result;
    }

    public static final boolean joinPathsIsWindowsRoot(JoinPathsContext Caller, String APath)
    {
        boolean result = false;
        // A segment counts only if it is exactly a letter and a colon, like "c:"; a whole path
        // such as "C:\" does not match. joinPaths therefore tests single split segments, and tests
        // its result before a separator is appended.
        result = (APath == null ? 0 : APath.length()) == 2 && system.upCase(APath.charAt(0)) >= 'A' && system.upCase(APath.charAt(0)) <= 'Z' && APath.charAt(1) == ':';
        return result;
    }

    /**
     * Scans from the start and returns the index of the first "." or ".." segment, setting
     * ADotDot[0] to 0 or 1 to tell them apart. A result of -1 with ADotDot[0] = 0 means none is
     * left.
     */
    public static final int joinPathsNextSpecialDir(JoinPathsContext Caller, TElStringList AList, int[] ADotDot)
    {
        int index = 0;
        int result = 0;
        ADotDot[0] = 0;
        result = -1;

        for (int stop_index = AList.getCount() - 1, index2 = 0; index2 <= stop_index; index2++)
        {
            index = index2;
            if (system.fpc_unicodestr_compare_equal(AList.getString(index), ".") == 0)
            {
                ADotDot[0] = 0;
                result = index;
                return result;
            }

            if (system.fpc_unicodestr_compare_equal(AList.getString(index), "..") == 0)
            {
                ADotDot[0] = 1;
                result = index;
                return result;
            }
        }

        result = -1;
        return result;
    }

    /**
     * joinPaths calls this twice on one list and reads the count in between, to tell aPath1's
     * segments from aPath2's.
     */
    public static final void joinPathsSplit(JoinPathsContext Caller, TElStringTokenizer AST, String APath, TElStringList AList)
    {
        AST.setSourceString(APath);
        AST.getAll(AList);
    }

    /**
     * Combines two paths together, stripping out path relics.
     */
    public final String joinPaths(String aPath1, String aPath2, boolean rootsAllowed)
    {
        JoinPathsContext __frame = new JoinPathsContext();
        String result = "";
        TElStringList arr = new TElStringList();

        try
        {
            TElStringTokenizer st = new TElStringTokenizer();
            int YY;

            try
            {
                // Both separators act as delimiters, so a mixed "C:\a/b" splits into C:, a and b.
                if (FPathSeparator2 == 0)
                    st.setDelimiters(system.fpc_uchar_to_unicodestr(FPathSeparator));
                else
                {
                    String[] temp_0 = new String[1];
                    system.fpc_initialize_array_unicodestring(temp_0,0);
                    temp_0[0] =  "";
                    system.fpc_unicodestr_concat(temp_0, system.fpc_uchar_to_unicodestr(FPathSeparator), system.fpc_uchar_to_unicodestr(FPathSeparator2));
                    st.setDelimiters(temp_0[0]);
                }

                // Dropping empty tokens collapses runs of separators and removes leading and
                // trailing ones, so "/a//b/" gives a and b. Spaces and quotes stay part of segment
                // names.
                st.setReturnEmptyTokens(false);
                st.setTrimQuotes(false);
                st.setTrimSpaces(false);
                joinPathsSplit(__frame, st, aPath1, arr);
                // YY is the number of segments that came from aPath1; when rootsAllowed is true,
                // ".." may not remove any of them.
                YY = arr.getCount();
                joinPathsSplit(__frame, st, aPath2, arr);
            }
            finally
            {
                Object[] os = {st};
                SBUtils.freeAndNil(os);
                st = (TElStringTokenizer) os[0];
            }

            // Without rootsAllowed no segment is protected, so ".." may climb into aPath1.
            if (!rootsAllowed)
                YY = 0;

            // Each pass removes the first "." or "..". For "..", it also removes the segment
            // before it, unless that segment is a drive root or lies among the first YY. Example
            // with '/' and rootsAllowed false: "/a/b" plus "../c/./d" gives a,b,..,c,.,d, then
            // a,c,.,d, then a,c,d, so the result is "/a/c/d". With rootsAllowed true, YY is 2, so
            // b is kept and the result is "/a/b/c/d".
            while (true)
            {
                int i = 0;
                int k = 0;
                int[] dotDot = new int[1];
                i = joinPathsNextSpecialDir(__frame, arr, dotDot);
                k = dotDot[0];

                if (i >= 0)
                {
                    arr.removeAt(i);
                    // A ".." at index 0 has no segment before it and is simply dropped.
                    if (k == 1 && i - 1 >= 0)
                    {
                        k = i - 1;

                        // We have something like ../ here which means we must check
                        // previous path segment
                        if (!joinPathsIsWindowsRoot(__frame, arr.getString(k)) && k >= YY)
                            arr.removeAt(k);
                    }
                }

                if (i < 0)
                    break;
            }

            // If either input starts with two backslashes, the result is a UNC path led by two
            // backslashes, whatever the configured separator. Otherwise a separator leads unless
            // the first segment is a drive root. An empty list yields just that prefix.
            if (joinPathsIsUncPath(__frame, aPath1) || joinPathsIsUncPath(__frame, aPath2))
                result = "\\\\";
            else if (arr.getCount() == 0 || !joinPathsIsWindowsRoot(__frame, arr.getString(0)))
                result = system.fpc_uchar_to_unicodestr(FPathSeparator);

            // FPathSeparator is written after every segment except the last, so the result has no
            // trailing separator.
            for (int stop_index = arr.getCount() - 1, index = 0; index <= stop_index; index++)
            {
                if (arr.getCount() - 1 <= index)
                {
                    String[] temp_1 = new String[1];
                    system.fpc_initialize_array_unicodestring(temp_1,0);
                    temp_1[0] =  result;
                    system.fpc_unicodestr_concat(temp_1, result, arr.getString(index));
                    result = temp_1[0];
                }
                else
                {
                    String[] temp_2 = new String[1];
                    system.fpc_initialize_array_unicodestring(temp_2,0);
                    temp_2[0] =  result;
                    String[] temp_3 = new String[3];
                    system.fpc_initialize_array_unicodestring(temp_3,0);
                    temp_3[0] =  result;
                    temp_3[1] =  arr.getString(index);
                    temp_3[2] =  system.fpc_uchar_to_unicodestr(FPathSeparator);
                    system.fpc_unicodestr_concat_multi(temp_2, temp_3);
                    result = temp_2[0];
                }
            }

            // A result that is only a drive gets a separator appended. For example, "C:\" joined
            // with ".." reduces to the single segment C: and becomes "C:\".
            if (joinPathsIsWindowsRoot(__frame, result))
            {
                String[] temp_4 = new String[1];
                system.fpc_initialize_array_unicodestring(temp_4,0);
                temp_4[0] =  result;
                system.fpc_unicodestr_concat(temp_4, result, system.fpc_uchar_to_unicodestr(FPathSeparator));
                result = temp_4[0];
            }
        }
        finally
        {
            // The segment list is freed even if splitting or joining throws.
            Object[] os = {arr};
            SBUtils.freeAndNil(os);
            arr = (TElStringList) os[0];
        }

        return result;
    }

    public boolean nameMatchesMask(String aName, String aMask)
    {
        // Case sensitivity is read on each call, so setCaseSensitive takes effect on the next
        // match.
        return SBStrUtils.filenameMatchesMask(aName, aMask, getCaseSensitive());
    }
 
    public final void setBasePath(String value)
    {
        if ((value == null ? 0 : value.length()) != 0)
        {
            // Only one trailing separator is removed: "/data/" becomes "/data", "/data//" becomes
            // "/data/", and "/" becomes "", which adjustPath treats as no base path.
            if (value.charAt((value == null ? 0 : value.length()) - 1 + 1 - 1) == FPathSeparator
                || (FPathSeparator2 != (char) 0 &&
                value.charAt((value == null ? 0 : value.length()) - 1 + 1 - 1) == FPathSeparator2))
            {
                FBasePath = SBStrUtils.stringSubstring(value, 1, value.length() - 1);
            }
            else
                FBasePath = value;
        }
        else
            FBasePath = "";
    }
 
    public void setCaseSensitive(boolean Value)
    {
        FCaseSensitive = Value;
    }
 
    public final void closeAllFiles()
    {
        while (true)
        {
            TObject h = null;
            // The lock is held only to read the last handle. It is released before fileClose,
            // which takes it again in releaseHandle.
            FFileListLocker.waitToWrite();
            try
            {
                if (FOpenedFiles.getCount() > 0)
                    h = (TObject) FOpenedFiles.getItem(FOpenedFiles.getCount() - 1);
            }
            finally
            {
                FFileListLocker.done();
            }
            // An empty list leaves h null and ends the loop. Otherwise releaseHandle inside
            // fileClose removes the handle, so the next pass sees the one before it.
            if (h == null)
                break;
            fileClose(h);
        }
    }
 
    public abstract TSBInteger readFileTag(String path, String attrName, TSBString value);
 
    public abstract TSBInteger writeFileTag(String path, String attrName, String value);
 
    public abstract TSBInteger deleteFileTag(String path, String attrName);
 
	public abstract boolean directoryExists(String path)
;

	public abstract int directoryMake(String aPath);
 
	public abstract int directoryRemove(String aPath);
 
	/**
	 * enumDirectoryEntries passes the adjusted directory, an empty mask, an empty encoded-options
	 * string, the "|"-split masks in msgList (null in expression mode) and the list behind names.
	 * A false return makes enumDirectoryEntries return 103426.
	 */
	public abstract boolean collectDirectoryEntries(String directory, String mask, String encodedOptions, 
			TElStringList msgList, boolean recursive, ArrayList names);
 
	public int enumDirectoryEntries(String directory, String mask, boolean recursive, TElVFSEntryInformationList names)
            throws ClassNotFoundException
    {
        int result = 0;
        boolean useBuiltinEvaluator;
        TElBuiltinExpressionEvaluator bev;
        bev = null;
        try 
        {
            String expr = "";
            String enc = "";

            // The checks run in this order: 104536 if not accessible, 103511 for an empty mask,
            // and 103427 when directoryExists rejects the directory as given, before adjustPath
            // applies the base path. None of these cases touches names.
            if (!isAccessible())
                result = 104536;
            else if ((mask == null ? 0 : mask.length()) == 0)
                result = 103511;
            else
            {
                if (!directoryExists(directory))
                {
                    result = 103427;
                }
                else
                {
                    directory = adjustPath(directory);

                    enc = "";
                    useBuiltinEvaluator = false;

                    // The text after "expr:" becomes an expression. "expr:FileSize>0" has length
                    // 15, so the substring of length 10 from position 6 is "FileSize>0".
                    if (SBStrUtils.stringStartsWith(mask, "expr:", true))
                    {
                        useBuiltinEvaluator = true;
                        expr = SBStrUtils.stringSubstring(mask, 6, ((mask == null ? 0 : mask.length()) - 5));
                    }
                    else if (SBStrUtils.stringStartsWith(mask, "regex:", true))
                    {
                        // A "regex:" mask throws EElVFSAdapterError instead of returning a code;
                        // the outer finally still frees bev.
                        throw new EElVFSAdapterError("Regular expressions in masks are not supported in this version of compiler / platform");
                    }

                    TElStringList msgList = null;
                    try 
                    {
                        if (useBuiltinEvaluator)
                        {
                            bev = new TElBuiltinExpressionEvaluator();
                            bev.setExpression(expr);
                        }
                        else 
                        {
                            // A plain mask is split on "|", so "*.txt|*.log" reaches
                            // collectDirectoryEntries as two entries in msgList.
                            TElStringTokenizer masktk = new TElStringTokenizer();
                            masktk.setDelimiters("|");
                            masktk.setSourceString(mask);
                            msgList = masktk.getAll();
                        }

                        if (!collectDirectoryEntries(directory, "", enc, msgList, recursive, names.FList))
                            result = 103426;
                        else 
                        {
                            if (bev != null)
                            {
                                // drop the entries for which the expression is false
                                for (int i = 0; i < names.getCount();)
                                {
                                    TElVFSEntryInformation nm = names.getItem(i);
                                    // The variables are cleared and rebound for each entry.
                                    // Created and modified times are converted from local time to
                                    // UTC to match CurrentTime.
                                    bev.getVariables().clear();
                                    bev.getVariables().add("CurrentTime", SBUtils.utcNow());
                                    bev.getVariables().add("FileName", nm.getName());
                                    bev.getVariables().add("FileSize", Long.valueOf(nm.getSize()));
                                    bev.getVariables().add("FileCTime", SBUtils.localTimeToUTCTime(nm.getDateCreated()));
                                    bev.getVariables().add("FileMTime", SBUtils.localTimeToUTCTime(nm.getDateModified()));

                                    boolean rbool = false;
                                    // The expression must evaluate to a Boolean; any other result
                                    // type makes this cast throw.
                                    rbool = (Boolean) ((Boolean) bev.getResultValue());

                                    if (!rbool)
                                        names.remove(i);
                                    else
                                        i++;
                                }
                            }
                        }
                    }
                    finally
                    {
                        // msgList exists only in plain-mask mode, so it is freed only then.
                        if (msgList != null)
                        {
                            Object[] os = {msgList};
                            SBUtils.freeAndNil(os);
                            msgList = (TElStringList) os[0];
                        }
                    }
                }
            }
        }
        finally
        {
            Object[] os = {bev};
            SBUtils.freeAndNil(os);
            bev = (TElBuiltinExpressionEvaluator) os[0];
        }
        
        return result;
    }
 
    public int fileGetTimes(String FileName, TElVFSFileTimes times)
    {
        int result = 0;
        TElVFSEntryInformation Info = new TElVFSEntryInformation();

        try
        {
            result = getEntryInformation(FileName, Info);

            // times is filled only on success; after a non-zero code its fields keep their
            // previous values.
            if (result == 0)
            {
                times.CreationTime = Info.getDateCreated();
                times.ModificationTime = Info.getDateModified();
                times.LastAccessTime = Info.getDateAccessed();
            }
        }
        finally
        {
            Object[] os = {Info};
            SBUtils.freeAndNil(os);
            Info = (TElVFSEntryInformation) os[0];
        }

        return result;
    }
 
    public int fileSetTimes(String FileName, java.util.Date CreationTime, java.util.Date ModificationTime,
         java.util.Date LastAccessTime)
    {
        int result = 0;
        TElVFSEntryInformation Info;
        Info = new TElVFSEntryInformation();

        try
        {
            Info.setDateCreated(CreationTime);
            Info.setDateModified(ModificationTime);
            Info.setDateAccessed(LastAccessTime);
            // 14: creation, modification and access dates
            result = setEntryInformation(FileName, Info, 14);
        }
        finally
        {
            Object[] os = {Info};
            SBUtils.freeAndNil(os);
            Info = (TElVFSEntryInformation) os[0];
        }

        return result;
    }

    public int fileCopy(String aOldName, String aNewName)
    {
        int Result = 0;
        TSBInteger Status;
        Status = new TSBInteger();
        byte[] Buffer;
        TElVFSOutputFileHandle fHandle= new TElVFSOutputFileHandle();
        int ReadBytes = 0;
        TElVFSOutputFileHandle NewHandle;
        Buffer = new byte[0];
        NewHandle = null;
        // flags 1: open the source for reading
        Result = fileOpen(aOldName, 1, TSBFileShareMode.ssmDenyWrite, fHandle);

        // If the source cannot be opened, its code is returned and nothing is closed. Past this
        // point, the finally closes the source whatever happens.
        if (Result == 0)
            try
            {
                NewHandle = new TElVFSOutputFileHandle();
                // flags 4: create the target
                Result = fileOpen(aNewName, 4, TSBFileShareMode.ssmDenyWrite, NewHandle);

                if (Result == 0)
                {
                    try
                    {
                        // 1 MB copy buffer
                        Buffer = (byte[]) system.fpc_setlength_dynarr_generic(Buffer, new byte[1048576], false, true);

                        do
                        {
                            // Reads up to 1 MB at a time. A non-zero Status from the read ends the
                            // copy with that code.
                            ReadBytes = fileRead(fHandle.Handle, Buffer, 0, 1048576, Status);
                            if (TSBInteger.not_equal(Status, 0))
                            {

                                Result = TSBInteger.assign(Status);
                                break;
                            }

                            int WrittenBytes;
                            WrittenBytes = 0;

                            // Nothing is written on a zero-byte read, which marks the end of the
                            // source.
                            if (ReadBytes > 0)
                                WrittenBytes = fileWrite(NewHandle.Handle, Buffer, 0, ReadBytes, Status);

                            // The copy stops at end of input or on a short write. A set Status
                            // takes precedence. A short write, such as 1048576 bytes read but
                            // 500000 written, gives 104448, and a clean end gives 0.
                            if (ReadBytes == 0 || ReadBytes > WrittenBytes)
                            {

                                if (TSBInteger.not_equal(Status, 0))
                                    Result = TSBInteger.assign(Status);
                                else if (ReadBytes > WrittenBytes)
                                    Result = 104448;
                                else
                                    Result = 0;

                                break;
                            }
                        }
                        while (true);
                    }
                    finally
                    {
                        // The target is closed before the source, including when a read or write
                        // fails.
                        fileClose(NewHandle.Handle);
                    }
                }
            }
            finally
            {
                fileClose(fHandle.Handle);
            }

        return Result;
    }
 
    public abstract int fileRead(TObject handle, byte[] buffer, int offset, int count, TSBInteger status);
 
    public abstract int fileWrite(TObject handle, byte[] buffer, int offset, int count, TSBInteger status);
 
    public abstract long fileSeek(TObject fHandle, long Offset, TSBFileSeekOrigin Origin);
 
    public abstract long fileGetPosition(TObject handle);
 
    public abstract long fileGetSize(TObject handle);
 
    public abstract void fileSetSize(TObject handle, long NewSize);
 
    /**
     * Only unregisters the handle; doCloseFile does the actual closing. A null handle, a handle
     * not in the list, or an inaccessible adapter leaves the list unchanged.
     */
    public void releaseHandle(TObject handle)
    {
        int index = 0;

        if (isAccessible())
        {
            if (handle != null)
            {
                FFileListLocker.waitToWrite();
                try 
                {
                    index = FOpenedFiles.indexOf(handle);
                    if (index >= 0)
                        FOpenedFiles.removeAt(index);
                }
                finally
                {
                    FFileListLocker.done();
                }
            }
        }
    }

    public final void fileClose(TObject handle)
    {
        // The handle is unregistered first, so closeAllFiles and Destroy stop seeing it even if
        // doCloseFile throws.
        releaseHandle(handle);
        doCloseFile(handle);
    }
 
    public abstract int doOpenFile(String name, int flags, TSBFileShareMode _shareMode, TElVFSOutputFileHandle obj);

    public abstract void doCloseFile(TObject handle);

    public abstract int getFileStream(String fileName, int flags,
        TSBFileShareMode shareMode, TElVFSOutputFileStream obj);

    public final int fileOpen(String name, int flags,
        TSBFileShareMode shareMode, TElVFSOutputFileHandle obj)
    {
        int result = 0;
        if (!isAccessible())
            result = 104536;
        // the file must exist unless flag 4 (create) is set
        else if (((flags & 4) != 4) && !fileExists(name))
            result = 103426;
        else
        {
            // Cleared so that only a handle set by this doOpenFile call gets registered.
            obj.Handle = null;
            result = doOpenFile(name, flags, shareMode, obj);

            // Any non-null handle is registered and the result is forced to 0, whatever code
            // doOpenFile returned. With no handle, doOpenFile's code is returned unchanged.
            if (obj.Handle != null)
            {
                FFileListLocker.waitToWrite();
                try
                {
                    FOpenedFiles.add_2(obj.Handle);
                }
                finally
                {
                    FFileListLocker.done();
                }
                result = 0;
            }
        }
        return result;
    }

	public abstract int fileDelete(String fileName);

    public abstract boolean fileExists(String fileName);

    public abstract int fileMove(String oldName, String newName);

    public void splitPath(String path, TElVFSSplitPath pSplit)
    {
        int i = (path == null ? 0 : path.length());

        // search backwards for the last separator; i is its 1-based position
        while (true)
        {
            if (i < 1)
            {
                i = 1;
                break;
            }

            if (path.charAt(i - 1) == FPathSeparator
                || (FPathSeparator2 != (char) 0 && path.charAt(i - 1) == FPathSeparator2))
            {
                pSplit.PathSeparator = path.charAt(i - 1);
                break;
            }

            i--;
        }

        // i is 1 both when the only separator is the first character and when there is none. Both
        // cases take the else branch, so FileName is the whole path; only PathSeparator, which is
        // assigned just when a separator is found, tells them apart.
        if (i != 1)
        {
            // In "/a/b.txt" the last separator is at position 3, so DirName is the first 2
            // characters, "/a", and FileName is everything after the separator, "b.txt".
            pSplit.DirName = SBStrUtils.stringSubstring(path, 1, i - 1);
            pSplit.FileName = SBStrUtils.stringSubstring(path, i + 1);
        }
        else
        {
            pSplit.DirName = "";
            pSplit.FileName = path;
        }
    }

    public abstract String getFullPath(String APath);

}
