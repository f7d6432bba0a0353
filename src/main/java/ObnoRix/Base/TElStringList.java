/*
 * Keeps an ordered list of strings, each paired with an optional object at the same index in the
 * parallel fObjects list, and adds text, name=value and file helpers on top. Each insert, removal,
 * swap, sort or reverse is applied to both lists so that indices stay aligned. Most mutators call
 * triggerChange, which fires the OnChange handler at once. Between beginUpdate and endUpdate it
 * only records a pending change, which endUpdate fires once when the nesting depth returns to
 * zero. When sorted, add places each string by binary search and the insert methods throw. Text
 * joins lines with CR LF and splits on CR, LF or CR LF, and streams carry that text as UTF-8.
 */
package ObnoRix.Base;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.freepascal.rtl.system;

public class TElStringList extends java.util.ArrayList
{
	

	protected char FDelimiter;
	protected char FQuoteChar;
	/**
	 * Nesting depth of beginUpdate calls; notifications are deferred while it is above zero.
	 */
	protected int FUpdating;
	protected boolean fCaseSensitive;
	/**
	 * Set by triggerChange when a change happens during an update, so endUpdate fires a single
	 * notification for the whole batch.
	 */
	protected boolean fChanged;
	protected boolean fSorted;
	protected boolean fUnicode;
	protected TJNotifyEvent fOnChange = new TJNotifyEvent();
	/**
	 * Holds the object for each string at the same index; its size is kept equal to the string
	 * count.
	 */
	protected ArrayList fObjects;
	
	public TElStringList(int initialCapacity)
	{
		super(initialCapacity);
		fObjects = new ArrayList();
	}
	 
	
	public final int add(String S)
	{
		return addObject(S, null);
	}
	
	/**
	 * Unsorted lists append at the end, while sorted lists insert at the index find reports, which
	 * is the first position whose string is not less than s. The update bracket means the handler
	 * fires once, from endUpdate, unless an outer update is still open. Returns the index the
	 * string landed at.
	 */
	public final int addObject(String s, Object obj)
	{
		int result ;
		beginUpdate();
		try
		{
			if (!getSorted())
				result = getCount();
			else
			{
				int[] idxAsArray = new int[1];
				find(s, idxAsArray);
				result = idxAsArray[0];
			}
			super.add(result, s);
			fObjects.add(result, obj);
			triggerChange();
		}
		finally
		{
			endUpdate();
		}
		return result;
	}
	
	/**
	 * Copies only the strings, by round-tripping through getText and setText, so objects are
	 * dropped. A line containing CR or LF would be split into several lines.
	 */
	public final void assign(TElStringList o)
	{
		if (o == null)
			setText("");
		else
			setText(o.getText());
	}
	
	public final void assignDeep(TElStringList o)
	{
		if (o == null)
		{
			setText("");
			return;
		}
		else
		{
			// Sorting is switched off while copying so that addObject appends in source order; the
			// source's sorted flag is restored only after the copy.
			fSorted = false;
			clear();
			int i;
			int last = o.getCount() - 1;
			i = 0 - 1;
			if (last >= 0)
			{
				do
				{
					i++;
					addObject(o.getString(i), o.getObject(i));
				}
				while (!(last <= i));
				
			}
		}
		this.fCaseSensitive = o.fCaseSensitive;
		this.fUnicode = o.fUnicode;
		this.FDelimiter = o.FDelimiter;
		this.FQuoteChar = o.FQuoteChar;
		this.fSorted = o.fSorted;
		
	}
	
	public final void beginUpdate()
	{
		FUpdating++;
	}
	
	@SuppressWarnings("unchecked")
	
    @Override
	public void clear()
	{
		super.clear();
		
		fObjects.clear();
		triggerChange();
	}
	
	@Override
	public Object clone()
	{
		// The inherited clone copies the string slots, but the new list would still point at this
		// list's fObjects, so the copy gets its own fObjects from fObjects.clone().
		TElStringList result = (TElStringList)super.clone();
		result.fObjects = (ArrayList)fObjects.clone();
		return result;
	}

