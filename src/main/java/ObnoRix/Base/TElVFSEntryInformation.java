/*
 * Holds one entry's metadata: type, short and full names, size, owner, attributes, access mode and
 * three dates. The setters and getters read and write these fields, and assign copies every one of
 * them from another entry. The Date fields are copied as references, so after assign both entries
 * share the same mutable Date objects. The owner name is the only value set through its setter, so
 * a subclass that overrides setOwnerName sees the assigned name. getFileType returns null for an
 * entry whose type was never set, despite the sftUnknown default inside it.
 */
package ObnoRix.Base;

import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElVFSEntryInformation extends TObject {
	protected TSBFileType FFileType;
	protected String FFullName;
	protected String FName;
	protected long FSize;
	protected String FOwnerName;
	protected int FAttributes;
	protected int FAccessMode;
	protected Date FDateCreated;
	protected Date FDateModified;
	protected Date FDateAccessed;
	
	/**
	 * Each name string is passed to releaseString through a one-element array, and whatever comes
	 * back is stored in the field again.
	 */
	public void Destroy() {
		String[] strarr0 = new String[1];system.fpc_initialize_array_unicodestring(strarr0, 0);strarr0[0] = FName;
		SBUtils.releaseString(strarr0);
		FName = strarr0[0];
		String[] strarr1 = new String[1];system.fpc_initialize_array_unicodestring(strarr1, 0);strarr1[0] = FFullName;
		SBUtils.releaseString(strarr1);
		FFullName = strarr1[0];
		String[] strarr2 = new String[1];system.fpc_initialize_array_unicodestring(strarr2, 0);strarr2[0] = FOwnerName;
		SBUtils.releaseString(strarr2);
		FOwnerName = strarr2[0];
		super.Destroy();
	}
	
	public final void assign(TElVFSEntryInformation  other) {
		FAccessMode = other.getAccessMode();
		FAttributes = other.getAttributes();
		FDateAccessed = other.getDateAccessed();
		FDateCreated = other.getDateCreated();
		FDateModified = other.getDateModified();
		FFileType = other.getFileType();
		FName = other.getName();
		FFullName = other.getFullName();
		setOwnerName(other.getOwnerName());
		FSize = other.getSize();
	}
	
	public int getAccessMode() {
		return FAccessMode;
	}
	
	public int getAttributes() {
		return FAttributes;
	}
	
	public Date getDateAccessed() {
		return FDateAccessed;
	}
	
	public Date getDateCreated() {
		return FDateCreated;
	}
	
	public Date getDateModified() {
		return FDateModified;
	}
	
	public TSBFileType getFileType() {
		TSBFileType result = TSBFileType.sftUnknown;
		result = FFileType;
		return result;
	}
	
	public String getFullName() {
		return FFullName;
	}
	
	public String getName() {
		return FName;
	}
	
	public String getOwnerName() {
		return FOwnerName;
	}
	
	public long getSize() {
		return FSize;
	}
	
	public void setAccessMode(int  value) {
		FAccessMode = value;
	}
	
	public void setAttributes(int  value) {
		FAttributes = value;
	}
	
	public void setDateAccessed(Date  value) {
		FDateAccessed = value;
	}
	
	public void setDateCreated(Date  value) {
		FDateCreated = value;
	}
	
	public void setDateModified(Date  value) {
		FDateModified = value;
	}
	
	public void setFileType(TSBFileType  value) {
		FFileType = value;
	}
	
	public void setFullName(String  value) {
		FFullName = value;
	}
	
	public void setName(String  value) {
		FName = value;
	}
	
	public void setOwnerName(String  value) {
		FOwnerName = value;
	}
	
	public void setSize(long  value) {
		FSize = value;
	}
}
