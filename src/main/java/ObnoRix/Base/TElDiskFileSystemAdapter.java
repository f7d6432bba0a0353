/*
 * Maps virtual file system operations onto the local disk through java.io.File and
 * TElDiskFileStream. Most path-taking methods first pass the name through adjustPath. adjustPath
 * prefixes it with the base path, or with the working directory when no base path is set and the
 * path is relative. Handles are TElDiskFileStream objects created in doOpenFile, and the read,
 * write, seek and size methods act only on TElFileStream instances. Failures mostly become integer
 * error codes unless SBUtils.defaultExceptionHandler asks for a rethrow. Tag operations go to the
 * three event fields and return an error code when no handler is set.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;

public class TElDiskFileSystemAdapter extends TElCustomFileSystemAdapter 
{
	/**
	 * Tag handlers; each runs only when its method code is set, and the setters copy into these
	 * objects rather than replacing them.
	 */
	protected TElVFSWriteFileTagEvent FOnWriteFileTag  = new TElVFSWriteFileTagEvent();
	protected TElVFSReadFileTagEvent FOnReadFileTag  = new TElVFSReadFileTagEvent();
	protected TElVFSDeleteFileTagEvent FOnDeleteFileTag  = new TElVFSDeleteFileTagEvent();
	
	static {
	fpc_init_typed_consts_helper();
	};
	
	public static void fpc_init_typed_consts_helper(){
	};
	
	/**
	 * Chooses the prefix for a name: the base path when one is set. Otherwise a relative name gets
	 * the working directory, and an absolute name gets the empty base path.
	 */
	@Override
	public String adjustPath(String path) {
		String basePath = this.getBasePath();
		String BasePath1 = "";
		String BasePath2 = "";
	if (( ((basePath) == null) ? 0 : (basePath).length() ) != 0 || isAbsolutePath(path)) {
		BasePath1 = this.getBasePath(); 
	} else {
		try {
			// System.getProperty can throw a SecurityException, which the catch below turns into
			// the root directory.
			BasePath1 = System.getProperty("user.dir");
		} catch (Throwable exceptionVariable) { 
			BasePath1 = "/";
			// Default using "/" as the base dir of the system. 
		}
	}
	BasePath2 = this.getBasePath(); 
	// The flag tells joinPaths whether a base path is configured; it is false in the
	// working-directory case.
	return joinPaths(BasePath1, path, ( ((BasePath2) == null) ? 0 : (BasePath2).length() ) > 0);
	};
	
	/**
	 * Builds a new adapter with the same base path, case sensitivity, separators and tag handlers;
	 * the handlers pass through the setters into the clone's own event fields.
	 */
	@Override
	public Object clone() {
	TElDiskFileSystemAdapter S = null;
	S = new TElDiskFileSystemAdapter();
	S.setBasePath(FBasePath);
	S.setCaseSensitive(FCaseSensitive);
	S.setPathSeparator(FPathSeparator);
	S.setPathSeparator2(FPathSeparator2);
	S.setOnWriteFileTag(FOnWriteFileTag);
	S.setOnReadFileTag(FOnReadFileTag);
	S.setOnDeleteFileTag(FOnDeleteFileTag);
	return S;
	};
	
	/**
	 * Adds one entry per file matched by the mask, or by each listed mask, naming each relative to
	 * relativePath, then recurses into subdirectories on request. Listing errors are caught per
	 * mask, so the remaining masks still run.
	 */
	@Override
	public boolean collectDirectoryEntries(String path, String relativePath, String mask, TElStringList masks, boolean scanSubdirectories, ArrayList entryList) {
	boolean Result = true;
		TElVFSEntryInformation info = null;
		java.io.File F = null;
		String i = "";
		java.io.File[] dfiles = null;
		int singleMask = 0;
		String currentMask = "";
		int maskIndex = 0;
		int lastMask = 0;
		int fileIndex = 0;
		int lastFile = 0;
		singleMask = (!(SBStrUtils.stringIsEmpty(mask)) ? 1 : 0);
		// a non-empty mask is applied once, otherwise every mask of the list is tried
		if (singleMask != 0) {
			// With a single mask the filter gets this fixed pattern together with the mask itself.
			currentMask = "*.*";
			lastMask = 0;
		} else {
			currentMask = "";
			// An empty list gives lastMask -1, so no files are collected, though subdirectories
			// may still be scanned.
			lastMask = masks.getCount() - 1;
		}
		F = new java.io.File(path);
		maskIndex = -1;
		if (lastMask >= 0) {
			do {
				maskIndex = maskIndex + 1;
				if (singleMask == 0) {
					currentMask = masks.getString(maskIndex);
				} 
	try {
		// listFiles returns null when the path is not a readable directory, which yields lastFile
		// -1 and no entries.
		dfiles = F.listFiles(new TElFilenameFilter(currentMask, mask));
		Result = true;
		lastFile = 0;
		if (dfiles != null) {
			lastFile = dfiles.length;
		} 
		lastFile = lastFile - 1;
		if (lastFile >= 0) {
			fileIndex = -1;
			do {
				fileIndex = fileIndex + 1;
				info = new TElVFSEntryInformation();
				copyEntryInfo(dfiles[fileIndex], info);
				entryList.add_2(info);
				// Names use the adapter's separator, e.g. relativePath "docs" and file "a.txt"
				// give "docs" + separator + "a.txt".
				if (!SBStrUtils.stringIsEmpty(relativePath)) {
					info.setFullName(relativePath + getPathSeparator() + info.getName());
				} else { 
					info.setFullName(info.getName());
				}
			} while (!(fileIndex == lastFile));
		}
	} catch (Exception e) {
		// The handler decides whether the exception propagates; otherwise this mask pass reports
		// false.
		if (SBUtils.defaultExceptionHandler(e)) throw e;
		Result = false; 
	}
			} while (!(maskIndex == lastMask));
		}
	if (scanSubdirectories) {
		// TElFileFilter picks the entries to descend into. Each recursion extends both the disk
		// path and relativePath by the entry's name and keeps scanning deeper levels.
		dfiles = F.listFiles(new TElFileFilter());
		lastFile = 0;
		if (dfiles != null) {
			lastFile = dfiles.length;
		} 
		lastFile = lastFile - 1;
		if (lastFile >= 0) {
			i = "";
			fileIndex = -1;
			do {
				fileIndex = fileIndex + 1;
				if (!SBStrUtils.stringIsEmpty(relativePath)) {
					i = relativePath + getPathSeparator() + dfiles[fileIndex].getName();
				} else { 
					i = dfiles[fileIndex].getName();
				}
				collectDirectoryEntries(String.valueOf(path) + String.valueOf(getPathSeparator()) + String.valueOf(dfiles[fileIndex].getName()), i, mask, masks, true, entryList);
			} while (!(fileIndex == lastFile));
		}
	} 
	return Result;
	};
	
	/**
	 * java.io.File exposes only the last-modified time, so access and creation dates are set to
	 * the epoch, and access mode and owner are left blank. For a missing file, length and
	 * lastModified return 0 instead of throwing.
	 */
	public final void copyEntryInfo(java.io.File file, TElVFSEntryInformation info) {
		info.setName(file.getName());
		info.setSize(file.length());
	if (!file.isDirectory()) {
		info.setFileType(TSBFileType.sftFile);
	} else 
		info.setFileType(TSBFileType.sftDirectory);
		info.setDateAccessed(new Date(0));
		info.setDateCreated(new Date(0));
		info.setDateModified(new Date(file.lastModified()));
		info.setAccessMode(0);
		info.setOwnerName("");
	};
	
	/**
	 * Without an assigned handler the result is 103474; otherwise the handler writes its status
	 * into Result.
	 */
	@Override
	public TSBInteger deleteFileTag(String path, String name) {
	TSBInteger Result = new TSBInteger();
		if (FOnDeleteFileTag.method.code == null) {
			TSBInteger.assign(103474).fpcDeepCopy(Result);
		} else { 
			FOnDeleteFileTag.invoke(this, path, name, Result);
		}
	return Result;
	};
	
	/**
	 * isDirectory is already false for a missing path, so this is true exactly for existing
	 * directories.
	 */
	@Override
	public boolean directoryExists(String dirname) {
	boolean Result = false;
		java.io.File f = new java.io.File(adjustPath(dirname));
	if (f.isDirectory()) {
		Result = f.exists();
	} else 
		Result = false;
	return Result;
	};
	
	/**
	 * Creates the directory and any missing parents, returning 0 if it already exists. For "a/b/c"
	 * with only "a" present, the recursion makes "a/b" first and then "a/b/c", because mkdir
	 * creates one level only.
	 */
	@Override
	public int directoryMake(String dirname) {
	int Result = 0;
		String ccdirname = "";
		String parentDir = "";
	// An empty or null name returns 103427 at once.
	if (( ((dirname) == null) ? 0 : (dirname).length() ) == 0) {
		return 103427;
	} 
	try {
		// When the name ends with the primary separator, or with the secondary one if that is set,
		// a shortened copy is used for the existence check and the parent split.
		if (getPathSeparator() == dirname.charAt(dirname.length() - 1) || getPathSeparator2() != 0 && getPathSeparator2() == dirname.charAt(dirname.length() - 1)) {
			ccdirname = SBStrUtils.stringSubstring(dirname, 1, dirname.length() - 1);
		} else { 
			ccdirname = dirname;
		}
		if (directoryExists(ccdirname)) {
			Result = 0;
		} else {
			try {
				TElVFSSplitPath pathInfo = new TElVFSSplitPath();
				splitPath(ccdirname, pathInfo);
				parentDir = pathInfo.DirName;
				Object[] os = {pathInfo};
				SBUtils.freeAndNil(os);
				if (!directoryExists(parentDir)) {
					// The parent's result is not checked; a failure there surfaces as mkdir
					// failing below.
					directoryMake(parentDir);
				} 
			} finally {
				String[] ss = {parentDir};
				SBUtils.releaseString(ss);
			}
				ccdirname = adjustPath(dirname);
	try {
				java.io.File f = new java.io.File(ccdirname);
				// mkdir returning false, for example when the parent is still missing, maps to
				// 103429.
				Result = f.mkdir() ? 0 : 103429;
			} catch (Exception e) {
				if (SBUtils.defaultExceptionHandler(e)) throw e;
				Result = 103429;
			}
		} 
	} finally {
		String[] ss = {ccdirname};
		SBUtils.releaseString(ss);
	}
		return Result;
	};
	
	/**
	 * directoryExists adjusts the raw name itself, so it receives dirname. A missing directory
	 * gives 103427, and java.io.File.delete fails on a non-empty directory, giving 103429.
	 */
	@Override
	public int directoryRemove(String dirname) {
	int Result = 0;
		String adjusted = adjustPath(dirname);
	if (!directoryExists(dirname)) {
		Result = 103427;
	} else {
	try {
			java.io.File f = new java.io.File(adjusted);
			Result = f.delete() ? 0 : 103429;
		} catch (Exception e) {
			if (SBUtils.defaultExceptionHandler(e)) throw e;
			Result = 103429;
		}
	}
	return Result;
	};
	
	@Override
	public void doCloseFile(TObject handle) {
	if (handle != null) {
			Object[] os = {handle};
			SBUtils.freeAndNil(os);
	} 
	};
	
	/**
	 * Opens a TElDiskFileStream on the adjusted path into outputHandle, returning 0, or 103429
	 * with details in FOpenFileFailureMessage. Mode bit 4, or bit 2 with or without 1, gives "rw";
	 * bit 1 alone gives "r"; none of them leaves the access mode empty.
	 */
	@Override
	public int doOpenFile(String filename, int mode, TSBFileShareMode shareMode, TElVFSOutputFileHandle outputHandle) {
	int Result = 0;
		String adjusted = "";
		String accessMode = "";
		boolean sm = true;
		accessMode = "";
		// Cleared first so the message describes only this attempt.
		FOpenFileFailureMessage = "";
		adjusted = adjustPath(filename);
	if ((mode & 4) != 0) {
		accessMode = "rw";
	} else if ((mode & 1) != 0 && (mode & 2) == 0) {
		accessMode = "r";
	} else if ((mode & 1) == 0 && (mode & 2) != 0 || (mode & 1) != 0 && (mode & 2) != 0) {
		accessMode = "rw";
	} 
	sm = true;
	// Share modes with ordinals 0 to 2 pass false to the stream; any other ordinal passes true.
	switch (shareMode.fpcOrdinal()) { 
	case 0 :
	case 1 :
	case 2 : { 
		sm = false;
	break; }
	}
	Result = 0;
	outputHandle.Handle = null ;
	try {
		outputHandle.Handle = new TElDiskFileStream(adjusted, accessMode, sm);
		((TElDiskFileStream) outputHandle.Handle).FAdapter = this;
	} catch (Exception e) {
		if (SBUtils.defaultExceptionHandler(e)) throw e;
		FOpenFileFailureMessage = String.valueOf(String.valueOf(FOpenFileFailureMessage)) + String.valueOf(e.getMessage()) + String.valueOf(", Path: ") + String.valueOf(adjusted);
		Result = 103429;
	}
	// Bit 16 or 4 truncates the file and bit 8 moves to its end; e.g. mode 9 opens "r" and seeks
	// to the end. After a failed open the handle is null, and both calls skip it through their
	// instanceof checks.
	if ((mode & 16) != 0 || (mode & 4) != 0) {
		fileSetSize(outputHandle.Handle, 0);
	} else if ((mode & 8) != 0) { 
		fileSeek(outputHandle.Handle, 0, TSBFileSeekOrigin.sfsoEnd);
	} 
	return Result;
	};
	
	/**
	 * fileExists is false for directories, so a directory name gives 103426 instead of being
	 * deleted.
	 */
	@Override
	public int fileDelete(String file) {
	int Result = 0;
		String adjusted = adjustPath(file);
	if (!fileExists(file)) {
		Result = 103426;
	} else {
	try {
			java.io.File f = new java.io.File(adjusted);
			Result = f.delete() ? 0 : 103429;
		} catch (Exception e) {
			if (SBUtils.defaultExceptionHandler(e)) throw e;
			Result = 103429;
		}
	}
	return Result;
	};
	
	@Override
	public boolean fileExists(String file) {
	boolean Result = false;
		java.io.File f = new java.io.File(adjustPath(file));
		Result = !f.isDirectory() && f.exists();
	return Result;
	};
	
	/**
	 * Any handle that is not a TElFileStream yields all bits set, -1 as a signed long; fileGetSize
	 * does the same.
	 */
	@Override
	public long fileGetPosition(TObject handle) {
	long Result = 0;
		if (!(handle instanceof TElFileStream)) {
		Result = 0xFFFFFFFFFFFFFFFFL;
	} else { 
		Result = ((TElFileStream) handle).getPosition();
	}
	return Result;
	};
	
	@Override
	public long fileGetSize(TObject handle) {
	long Result = 0;
		if (!(handle instanceof TElFileStream)) {
		Result = 0xFFFFFFFFFFFFFFFFL;
	} else { 
		Result = ((TElFileStream) handle).getLength();
	}
	return Result;
	};
	
	/**
	 * Returns 104536 when isAccessible is false. Only the modification time comes from
	 * java.io.File, passed through localTimeToUTCTime; creation and access times are the epoch. A
	 * missing file has lastModified 0 and still returns 0.
	 */
	@Override
	public int fileGetTimes(String fileName, TElVFSFileTimes times) {
	int Result = 0;
		String cfileName = "";
		if (!isAccessible()) {
		return 104536;
	} 
		cfileName = adjustPath(fileName);
	try {
		times.CreationTime = new Date(0);
		times.LastAccessTime = new Date(0);
		times.ModificationTime = SBUtils.localTimeToUTCTime(new Date((new java.io.File(cfileName)).lastModified()));
		Result = 0;
	} catch (Exception e) {
		if (SBUtils.defaultExceptionHandler(e)) throw e;
		Result = 103429;
	}
		return Result;
	};
	
	@Override
	public int fileMove(String oldName, String newName) {
	int Result = 0;
	try {
		Result = (new java.io.File(adjustPath(oldName))).renameTo(new java.io.File(adjustPath(newName))) ? 0 : 103429;
	} catch (Exception e) {
		if (SBUtils.defaultExceptionHandler(e)) throw e;
		Result = 103429;
	}
	return Result;
	};
	
	/**
	 * error is reset to 0 first. A non-stream handle or a caught exception sets 103454 and returns
	 * 0 bytes; otherwise the stream's read count is returned.
	 */
	@Override
	public int fileRead(TObject handle, byte[] buffer, int offset, int bufferLen, TSBInteger error) {
	int Result = 0;
		Result = 0;
		TSBInteger.assign(0).fpcDeepCopy(error);
	try {
		if (!(handle instanceof TElFileStream)) {
			TSBInteger.assign(103454).fpcDeepCopy(error);
		} else { 
			Result = ((TElFileStream) handle).read(buffer, offset, bufferLen);
		}
	} catch (Exception e) {
		if (SBUtils.defaultExceptionHandler(e)) throw e;
		TSBInteger.assign(103454).fpcDeepCopy(error);
	}
	return Result;
	};
	
	/**
	 * Maps the origin by ordinal (0 beginning, 1 current, 2 end) and returns the new position. A
	 * non-stream handle or a swallowed exception returns -1.
	 */
	@Override
	public long fileSeek(TObject handle, long offset, TSBFileSeekOrigin origin) {
	long Result = 0;
		TSBSeekOrigin so = TSBSeekOrigin.soFromBeginning;
		Result = 0xFFFFFFFFFFFFFFFFL;
	try {
		if (handle instanceof TElFileStream) {
			switch (origin.fpcOrdinal()) { 
			case 0 : { 
				so = TSBSeekOrigin.soFromBeginning;
			break; }
			case 1 : { 
				so = TSBSeekOrigin.soFromCurrent;
			break; }
			case 2 : { 
				so = TSBSeekOrigin.soFromEnd;
			break; }
			}
			Result = ((TElFileStream) handle).seek(offset, so);
		} 
	} catch (Exception e) {
		if (SBUtils.defaultExceptionHandler(e)) throw e;
	}
	return Result;
	};
	
	@Override
	public void fileSetSize(TObject handle, long newSize) {
	try {
		if (handle instanceof TElFileStream) {
			// The position is pulled back first so it never stays past the new length; e.g.
			// position 500 with new size 0 leaves both at 0.
			if (((TElFileStream) handle).getPosition() > newSize) {
				((TElFileStream) handle).setPosition(newSize);
			} 
			((TElFileStream) handle).setLength((long) newSize);
		} 
	} catch (Exception e) {
		if (SBUtils.defaultExceptionHandler(e)) throw e;
	}
	};
	
	/**
	 * Because the stream's write returns nothing, success reports the whole bufferLen. A
	 * non-stream handle or a caught failure sets 103455 and returns 0.
	 */
	@Override
	public int fileWrite(TObject handle, byte[] buffer, int offset, int bufferLen, TSBInteger error) {
	int Result = 0;
		Result = 0;
		TSBInteger.assign(0).fpcDeepCopy(error);
	try {
		if (!(handle instanceof TElFileStream)) {
			TSBInteger.assign(103455).fpcDeepCopy(error);
		} else {
	try {
			((TElFileStream) handle).write(buffer, offset, bufferLen);
			Result = bufferLen;
		} catch (Exception e) {
			if (SBUtils.defaultExceptionHandler(e)) throw e;
			TSBInteger.assign(103455).fpcDeepCopy(error);
			Result = 0;
		}
		}
	} catch (Exception e) {
		if (SBUtils.defaultExceptionHandler(e)) throw e;
		TSBInteger.assign(103455).fpcDeepCopy(error);
	}
	return Result;
	};
	
	/**
	 * Returns 104448 only if copyEntryInfo throws; a missing file still succeeds, with size 0 and
	 * an epoch modification date.
	 */
	@Override
	public int getEntryInformation(String name, TElVFSEntryInformation info) {
	int Result = 0;
	try {
		copyEntryInfo(new java.io.File(adjustPath(name)), info);
		Result = 0;
	} catch (Exception e) {
		if (SBUtils.defaultExceptionHandler(e)) throw e;
		Result = 104448;
	}
	return Result;
	};
	
	/**
	 * Opens through fileOpen and exposes the handle as a TElDiskFileStream; any nonzero code
	 * leaves outputStream.Stream null.
	 */
	@Override
	public int getFileStream(String fileName, int openMode, TSBFileShareMode sm, TElVFSOutputFileStream outputStream) {
	int Result = 0;
		TElVFSOutputFileHandle fh = new TElVFSOutputFileHandle();
		Result = fileOpen(fileName, openMode, sm, fh);
	if (Result == 0) {
		if (fh.Handle != null) {
			outputStream.Stream = (TElDiskFileStream) fh.Handle;
		} else { 
			outputStream.Stream = null ;
		}
	} else { 
		outputStream.Stream = null ;
	}
	return Result;
	};
	
	/**
	 * Ignores the base path and passes the name straight to SBStrUtils.expandFileName.
	 */
	@Override
	public String getFullPath(String relativePath) {
	String Result = "";
		Result = SBStrUtils.expandFileName(relativePath);
	return Result;
	};
	
	/**
	 * Returns a new event object filled by fpcDeepCopy, not the field itself; use the setter to
	 * change the handler.
	 */
	public TElVFSDeleteFileTagEvent getOnDeleteFileTag() {
	TElVFSDeleteFileTagEvent Result = new TElVFSDeleteFileTagEvent();
		FOnDeleteFileTag.fpcDeepCopy(Result);
	return Result;
	};
	
	public TElVFSReadFileTagEvent getOnReadFileTag() {
	TElVFSReadFileTagEvent Result = new TElVFSReadFileTagEvent();
		FOnReadFileTag.fpcDeepCopy(Result);
	return Result;
	};
	
	public TElVFSWriteFileTagEvent getOnWriteFileTag() {
	TElVFSWriteFileTagEvent Result = new TElVFSWriteFileTagEvent();
		FOnWriteFileTag.fpcDeepCopy(Result);
	return Result;
	};
	
	/**
	 * Without an assigned read handler the result is 103474; otherwise the handler fills tagValue
	 * and Result.
	 */
	@Override
	public TSBInteger readFileTag(String fileName, String tagName, TSBString tagValue) {
	TSBInteger Result = new TSBInteger();
		if (FOnReadFileTag.method.code == null) {
			TSBInteger.assign(103474).fpcDeepCopy(Result);
		} else { 
			FOnReadFileTag.invoke(this, fileName, tagName, tagValue, Result);
		}
	return Result;
	};
	
	@Override
	public void releaseHandle(TObject handle) {
		super.releaseHandle(handle);
	};
	
	/**
	 * Only bit 2 of attr acts, setting the modification time; bits 4 and 8 are accepted but do
	 * nothing. Bit 1 without 2, 4 or 8 returns 103474. For example, attr 3 sets the time and
	 * returns 0, while attr 1 returns 103474.
	 */
	@Override
	public int setEntryInformation(String name, TElVFSEntryInformation info, int attr) {
	int Result = 0;
		String adjusted = "";
		adjusted = adjustPath(name);
		Result = 0;
	if ((attr & 14) != 0) {
	try {
		if ((attr & 2) != 0) {
			(new java.io.File(adjusted)).setLastModified(info.getDateModified().getTime());
		} 
	} catch (Exception e) {
		if (SBUtils.defaultExceptionHandler(e)) throw e;
		Result = 103429;
	}
	} else if ((attr & 1) != 0) {
		Result = 103474;
	} 
	return Result;
	};
	
	/**
	 * Fills the existing event object through fpcDeepCopy instead of replacing the field; the
	 * other two setters do the same.
	 */
	public void setOnDeleteFileTag(TElVFSDeleteFileTagEvent value) {
		value.fpcDeepCopy(FOnDeleteFileTag);
	};
	
	public void setOnReadFileTag(TElVFSReadFileTagEvent value) {
		value.fpcDeepCopy(FOnReadFileTag);
	};
	
	public void setOnWriteFileTag(TElVFSWriteFileTagEvent value) {
		value.fpcDeepCopy(FOnWriteFileTag);
	};
	
	/**
	 * Same pattern as readFileTag: 103474 without a handler, otherwise the handler's status.
	 */
	@Override
	public TSBInteger writeFileTag(String fileName, String tagName, String tagValue) {
	TSBInteger Result = new TSBInteger();
		if (FOnWriteFileTag.method.code == null) {
			TSBInteger.assign(103474).fpcDeepCopy(Result);
		} else { 
			FOnWriteFileTag.invoke(this, fileName, tagName, tagValue, Result);
		}
	return Result;
	};
	
}
