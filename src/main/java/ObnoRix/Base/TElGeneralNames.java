/*
 * Keeps an ordered list of general-name objects that the list owns. Each name is created by add
 * and freed by remove, clear or Destroy. Lists can be copied, compared as sets through contains,
 * equals and hasCommon, or searched by name type. A list is read from and written to an ASN.1 tag,
 * one child field per name. Indices from add and findNameByType are positions in FNames, so they
 * shift after a remove.
 */
package ObnoRix.Base;

public class TElGeneralNames extends TSBBaseObject 
{

	/**
	 * getName casts each entry back to TElGeneralName, so only that type may be stored here.
	 */
	ArrayList FNames = new ArrayList();

	public TElGeneralNames() {
		super();
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public void Destroy() {
		// clear runs first so every stored name is freed while FNames still exists. freeAndNil
		// gets a one-element holder so it can replace the reference, and the holder's value is
		// written back to the field.
		clear();
		Object[] namesRef = {FNames};
		SBUtils.freeAndNil(namesRef);
		FNames = (ArrayList) namesRef[0];
		super.Destroy();
	}

	public final int add() {
		// Appends an empty name and returns its index, which assign and loadFromTag then use to
		// fill the new entry.
		return FNames.add_2(new TElGeneralName());

	}

	public final void assign(TElGeneralNames source) {
		TElGeneralNames src = source; 
		if (!(src instanceof TElGeneralNames))
			throw new EElCertificateError("Invalid type cast");
		// Existing names are freed first, and each source name is copied into a fresh entry at the
		// same index, so both lists end with the same count and order.
		clear();
		for (int i = 0; i <= src.getCount() - 1; i++) {
			add();
			getName(i).assign(src.getName(i));
		}
	}

	public final void assignTo(TElGeneralNames dest) {
		TElGeneralNames dst = dest; 
		if (!(dst instanceof TElGeneralNames))
			throw new EElCertificateError("Invalid type cast");
		dst.assign(this);
	}

	public final void clear() 
	{
		int i;

		for (i = 0; i <= FNames.getCount() - 1; i++) {
			((TElGeneralName)(FNames.getItem(i))).Free();
		}
		FNames.clear();
	}

	/* Returns true if every name of the given list is also present in this list */
	public final boolean contains(TElGeneralNames names) {
		boolean result;
		int j;
		int i;

		result = true;

		// For each name of the argument, an inner scan looks for an equal name in this list. The
		// first name with no match ends the loop with false, and an empty argument gives true.
		for (j = 0; j <= names.getCount() - 1; j++) {
			boolean matched;
			TElGeneralName gn;

			gn = names.getName(j);
			matched = false;
			for (i = 0; i <= getCount() - 1; i++) {
				if (gn.equals(getName(i))) 
					matched = true;
			}
			if (!matched) {
				result = false;
				break;
			}
		}
		return result;
	}

	/* Returns true if any RFC 822 name matches the given email, ignoring case */
	public final boolean containsEmailAddress(String email) 
	{
		boolean result;
		int lastIndex;
		int index;

		// Each search resumes one past the last hit, so every RFC 822 name is checked once. A -1
		// from findNameByType ends the loop with false. Example: names at 1 and 4 are tried in
		// turn, then the search from 5 yields -1.
		lastIndex = -1;
		while (true) {
			index = this.findNameByType(TSBGeneralName.gnRFC822Name, lastIndex + 1);
			lastIndex = index;
			if (index >= 0) {
				if (SBUtils.compareStr(SBStrUtils.lowerCase(this.getName(index).getRFC822Name()), SBStrUtils.lowerCase(email)) == 0) {
					result = true;
					break;
				}
			}
			if (index < 0) {
				result = false;
				break;
			}
		}
		return result;
	}

	public final boolean equals(TElGeneralNames names) {
		// With duplicates, [A,A,B] and [A,B,B] pass all three tests: equal counts, and each list
		// contains every name of the other.
		return names.getCount() == getCount()
				&& contains(names) && names.contains(this);
	}

	public final int findNameByType(TSBGeneralName type, int startFrom) {
		int i;

		i = startFrom;
		// Names are compared by the ordinal of their type. Example: with types [X,Y,X] and
		// startFrom 1, a search for X stops at 2, while a search from 3 runs past the end and
		// returns -1.
		while (getCount() > i && type.fpcOrdinal() != getName(i).getNameType().fpcOrdinal()) {
			i++;
		}
		if (getCount() <= i) 
			i = -1;
		return i;
	}

	public final int getCount() {
		return FNames.getCount();

	}

	public final TElGeneralName getName(int index) {
		return (TElGeneralName) (FNames.getItem(index));

	}

	public final boolean hasCommon(TElGeneralNames names) 
	{
		boolean result;
		int j;
		int i;

		result = false;
		// Returns on the first equal pair, and an empty list on either side gives false.
		for (i = 0; i <= getCount() - 1; i++) 
		{
			TElGeneralName gn;

			gn = getName(i);
			for (j = 0; j <= names.getCount() - 1; j++) 
			{
				if (gn.equals(names.getName(j))) 
				{
					result = true;
					return result;
				}
			}
		}	
		return result;
	}

	public final boolean loadFromTag(TElASN1ConstrainedTag tag, boolean looseMode) 
	{
		boolean result;
		int i;
		int ind;

		this.clear();
		result = true;
		// Each child field becomes one name. In loose mode, a field that fails to load but has tag
		// type 0x30 is read as a directory name. Any other failure drops that entry and makes the
		// result false, while the remaining fields still load.
		for (i = 0; i <= tag.getCount() - 1; i++) 
		{
			ind = this.add();
			if (!this.getName(ind).loadFromTag(tag.getField(i))) 
			{
				if (looseMode && tag.getField(i).checkType((byte)0x30, true)) 
				{
					this.getName(ind).getDirectoryName().loadFromTag((TElASN1ConstrainedTag) (tag.getField(i)), false);
					this.getName(ind).setNameType(TSBGeneralName.gnDirectoryName);
				}
				else {
					remove(ind);
					result = false;
				}
			}
		}
		return result;
	}

	public final void remove(int Index) {
		if (Index < 0 || FNames.getCount() <= Index) {
			throw new EElCertificateError("List index out of bounds");
		}
		((TElGeneralName)(FNames.getItem(Index))).Free();
		FNames.removeAt(Index);

	}

	public final boolean saveToTag(TElASN1ConstrainedTag tag) 
	{
		boolean result;
		TElASN1SimpleTag child;
		int i;
		int tagInd;

		// A name that cannot save itself has its new child field removed again, so it is skipped
		// and the result is true in every case. The tag id is set after the children are added.
		for (i = 0; i <= getCount() - 1; i++) {
			tagInd = tag.addField(false);
			child = (TElASN1SimpleTag) (tag.getField(tagInd));
			if (!getName(i).saveToTag(child)) {
				tag.removeField(tagInd);
			}
		}
		tag.setTagId((byte)0x30);
		result = true;
		return result;
	}

	static {
		fpc_init_typed_consts_helper();
	}
}