	public boolean containsObject(Object obj)
	{
		return fObjects.contains(obj);
	}
	
	/**
	 * With no comparator, items are cast to String and compared in natural, case-sensitive order.
	 */
	public final int doCompare(Object s1, Object s2, Comparator sortProc)
	{
		int result;
		if (sortProc == null)
			result = ((String)s1).compareTo((String)s2);
		else
			result = sortProc.compare(s1, s2);
		return result;
	}
	
	public final void endUpdate()
	{
		// Only the outermost endUpdate can fire, and only if something changed. The flag is
		// cleared before triggerChange so that the call, now at depth zero, invokes the handler
		// instead of setting the flag again.
		if (--FUpdating == 0 && fChanged)
		{
			fChanged = false;
			triggerChange();
		}
	}
	
	@SuppressWarnings("unchecked")
	public void exchange(int idx1, int idx2)
	{
		// The two setString calls and the final triggerChange each notify, so one exchange can
		// fire the handler three times outside an update.
		String tmpstring = getString(idx1);
		setString(idx1, getString(idx2));
		setString(idx2, tmpstring);
		Object tmpobject = fObjects.getItem(idx1);
		fObjects.setItem(idx1, fObjects.getItem(idx2));
		fObjects.setItem(idx2, tmpobject);
		triggerChange();
	}

	/**
	 * Returns whether S is present, and writes a position into index[0]. Sorted lists use a
	 * case-sensitive binary search that keeps moving left after a match, so the result is the
	 * first equal string or the insertion point. For example, searching b in [a,b,b,c] gives
	 * l=0,r=3,m=1, a match, then r=0,l=1 and a stop, so index 1 is found. Searching bb in [a,b,c]
	 * ends with index 2 and false. Unsorted lists fall back to indexOf, which honours
	 * CaseSensitive, and report -1 when nothing is found.
	 */
	public boolean find(String S, int[] index)
	{
		boolean rc = false;
		index[0] = 0;
		if (getSorted())
		{
			int l;
			int r;
			int m;
			int c;
			l = 0;
			r = getCount() - 1;
			rc = false;
			while (r >= l)
			{
				m = (l + r) >>> 1;
				c = getString(m).compareTo(S);
				if (c >= 0)
				{
					r = m - 1;
					if (c == 0)
					{
						l = m;
						rc = true;
					}
				}
				else
					l = m + 1;
			}
			index[0] = l;
		}
		else
		{
			index[0] = indexOf(S);
			if (index[0] >= 0)
				rc = true;
		}
		return rc;
	}
	
	public final boolean getCaseSensitive()
	{
		return fCaseSensitive;
	}
	
	public final int getCount()
	{
		return this.size();
	}
	
	public final Object getItem(int Index)
	{
		return this.get(Index);
	}
	
