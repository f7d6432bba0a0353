/*
 * Typed wrapper over an ArrayList that stores and returns TElVFSEntryInformation items by index,
 * casting them on the way out.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElVFSEntryInformationList extends TObject {
	protected ArrayList FList;
	
	public TElVFSEntryInformationList() {
		FList = new ArrayList();
	}
	
	/**
	 * Only the list itself is passed to freeAndNil; no loop here frees the entries one by one.
	 */
	public void Destroy() {
		Object[] objarr0 = {FList};
		SBUtils.freeAndNil(objarr0);
		FList = (ArrayList)objarr0[0];
		super.Destroy();
	}
	
	public final void add(TElVFSEntryInformation  item) {
		FList.add(item);
	}
	
	public final int getCount() {
		return FList.getCount();
	}
	
	public final TElVFSEntryInformation  getItem(int index) {
		return (TElVFSEntryInformation)FList.getItem(index);
	}
	
	public final void remove(int index) {
		FList.removeAt(index);
	}
}
