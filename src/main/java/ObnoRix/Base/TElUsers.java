/*
 * Keeps an in-memory list of user objects behind one shared read/write lock and saves it to a
 * password-protected file or stream. addUser, deleteUser, clear, lockUser and loadFromStream take
 * the write side of FAccess. findUser, getCount, getUser, saveToStream and lock take the read
 * side. Saving writes a header int, a random 5-byte salt and a record count, then each user's data
 * as a length followed by RC4-encrypted bytes, keyed from the password and salt. Loading reads the
 * same layout back and needs an OnCreateNewUser handler to build each user.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElUsers extends TSBBaseObject {
	/**
	 * Users added through addUser get FOwner set to this collection; clear and deleteUser free the
	 * users they remove.
	 */
	protected ArrayList/* of TElCustomUser */ FList;
	protected TElSharedResource FAccess;
	protected boolean FAutoSave;
	/**
	 * Factory used by doCreateNewUser while loading; no method is bound at first, so loading fails
	 * until one is set.
	 */
	protected TSBOnCreateNewUserEvent FOnCreateNewUser = new TSBOnCreateNewUserEvent();
	protected String FFilePassword;
	protected String FFileName;
	/**
	 * Four-byte scratch buffer shared by streamReadInt and streamWriteInt, allocated on first use.
	 */
	protected byte[] FIntBuffer;
	
	public TElUsers() {
		FAccess = new TElSharedResource();
		FList = new ArrayList();
		// FFilePassword stays null until set, so the parameterless load and save throw once they
		// reach loadFromStream or saveToStream.
		FFileName = "Users.dat"; //$NON-NLS-1$
	}
	
	public void Destroy() {
		// clear takes FAccess, so it must run before the lock object is freed below.
		clear();
		Object[] objarr0 = {FList};
		SBUtils.freeAndNil(objarr0);
		FList = (ArrayList)objarr0[0];
		Object[] objarr1 = {FAccess};
		SBUtils.freeAndNil(objarr1);
		FAccess = (TElSharedResource)objarr1[0];
		super.Destroy();
	}
	
	public final void addUser(TElCustomUser  user) {
		FAccess.waitToWrite();
		try {
			for (int i = 0, ubound = FList.getCount() - 1; i <= ubound; i++) {
				// A name matching an existing user throws before FOwner is set, which leaves both
				// the list and the user unchanged.
				if (SBStrUtils.stringEquals(((TElCustomUser)FList.getItem(i)).getName(), user.getName(), true)) {
					throw new EElUserStorageError("User already exists"); //$NON-NLS-1$
				}
			}
			
			user.FOwner = this;
			FList.add(user);
		} finally {
			FAccess.done();
		}
	}
	
	public final void clear() {
		FAccess.waitToWrite();
		try {
			// Users are freed before the list is emptied, so references obtained from getUser or
			// findUser must not be used after a clear.
			for (int i = 0, ubound = FList.getCount() - 1; i <= ubound; i++) {
				((TElCustomUser)FList.getItem(i)).Free();
			}
			
			FList.clear();
		} finally {
			FAccess.done();
		}
	}
	
	public final void decryptBlob(TRC4Context  context, byte[]  source, byte[][] destination, int size) {
		// Destination only grows and is never shrunk, so callers must treat size, not the array
		// length, as the valid count.
		if ((destination[0]!=null? destination[0].length: 0) < size) {
			destination[0] = (byte[])system.fpc_setlength_dynarr_generic(destination[0], new byte[size], false, true);
		}
		
		SBRC4.decrypt(context, source, destination, size);
	}
	
	public final void deleteUser(String  name) {
		FAccess.waitToWrite();
		try {
			for (int i = 0, ubound = FList.getCount() - 1; i <= ubound; i++) {
				// Only the first match is freed and removed; returning still passes through
				// finally, so the lock is released. An unknown name changes nothing.
				if (SBStrUtils.stringEquals(((TElCustomUser)FList.getItem(i)).getName(), name, true)) {
					((TElCustomUser)FList.getItem(i)).Free();
					FList.removeAt(i);
					return;
				}
			}
		} finally {
			FAccess.done();
		}
	}
	
	public final byte[] deriveKey(String password, byte[]  salt) {
		TMessageDigest160 digest = null;
		byte[] key = null;
		
		digest = new TMessageDigest160();
		// The hash input is the password's UTF-8 bytes followed by the salt; a 3-byte password and
		// the 5-byte salt give 8 bytes.
		SBSHA.hashSHA1(SBUtils.sbConcatArrays(SBStrUtils.strToUTF8(password), salt)).fpcDeepCopy(digest);
		
		key = (byte[])system.fpc_setlength_dynarr_generic(key, new byte[16], false, true);
		// Keeps the first 16 of the 20 SHA-1 digest bytes as the key.
		SBUtils.sbMove(SBUtils.digestToByteArray160(digest), 0, key, 0, (key!=null? key.length: 0));
		
		return key;
	}
	
	public TElCustomUser  doCreateNewUser() {
		TElCustomUser  result = null;
		
		// With no handler bound, loading cannot build users, so this throws instead of returning
		// null.
		if (FOnCreateNewUser.method.code == null) {
			throw new EElUserStorageError("Can not create new user. Use OnCreateNewUser to create proper user class"); //$NON-NLS-1$
		} else {
			result = FOnCreateNewUser.invoke();
		}
		
		return result;
	}
	
	public final void encryptBlob(TRC4Context  context, byte[]  source, byte[][] destination, int size) {
		if ((destination[0]!=null? destination[0].length: 0) < size) {
			destination[0] = (byte[])system.fpc_setlength_dynarr_generic(destination[0], new byte[size], false, true);
		}
		
		SBRC4.encrypt(context, source, destination, size);
	}
	
	public final TElCustomUser  findUser(String  name) {
		FAccess.waitToRead();
		try {
			// Returns the live list element; the read lock covers only the search, not later use
			// of the result.
			for (int i = 0, ubound = FList.getCount() - 1; i <= ubound; i++) {
				if (SBStrUtils.stringEquals(((TElCustomUser)FList.getItem(i)).getName(), name, true)) {
					return (TElCustomUser)FList.getItem(i);
				}
			}
			
			return null;
		} finally {
			FAccess.done();
		}
	}
	
	public final int getCount() {
		FAccess.waitToRead();
		try {
			return FList.getCount();
		} finally {
			FAccess.done();
		}
	}
	
	public String getFileName() {
		return FFileName;
	}
	
	public String getFilePassword() {
		return FFilePassword;
	}
	
	public TSBOnCreateNewUserEvent getOnCreateNewUser() {
		TSBOnCreateNewUserEvent result = new TSBOnCreateNewUserEvent();
		FOnCreateNewUser.fpcDeepCopy(result);
		return result;
	}
	
	public final TElCustomUser  getUser(int index) {
		FAccess.waitToRead();
		try {
			return (TElCustomUser)FList.getItem(index);
		} finally {
			FAccess.done();
		}
	}
	
	public final TElCustomUser  getUsers(int index) {
		return getUser(index);
	}
	
	public final boolean isValidPassword(String  name, String  password) {
		TElCustomUser  user = null;
		user = null;
		// Holds the read side across the lookup and the password check; a missing user and a wrong
		// password both give false.
		lock();
		try {
			user = findUser(name);
			if (user != null && user.isValidPassword(password)) {
				return true;
			} else {
				return false;
			}
		} finally {
			unlock();
		}
	}
	
	public final void load() {
		load(getFileName(), getFilePassword());
	}
	
	public final void load(String  filename, String  password) {
		TElFileStream filestream = null;
		
		// A missing file is not an error: nothing is read and the current list is kept.
		if (SBUtils.fileExists(filename)) {
			filestream = new TElFileStream(filename, "r", false); //$NON-NLS-1$
			try {
				loadFromStream(filestream, password);
			} finally {
				Object[] objarr0 = {filestream};
				SBUtils.freeAndNil(objarr0);
				filestream = (TElFileStream)objarr0[0];
			}
		}
	}
	
	public final void loadFromStream(TElStream  strm) {
		loadFromStream(strm, getFilePassword());
	}
	
	public final void loadFromStream(TElStream  strm, String  password) {
		TRC4Context context = new TRC4Context();
		byte[] blob = new byte[0];
		byte[] utf8 = new byte[0];
		byte[] salt = new byte[0];
		TElCustomUser  user = null;
		int packetsize = 0;
		int ver = 0;
		user = null;
		if ((password==null? 0: password.length()) == 0) {
			throw new EElUserStorageError("Can not load users data. FilePassword not set"); //$NON-NLS-1$
		}
		
		ver = streamReadInt(strm);
		// The header is checked before the write lock and clear, so a wrong file throws with the
		// existing users still in place.
		if (ver != 131330305) {
			throw new EElUserStorageError("Invalid users file"); //$NON-NLS-1$
		}
		
		FAccess.waitToWrite();
		try {
			// From here the old users are gone; an error later in the loop leaves only the records
			// read so far.
			clear();
			blob = (byte[])system.fpc_setlength_dynarr_generic(blob, new byte[1024], false, true);
			salt = (byte[])system.fpc_setlength_dynarr_generic(salt, new byte[5], false, true);
			byte[][] arr0 = new byte[1][];system.fpc_initialize_array_dynarr(arr0, 0);arr0[0] = salt;
			SBStreams.streamRead(strm, arr0, 0, 5);
			salt = arr0[0];
			// One context is initialized once and used for every record in file order, the same
			// order saveToStream encrypted them in.
			SBRC4.initialize(context, deriveKey(password, salt));
			
			for (int i = 0, ubound = streamReadInt(strm) - 1; i <= ubound; i++) {
				packetsize = streamReadInt(strm);
				// blob starts at 1024 bytes and only grows; a 1500-byte packet resizes it to 1500,
				// and later smaller packets reuse it.
				if ((blob!=null? blob.length: 0) < packetsize) {
					blob = (byte[])system.fpc_setlength_dynarr_generic(blob, new byte[packetsize], false, true);
				}
				
				byte[][] arr1 = new byte[1][];system.fpc_initialize_array_dynarr(arr1, 0);arr1[0] = blob;				SBStreams.streamRead(strm, arr1, 0, packetsize);
				blob = arr1[0];
				user = doCreateNewUser();
				byte[][] arr2 = new byte[1][];system.fpc_initialize_array_dynarr(arr2, 0);arr2[0] = utf8;				decryptBlob(context, blob, arr2, packetsize);
				utf8 = arr2[0];
				// utf8 may be longer than this record after a larger earlier one, so setData is
				// given packetsize as the valid length.
				user.setData(utf8, packetsize);
				// Added directly, not through addUser, so loaded users skip the duplicate-name
				// check and FOwner is not set here.
				FList.add(user);
			}
		} finally {
			FAccess.done();
		}
	}
	
	/**
	 * Each call must be paired with unlock, which releases through the same done call the other
	 * methods use.
	 */
	public final void lock() {
		FAccess.waitToRead();
	}
	
	public final void lockUser(TElCustomUser  user) {
		// Detaches the user without freeing it; unlockUser re-adds it through addUser, which
		// throws if that name was added in the meantime.
		FAccess.waitToWrite();
		try {
			FList.remove(user);
			user.FOwner = null;
		} finally {
			FAccess.done();
		}
	}
	
	public final void save() {
		save(getFileName(), getFilePassword());
	}
	
	public final void save(String  filename, String  password) {
		TElFileStream filestream = null;
		
		filestream = new TElFileStream(filename, "rw", false); //$NON-NLS-1$
		try {
			saveToStream(filestream, password);
		} finally {
			Object[] objarr0 = {filestream};
			SBUtils.freeAndNil(objarr0);
			filestream = (TElFileStream)objarr0[0];
		}
	}
	
	public final void saveToStream(TElStream  strm) {
		saveToStream(strm, getFilePassword());
	}
	
	public final void saveToStream(TElStream  strm, String  password) {
		TRC4Context  context = new TRC4Context();
		byte[] encrblob = new byte[0];
		byte[] utf8 = new byte[0];
		byte[] salt = new byte[0];
		int utf8length = 0;
		if ((password==null? 0: password.length()) == 0) {
			throw new EElUserStorageError("Can not save users data. FilePassword not set"); //$NON-NLS-1$
		}
		
		salt = (byte[])system.fpc_setlength_dynarr_generic(salt, new byte[5], false, true);
		// A fresh salt on every save makes the same users and password produce different file
		// bytes each time.
		SBRandom.sbRndGenerate(salt, 0, 5);
		SBRC4.initialize(context, deriveKey(password, salt));
		FAccess.waitToRead();
		try {
			streamWriteInt(strm, 131330305);
			SBStreams.streamWrite(strm, salt);
			// The count and the loop bound are read under the same lock, so the number of records
			// matches the header.
			streamWriteInt(strm, FList.getCount());
			utf8 = (byte[])system.fpc_setlength_dynarr_generic(utf8, new byte[1024], false, true);
			encrblob = (byte[])system.fpc_setlength_dynarr_generic(encrblob, new byte[1024], false, true);
			
			for (int i = 0, ubound = FList.getCount() - 1; i <= ubound; i++) {
				byte[][] arr3 = new byte[1][];system.fpc_initialize_array_dynarr(arr3, 0);arr3[0] = utf8;				
				int[] intarr4 = new int[1];intarr4[0] = utf8length;
				((TElCustomUser)FList.getItem(i)).getData(arr3, intarr4);
				utf8 = arr3[0];
				utf8length = intarr4[0];
				// getData reports the needed length through intarr4; if the buffer was too short,
				// it is grown and getData runs a second time.
				if ((utf8!=null? utf8.length: 0) < utf8length) {
					utf8 = (byte[])system.fpc_setlength_dynarr_generic(utf8, new byte[utf8length], false, true);
					byte[][] arr5 = new byte[1][];system.fpc_initialize_array_dynarr(arr5, 0);arr5[0] = utf8;
					int[] intarr6 = new int[1];intarr6[0] = utf8length;
					((TElCustomUser)FList.getItem(i)).getData(arr5, intarr6);
					utf8 = arr5[0];
					utf8length = intarr6[0];
					// Trims utf8 to exactly utf8length only on this path; a buffer that was
					// already larger is left as it is.
					utf8 = (byte[])system.fpc_setlength_dynarr_generic(utf8, new byte[utf8length], false, true);
				}
				
				streamWriteInt(strm, utf8length);
				byte[][] arr7 = new byte[1][];system.fpc_initialize_array_dynarr(arr7, 0);arr7[0] = encrblob;				encryptBlob(context, utf8, arr7, utf8length);
				encrblob = arr7[0];
				SBStreams.streamWrite(strm, encrblob, 0, utf8length);
			}
		} finally {
			FAccess.done();
		}
	}
	
	public void setFileName(String  value) {
		FFileName = value;
	}
	
	public void setFilePassword(String  value) {
		FFilePassword = value;
	}
	
	public void setOnCreateNewUser(TSBOnCreateNewUserEvent  value) {
		value.fpcDeepCopy(FOnCreateNewUser);
	}
	
	public final int streamReadInt(TElStream  strm) {
		if ((FIntBuffer!=null? FIntBuffer.length: 0) != 4) {
			FIntBuffer = (byte[])system.fpc_setlength_dynarr_generic(FIntBuffer, new byte[4], false, true);
		}
		
		byte[][] arr8 = new byte[1][];system.fpc_initialize_array_dynarr(arr8, 0);arr8[0] = FIntBuffer;		SBStreams.streamRead(strm, arr8, 0, 4);
		FIntBuffer = arr8[0];
		// Little-endian: the bytes 01 02 00 00 give 1 | 2<<8 = 513.
		return ((int)(FIntBuffer[0] & 0xff & 0xff)) | (((int)(FIntBuffer[1] & 0xff & 0xff)) << 8) | (((int)(FIntBuffer[2] & 0xff & 0xff)) << 16) | (((int)(FIntBuffer[3] & 0xff & 0xff)) << 24);
	}
	
	public final void streamWriteInt(TElStream  strm, int value) {
		if ((FIntBuffer!=null? FIntBuffer.length: 0) != 4) {
			FIntBuffer = (byte[])system.fpc_setlength_dynarr_generic(FIntBuffer, new byte[4], false, true);
		}
		
		// Writes the low byte first, so 513 becomes 01 02 00 00, the order streamReadInt expects.
		FIntBuffer[0] = (byte)((value & 0xff) & 0xff);
		FIntBuffer[1] = (byte)((value & 0xff00) >>> 8 & 0xff);
		FIntBuffer[2] = (byte)((value & 0xff0000) >>> 16 & 0xff);
		FIntBuffer[3] = (byte)((value & 0xff000000) >>> 24 & 0xff);
		SBStreams.streamWrite(strm, FIntBuffer);
	}
	
	public final void unlock() {
		FAccess.done();
	}
	
	public final void unlockUser(TElCustomUser  user) {
		addUser(user);
	}
}