	public final Object getObject(int Index)
	{
		return fObjects.getItem(Index);
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList getObjectsRange(int StartIndex, int ObjectsCount)
	{
		// Clamps the count to the objects available. For example, with 5 objects, start 3 and
		// count 4, the count becomes 2, and items 3 and 4 are copied into positions 0 and 1.
		if (StartIndex + ObjectsCount > fObjects.getCount())
			ObjectsCount = fObjects.getCount() - StartIndex;
		ArrayList result = new ArrayList(ObjectsCount);
		int i;
		int last = ObjectsCount - 1;
		i = 0 - 1;
		if (last >= 0)
		{
			do
			{
				i++;
				result.setItem(i, fObjects.getItem(i + StartIndex));
			}
			while (!(last <= i));
			
		}
		return result;
	}
	
	public TJNotifyEvent getOnChange()
	{
		// Returns a deep copy of the handler, so changing the result does not alter this list's
		// handler; setOnChange likewise copies into the held field.
		TJNotifyEvent result = new TJNotifyEvent();
		fOnChange.fpcDeepCopy(result);
		return result;
	}
	
	public final boolean getSorted()
	{
		return fSorted;
	}
	
	public final String getString(int Index)
	{
		return (String)(this.get(Index));
	}
	
	/**
	 * Every line, including the last, is followed by CR LF, so [a,b] gives a\r\nb\r\n and an empty
	 * list gives an empty string.
	 */
	public final String getText()
	{
		String result;
		StringBuilder sb = new StringBuilder();
		int i;
		int last = getCount() - 1;
		i = 0 - 1;
		if (last >= 0)
		{
			do
			{
				i++;
				sb.append(getString(i));
				sb.append("\r\n");
			}
			while (!(last <= i));
		}
		result = sb.toString();
		return result;
	}
	
	
	public final int indexOf(String S)
	{
		int result;
		// Unsorted lists get a linear search that honours CaseSensitive. Sorted lists use find's
		// binary search, which compares case-sensitively either way.
		if (!getSorted())
			result = indexOf(S, 0, getCount());
		else
		{
			int[] idxAsArray = new int[1];
			boolean r = find(S, idxAsArray);
			int i = idxAsArray[0];
			if (!r)
				result = -1;
			else
				result = i;
		}
		return result;
	}
	
	/**
	 * Scans indices offset through offset+count-1, so offset 2 and count 3 checks 2, 3 and 4. The
	 * case-insensitive branch lowercases both sides with SBStrUtils, and a compare result of 0
	 * means equal.
	 */
	public final int indexOf(String S, int offset, int count)
	{
		int result;
		int i;
		int last;
		result = -1;
		if (!fCaseSensitive)
		{
			String LS = SBStrUtils.stringToLower(S);
			last = count + offset - 1;
			i = offset - 1;
			if (last >= offset)
			{
				do
				{
					i++;
					if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLower(getString(i)), LS) == 0)
					{
						result = i;
						break;
					}
				}
				while (!(last <= i));
				
			}
		}
		else
		{
			last = count + offset - 1;
			i = offset - 1;
			if (last >= offset)
			{
				do
				{
					i++;
					if (system.fpc_unicodestr_compare_equal(getString(i), S) == 0)
					{
						result = i;
						break;
					}
				}
				while (!(last <= i));
				
			}
		}
		return result;
	}
	
	public final int indexOf(String S, int offset)
	{
		return indexOf(S, offset, getCount() - offset);
	}
	
	/**
	 * Finds the first line whose text before its first '=' equals Name, ignoring case unless
	 * CaseSensitive is set. Positions from stringIndexOf are 1-based, as the substring calls show:
	 * for key=val the position is 4, and the name is the 3 characters from position 1. Lines whose
	 * position is below 1 are skipped.
	 */
	public final int indexOfName(String Name)
	{
		int result;
		int i;
		int last;
		String TmpString = SBStrUtils.stringToLower(Name);
		last = getCount() - 1;
		i = 0 - 1;
		result = -1;
		if (last >= 0)
		{
			do
			{
				i++;
				String CurrentString = getString(i);
				int EqualityPos = SBStrUtils.stringIndexOf(CurrentString, (char)61);
				if (EqualityPos >= 1)
					if (!getCaseSensitive())
					{
						if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLower(SBStrUtils.stringSubstring(
							CurrentString,
							1,
							EqualityPos - 1)),
							TmpString) == 0)
						{
							result = i;
							return result;
						}
					}
					else if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringSubstring(
						CurrentString,
						1,
						EqualityPos - 1),
						Name) == 0)
					{
						result = i;
						return result;
					}
			}
			while (!(last <= i));
			
		}
		return result;
	}
	
	public final int indexOfObject(Object O)
	{
		return fObjects.indexOf(O);
	}
	
	public final int indexOfObject(Object O, int offset, int count)
	{
		int i;
		int last = count + offset - 1;
		if (offset <= last)
		{
			i = offset - 1;
			do
			{
				i++;
				// Objects.equals lets O be null and matches null slots.
				if (java.util.Objects.equals(fObjects.get(i), O))
				{
					return i;
				}
			}
			while (!(last <= i));
			
		}
		return -1;
	}
	
	public final int indexOfObject(Object O, int offset)
	{
		return indexOfObject(O, offset, fObjects.size() - offset);
	}
	
	/**
	 * Returns the index that was passed in. The object slot gets null so that both lists keep the
	 * same length.
	 */
	public final int insert(int index, String s)
	{
		int result;
		if (getSorted())
			throw 
			new EElStringListError
			("Insertion not allowed on sorted list. Use Add instead.");
		super.add(index, s);
		fObjects.insert(index, null);
		triggerChange();
		
		result = index;
		return result;
	}
	
	public final int insertObject(int index, String s, Object obj)
	{
		int result;
		if (getSorted())
			throw
			new EElStringListError
			("Insertion not allowed on sorted list. Use Add instead.");
		super.add(index, s);		
		fObjects.insert(index, obj);
		triggerChange();
		result = index;
		return result;
	}
	
	public final void insertRange(int index, Collection items)
	{
		int i;
		int last;
		if (getSorted())
			throw 
			new EElStringListError
			("Insertion not allowed on sorted list. Use Add instead.");
		// All items go into the string list first, and then one null object slot is inserted per
		// item at the matching positions.
		super.addAll(index, items);
		last = items.size() - 1;
		i = 0 - 1;
		if (last >= 0)
		{
			do
			{
				i++;
				fObjects.insert(index + i, null);
			}
			while (!(last <= i));
			
		}
		triggerChange();
	}
	
	public final int lastIndexOf(String S)
	{
		return lastIndexOf(S, 0, getCount());
	}
	
	public final int lastIndexOf(String S, int offset)
	{
		return lastIndexOf(S, offset, getCount() - offset);
	}
	
	/**
	 * Scans backwards from offset+count-1 down to offset and returns the highest match. Case
	 * folding here uses String.toLowerCase rather than SBStrUtils.
	 */
	public final int lastIndexOf(String S, int offset, int count)
	{
		int result;
		int i;
		int last;
		result = -1;
		if (!fCaseSensitive)
		{
			String LS = S.toLowerCase();
			last = count + offset - 1;
			i = last + 1;
			if (offset <= last)
			{
				do
				{
					i--;
					if (getString(i).toLowerCase().equals(LS))
					{
						result = i;
						break;
					}
				}
				while (!(offset >= i));
				
			}
		}
		else
		{
			last = count + offset - 1;
			i = last + 1;
			if (offset <= last)
			{
				do
				{
					i--;
					if (getString(i).equals(S))
					{
						result = i;
						break;
					}
				}
				while (!(offset >= i));
				
			}
		}
		return result;
	}
	
	public final int lastIndexOfObject(Object O)
	{
		return fObjects.lastIndexOf(O);
	}
	
	/**
	 * Searches from the last object down to offset. O must be non-null, because O.equals is called
	 * on it.
	 */
	public final int lastIndexOfObject(Object O, int offset)
	{
		int i;
		int last = fObjects.getCount() - 1;
		if (offset <= last)
		{
			i = last + 1;
			do
			{
				i--;
				if (O.equals(fObjects.getItem(i)))
				{
					return i;
				}
			}
			while (!(offset >= i));
			
		}
		return -1;
	}
	
	public final int lastIndexOfObject(Object O, int offset, int count)
	{
		int i;
		// Clamps the window to the list end. For example, with 10 objects, offset 7 and count 5,
		// last becomes 3 and then 7+3-1=9, so indices 9 down to 7 are checked.
		int last = offset + count > fObjects.getCount() ? fObjects.getCount() - offset : count;
		last = offset + last - 1;
		if (offset <= last)
		{
			i = last + 1;
			do
			{
				i--;
				if (O.equals(fObjects.getItem(i)))
				{
					return i;
				}
			}
			while (!(offset >= i));
			
		}
		return -1;
	}
	
	public final void loadFromFile(String filename) throws IOException
	{
		// The stream is released in the finally block even when reading fails.
		TElFileStream stream = new TElFileStream(filename, 2);
		try
		{
			loadFromStream(stream);
		}
		finally
		{
			Object[] streamRef = {stream};
			SBUtils.freeAndNil(streamRef);
			stream = (TElFileStream) streamRef[0];
		}
	}
	
	/**
	 * Reads from the stream's current position to its end and decodes the bytes as UTF-8 into
	 * lines, replacing the current contents; the byte buffer is released afterwards.
	 */
	public final void loadFromStream(TElStream stream)
	{
		byte[] buf = new byte[0];
		long pos = stream.getPosition();
		buf = (byte[]) system.fpc_setlength_dynarr_generic(buf, new byte[(int)(stream.getLength() - pos)], false, true);
		pos = stream.getPosition();
		stream.read(buf, 0, (int)(stream.getLength() - pos));
		setText(SBUtils.getStringUTF8(buf, 0, buf != null ? buf.length : 0));
		{
			byte[][] refArgs = new byte[1][];
            system.fpc_initialize_array_dynarr(refArgs,0);
			refArgs[0] = buf;
            SBUtils.releaseArray(refArgs);
		}
	}
	
	/**
	 * Returns the text before the first '=', or an empty string when the line has none.
	 */
	public final String name(int Index)
	{
		String result;
		String s = getString(Index);
		int EqualityPos = SBStrUtils.stringIndexOf(s, (char)61);
		if (EqualityPos >= 1)
		{
			result = SBStrUtils.stringSubstring(s, 1, EqualityPos - 1);
		}
		else
		{
			result = "";
		}
		return result;
	}
	
	/**
	 * Sorts the inclusive range l..r in place with a partition around the middle item. Each swap
	 * is applied to fObjects as well, so strings and objects stay paired. The left part is handled
	 * by recursion and the right part by the outer loop, which sets l=i. No change is signalled
	 * here, so callers notify once afterwards.
	 */
	public final void quickSort(int l, int r, Comparator sortProc)
	{
		int i;
		int j;
		Object p;
		do
		{
			i = l;
			j = r;
			p = getItem(l + r >>> 1);
			do
			{
				while (!(doCompare(getItem(i), p, sortProc) >= 0))
					i++;
				while (doCompare(getItem(j), p, sortProc) > 0)
					j--;
				if (j >= i)
				{
					if (j != i)
					{
						Object tmp = getItem(i);
						setItem(i, getItem(j));
						setItem(j, tmp);
						Object tmpobject = fObjects.getItem(i);
						fObjects.setItem(i, fObjects.getItem(j));
						fObjects.setItem(j, tmpobject);
					}
					i++;
					j--;
				}
			}
			while (!(j < i));
			
			if (j > l)
				quickSort(l, j, sortProc);
			l = i;
		}
		while (!(i >= r));
		
	}
	
	public void remove(String o)
	{
		// A missing string yields -1, which removeAt ignores, so removing an absent value does
		// nothing.
		removeAt(indexOf(o));
	}
	
	public final void removeAt(int Index)
	{
		if (Index != -1)
		{
			// This resolves to the inherited remove by index, not remove(String).
			remove(Index);	
			fObjects.removeAt(Index);
			triggerChange();
		}
	}
	
	@Override
	public void removeRange(int fromIndex, int toIndex)
	{
		// The string list treats toIndex as a count added to fromIndex, while fObjects receives
		// fromIndex and toIndex as given.
		super.removeRange(fromIndex, fromIndex + toIndex);
		fObjects.removeRange(fromIndex, toIndex);
		triggerChange();
	}
	
	@SuppressWarnings("unchecked")
	public final void reverse(int StartIndex, int ItemCount)
	{
		// subList is a view, so Collections.reverse on it reorders this list's strings within
		// StartIndex..StartIndex+ItemCount-1; the matching objects are reversed the same way.
		List tempList = subList(StartIndex, ItemCount + StartIndex);
		Collections.reverse(tempList);
		Collections.reverse(fObjects.subList(StartIndex, ItemCount + StartIndex));
		int i;
		int last = tempList.size() - 1;
		i = 0 - 1;
		if (last >= 0)
		{
			do
			{
				i++;
				set(StartIndex + i, tempList.get(i));
			}
			while (!(last <= i));
		}		
		triggerChange();
	}
	
	public final void saveToFile(String filename) throws IOException
	{
		// The stream is released in the finally block even when writing fails.
		TElFileStream stream = new TElFileStream(filename, 1);
		try
		{
			saveToStream(stream);
		}
		finally
		{
			Object[] streamRef = {stream};
			SBUtils.freeAndNil(streamRef);
			stream = (TElFileStream) streamRef[0];
		}
	}
	
	public final void saveToStream(TElStream stream)
	{
		// Writes getText as UTF-8 at the stream's current position, so each line, including the
		// last, ends in CR LF.
		byte[] buf = SBUtils.getBytesUTF8Str(getText());
		try
		{
			stream.write(buf, 0, (buf != null) ? buf.length : 0);
		}
		finally
		{
			{
			byte[][] refArgs = new byte[1][];
		    system.fpc_initialize_array_dynarr(refArgs,0);
			refArgs[0] = buf;
            SBUtils.releaseArray(refArgs);
			}
		}
	}
	
	public final void setCaseSensitive(boolean _value)
	{
		this.fCaseSensitive = _value;
	}
	
	public final void setItem(int Index, Object value)
	{
		this.set(Index, value);
	}
	
	public final void setObject(int Index, Object value)
	{
		fObjects.setItem(Index, value);
	}
	
	public void setOnChange(TJNotifyEvent value)
	{
		value.fpcDeepCopy(fOnChange);
	}
	
	public final void setSorted(boolean _value)
	{
		// Turning sorting on sorts the existing items once, before the flag is set; turning it off
		// keeps the current order.
		if (fSorted != _value)
		{
			if (_value && getCount() > 0)
				sort();
			fSorted = _value;
		}
	}
	
	public final void setString(int Index, String value)
	{
		setItem(Index, value);
		triggerChange();
	}
	
	public final void setText(String value)
	{
		int RunPtr;
		int LastLineStart;
		int S;
		beginUpdate();
		try
		{
			// Clearing and re-adding happen inside the update bracket, so the whole replacement
			// produces one notification.
			clear();
			if (!SBStrUtils.stringIsEmpty(value))
			{
				S = value == null ? 0 : value.length();
				RunPtr = 1;
				LastLineStart = 1;
				// RunPtr is 1-based. For a\r\nb, the CR at position 2 closes line a, the LF at 3
				// is skipped as part of the pair, and the next line starts at 4. Two LFs in a row
				// produce an empty line between them.
				while (S >= RunPtr)
				{
					char CurrentChar = value.charAt(RunPtr-1);
					if ((Character)CurrentChar == 13 || CurrentChar == 10)
					{
						String CurrentLine = SBStrUtils.stringSubstring(value, LastLineStart, RunPtr - LastLineStart);
						add(CurrentLine);
						{
							String[] refArgs = new String[1];
                            system.fpc_initialize_array_unicodestring(refArgs,0);
							refArgs[0] = CurrentLine;
                            SBUtils.releaseString(refArgs);
						}
						RunPtr++;
						// a CR LF pair ends only one line
						if (CurrentChar == 13 && S >= RunPtr && value.charAt(RunPtr-1) == 10)
							RunPtr++;
						LastLineStart = RunPtr;
						RunPtr = LastLineStart;
					}
					else
						RunPtr++;
				}
				// Adds the last line if the text does not end in a line break; text ending in CR
				// LF yields no trailing empty line.
				if (LastLineStart < RunPtr)
					{
					String CurrentLine = SBStrUtils.stringSubstring(value, LastLineStart, RunPtr - LastLineStart);
					add(CurrentLine);
					{
						String[] refArgs = new String[1];
	                    system.fpc_initialize_array_unicodestring(refArgs,0);
						refArgs[0] = CurrentLine;
	                    SBUtils.releaseString(refArgs);
					}
					}
			}
			triggerChange();
		}
		finally
		{
			endUpdate();
		}
	}
	
	/**
	 * An existing entry is rewritten using the Name passed in, so its spelling replaces the stored
	 * one. An empty Value removes the entry, and a missing name with a non-empty Value is appended
	 * as Name=Value.
	 */
	public final void setValue(String Name, String Value)
	{
		int Index;
		Index = indexOfName(Name);
		if (Index >= 0)
		{
			if (!SBStrUtils.stringIsEmpty(Value))
			{
				String[] s = new String[1];
				system.fpc_initialize_array_unicodestring(s,0);
				s[0] = "";
				String[] parts = new String[3];
				system.fpc_initialize_array_unicodestring(parts,0);
				parts[0] = Name;
				parts[1] = "=";
				parts[2] = Value;
				system.fpc_unicodestr_concat_multi(s,parts);
				setString(Index, (String) (s[0]));
			}
			else
				removeAt(Index);
		}
		else if (!SBStrUtils.stringIsEmpty(Value))
			add(Name, Value);
	}

	
	public final void sort()
	{
		sort(0, getCount(), null);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void sort(Comparator sortProc)
	{
		sort(0, getCount(), sortProc);
	}
	
	@SuppressWarnings("unchecked")
	public final void sort(int StartIndex, int ItemCount, Comparator sortProc)
	{
		int count;
		if (ItemCount > 0)
		{
			count = getCount();
			if (StartIndex + ItemCount >= count)
				quickSort(StartIndex, getCount() - 1, sortProc);
			else
				quickSort(StartIndex, StartIndex + ItemCount - 1, sortProc);
			triggerChange();
		}
	}
	
	/**
	 * Below depth zero it fires at once, but only when a handler method is set. Inside an update
	 * it just records the change for endUpdate.
	 */
	public void triggerChange()
	{
		if (FUpdating <= 0)
		{
			if (fOnChange.method.code != null)
			{
					fOnChange.invoke(this);
			}
		}
		else
			fChanged = true;
	}
	
	/**
	 * Returns the text after the first '=': for key=val it returns val, and without '=' it returns
	 * an empty string.
	 */
	public final String value(int Index)
	{
		String result;
		String s = getString(Index);
		int EqualityPos = SBStrUtils.stringIndexOf(s, (char)61);
		if (EqualityPos >= 1)
		{
			result = SBStrUtils.stringSubstring(s, EqualityPos + 1);
		}
		else
		{
			result = "";
		}
		return result;
	}
	
	/**
	 * Returns an empty string both when no line has the name and when the value is empty, so the
	 * two cases cannot be told apart here.
	 */
	public final String value(String Name)
	{
		String result;
		int Index = indexOfName(Name);
		String s = null;
		result = "";
		if (Index != -1)
		{
			s = getString(Index);
			int EqualityPos = SBStrUtils.stringIndexOf(s, (char)61);
			if (EqualityPos >= 1)
				result = SBStrUtils.stringSubstring(s, EqualityPos + 1);
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public final void reverse()
	{
		Collections.reverse(this);
		Collections.reverse(fObjects);
		triggerChange();
	}
	
	/**
	 * Stores the pair as name=value through addObject with no object, so in a sorted list it lands
	 * at its sorted position.
	 */
	public final int add(String name, String value)
	{
		int result;
		String[] s = new String[1];
		system.fpc_initialize_array_unicodestring(s, 0);
		s[0] = "";
		String[] parts = new String[3];
		system.fpc_initialize_array_unicodestring(parts, 0);
		parts[0] = name;
		parts[1] = "=";
		parts[2] = value;
		system.fpc_unicodestr_concat_multi(s, parts);
		result = addObject((String) (s[0]), null);
		return result;
	}
	
	public TElStringList(Collection collection)
	{
		super(collection);
		fObjects = new ArrayList();
		// one empty object slot per copied string
		for (int i = 0; i < getCount(); i++)
			fObjects.insert(i, null);
	}
	
	public TElStringList()
	{
		fObjects = new ArrayList();
	}
	
	static public void fpc_init_typed_consts_helper()
	{
	}
	
    static
    {
        fpc_init_typed_consts_helper();
    }

	/**
	 * Splits s into lines with the same rules as setText.
	 */
	public TElStringList(String s)
	{
		fObjects = new ArrayList();
		setText(s);
	}
}
