package ObnoRix.Base;

import java.util.ArrayList;
import java.util.Date;

/**
 * A JSON object: named values in one list. With sortValues on (the default) a new name is placed
 * in ordinal order; with it off, names keep their insertion order in the output.
 */
public class TElJsonObject extends TElJsonEntity
{
	protected ArrayList<String> FNames;
	protected ArrayList<TElJsonEntity> FValues;
	protected boolean FSortValues;

	public TElJsonObject()
	{
		super();
		FNames = new ArrayList<String>();
		FValues = new ArrayList<TElJsonEntity>();
		FSortValues = true;
	}

	public TElJsonObject(TElJsonObject source)
	{
		this();
		assign(source);
	}

	/**
	 * Values are cleared before the base class is destroyed.
	 */
	public void Destroy()
	{
		clear();
		super.Destroy();
	}

	/**
	 * Only an object source is taken; any other entity leaves this object unchanged. Each value is
	 * cloned, so the two objects can be changed apart.
	 */
	public void assign(TElJsonEntity source)
	{
		if (source instanceof TElJsonObject)
		{
			TElJsonObject src = (TElJsonObject)source;
			clear();
			FSortValues = src.FSortValues;
			for (int i = 0; i < src.getCount(); ++i)
			{
				TElJsonEntity v = src.FValues.get(i);
				FNames.add(src.FNames.get(i));
				FValues.add(v == null ? null : v.clone_2());
			}
		}
	}

	@Override
	public TElJsonEntity clone_2()
	{
		return new TElJsonObject(this);
	}

	public final void clear()
	{
		FNames.clear();
		FValues.clear();
	}

	public final int getCount()
	{
		return FNames.size();
	}

	public final boolean getSortValues()
	{
		return FSortValues;
	}

	public final void setSortValues(boolean value)
	{
		FSortValues = value;
	}

	/**
	 * The compact text of the object, as write() gives it.
	 */
	public final String getText()
	{
		return write();
	}

	/**
	 * Returns the index of the name (names are case-sensitive), or -1 when it is absent.
	 */
	public final int indexOf(String name)
	{
		return FNames.indexOf(name == null ? "" : name);
	}

	public final boolean valueExists(String name)
	{
		return indexOf(name) >= 0;
	}

	public final void checkIndex(int index)
	{
		if (index < 0 || index >= getCount())
			throw new EElJsonError(SBStrUtils.format("Value index out of bounds: %d", new Object[] {Integer.valueOf(index)}));
	}

	public final String nameAtIndex(int index)
	{
		checkIndex(index);
		return FNames.get(index);
	}

	public final TElJsonEntity valueAtIndex(int index)
	{
		checkIndex(index);
		return FValues.get(index);
	}

	/**
	 * Removes the name and its value; an absent name is no error.
	 */
	public final void deleteValue(String name)
	{
		int i = indexOf(name);
		if (i >= 0)
		{
			FNames.remove(i);
			FValues.remove(i);
		}
	}

	/**
	 * Replaces the value of an existing name in place, or adds the name (in order when sortValues
	 * is on, else at the end).
	 */
	public final void setValue(String name, TElJsonEntity value)
	{
		if (name == null || name.length() == 0)
			throw new EElJsonError("Empty value name not allowed");
		if (value == null)
			throw new EElJsonError("Nil values not allowed");
		int i = indexOf(name);
		if (i >= 0)
		{
			FValues.set(i, value);
			return;
		}
		int pos = FNames.size();
		if (FSortValues)
		{
			pos = 0;
			while (pos < FNames.size() && FNames.get(pos).compareTo(name) < 0)
				++pos;
		}
		FNames.add(pos, name);
		FValues.add(pos, value);
	}

	public final TElJsonEntity getValue(String name)
	{
		int i = indexOf(name);
		if (i < 0)
			throw new EElJsonError(SBStrUtils.format("Name \"%s\" was not found", new Object[] {name}));
		return FValues.get(i);
	}

	/**
	 * Returns null instead of throwing when the name is absent.
	 */
	public final TElJsonEntity getValueIfExists(String name)
	{
		int i = indexOf(name);
		return i < 0 ? null : FValues.get(i);
	}

	protected final TElJsonValue getJsonValue(String name)
	{
		TElJsonEntity entity = getValue(name);
		if (!(entity instanceof TElJsonValue))
			throw new EElJsonError("Not expected type of the value");
		return (TElJsonValue)entity;
	}

	public final TElJsonObject getObject(String name)
	{
		TElJsonEntity entity = getValue(name);
		if (!(entity instanceof TElJsonObject))
			throw new EElJsonError("Not expected type of the value");
		return (TElJsonObject)entity;
	}

	public final TElJsonObject getObjectIfExists(String name)
	{
		TElJsonEntity entity = getValueIfExists(name);
		return (entity instanceof TElJsonObject) ? (TElJsonObject)entity : null;
	}

	public final TElJsonArray getArray(String name)
	{
		TElJsonEntity entity = getValue(name);
		if (!(entity instanceof TElJsonArray))
			throw new EElJsonError("Not expected type of the value");
		return (TElJsonArray)entity;
	}

	public final TElJsonArray getArrayIfExists(String name)
	{
		TElJsonEntity entity = getValueIfExists(name);
		return (entity instanceof TElJsonArray) ? (TElJsonArray)entity : null;
	}

	public final String getStringValue(String name)
	{
		return getJsonValue(name).getAsString();
	}

	/**
	 * This never throws: an absent name or a value that is no scalar yields defaultValue.
	 */
	public final String getStringValue(String name, String defaultValue)
	{
		TElJsonEntity entity = getValueIfExists(name);
		if (entity instanceof TElJsonValue)
			return ((TElJsonValue)entity).getAsString();
		return defaultValue;
	}

	public final long getIntegerValue(String name)
	{
		return getJsonValue(name).getAsInteger();
	}

	/**
	 * An absent name, a value that is no scalar or one that does not convert yields defaultValue.
	 */
	public final Date getNumericDateValue(String name, Date defaultValue)
	{
		TElJsonEntity entity = getValueIfExists(name);
		if (entity instanceof TElJsonValue)
		{
			try
			{
				return ((TElJsonValue)entity).getAsNumericDate();
			}
			catch (RuntimeException e)
			{
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public final void setStringValue(String name, String value)
	{
		setValue(name, new TElJsonValue(value));
	}

	public final void setIntegerValue(String name, long value)
	{
		setValue(name, new TElJsonValue(value));
	}

	public final void setNumericDateValue(String name, Date value)
	{
		TElJsonValue v = new TElJsonValue();
		v.setAsNumericDate(value);
		setValue(name, v);
	}

	public final void setObject(String name, TElJsonObject value)
	{
		setValue(name, value);
	}

	public final void setArray(String name, TElJsonArray value)
	{
		setValue(name, value);
	}

	/**
	 * The pos[0] cursor is 1-based, so the current character is buffer.charAt(pos[0]-1). It is
	 * advanced in place and left just past the closing '}'. If only whitespace remains, the method
	 * returns without reading anything.
	 */
	public void read(String buffer, int[] pos, int size)
	{
		if (!SBJSON.skipWhitespaces(buffer, pos, size))
			return;
		if (buffer.charAt(pos[0] - 1) != '{')
			throw new EElJsonError(SBStrUtils.format("\"%s\" expected but \"%s\" found at position %d", new Object[] {
				Character.valueOf('{'), Character.valueOf(buffer.charAt(pos[0] - 1)), Integer.valueOf(pos[0])}));
		++pos[0];
		if (!SBJSON.skipWhitespaces(buffer, pos, size))
			throw new EElJsonError(SBStrUtils.format("Invalid JSON object format at position %d", new Object[] {Integer.valueOf(pos[0])}));
		if (buffer.charAt(pos[0] - 1) == '}')
		{
			++pos[0];
			return;
		}
		boolean terminate = false;
		do
		{
			String name = SBJSON.extractQuotedString(buffer, pos, size);
			if (!SBJSON.skipWhitespaces(buffer, pos, size))
				throw new EElJsonError(SBStrUtils.format("Invalid JSON object format at position %d", new Object[] {Integer.valueOf(pos[0])}));
			if (buffer.charAt(pos[0] - 1) != ':')
				throw new EElJsonError(SBStrUtils.format("\"%s\" expected but \"%s\" found at position %d", new Object[] {
					Character.valueOf(':'), Character.valueOf(buffer.charAt(pos[0] - 1)), Integer.valueOf(pos[0])}));
			++pos[0];
			if (!SBJSON.skipWhitespaces(buffer, pos, size))
				throw new EElJsonError(SBStrUtils.format("Invalid JSON object format at position %d", new Object[] {Integer.valueOf(pos[0])}));
			TElJsonEntity v;
			switch (buffer.charAt(pos[0] - 1))
			{
				case '[':
					v = new TElJsonArray();
					break;
				case '{':
					v = new TElJsonObject();
					break;
				default:
					v = new TElJsonValue();
					break;
			}
			int[] tmppos = new int[] {pos[0]};
			v.read(buffer, tmppos, size);
			pos[0] = tmppos[0];
			setValue(name, v);
			if (!SBJSON.skipWhitespaces(buffer, pos, size))
				throw new EElJsonError(SBStrUtils.format("Invalid JSON object format at position %d", new Object[] {Integer.valueOf(pos[0])}));
			switch (buffer.charAt(pos[0] - 1))
			{
				case ',':
					++pos[0];
					if (!SBJSON.skipWhitespaces(buffer, pos, size))
						throw new EElJsonError(SBStrUtils.format("Invalid JSON object format at position %d", new Object[] {Integer.valueOf(pos[0])}));
					break;
				case '}':
					++pos[0];
					terminate = true;
					break;
				default:
					throw new EElJsonError(SBStrUtils.format("\"%s\" expected but \"%s\" found at position %d",
						new Object[] {",}", Character.valueOf(buffer.charAt(pos[0] - 1)), Integer.valueOf(pos[0])}));
			}
		}
		while (!terminate);
	}

	/**
	 * Formatted output puts each member on its own line at level L+1; a nested object or array
	 * follows its name on the next line, where it writes its own indent.
	 */
	public String write(boolean FormattedOutput, char IndentChar, byte IndentSize, short Level)
	{
		int IS = IndentSize & 255;
		int L = Level & 65535;
		StringBuilder sb = new StringBuilder();
		if (!FormattedOutput)
			sb.append('{');
		else
			sb.append(SBUtils.stringOfChar(IndentChar, L * IS)).append("{\r\n");
		int last = getCount() - 1;
		for (int i = 0; i <= last; ++i)
		{
			TElJsonEntity v = FValues.get(i);
			if (!FormattedOutput)
			{
				sb.append(SBJSON.quoteString(FNames.get(i))).append(':');
				sb.append(v.write(false, (char)0, (byte)0, (short)0));
				if (i < last)
					sb.append(',');
			}
			else
			{
				sb.append(SBUtils.stringOfChar(IndentChar, (L + 1) * IS)).append(SBJSON.quoteString(FNames.get(i))).append(':');
				sb.append((v instanceof TElJsonValue) ? " " : "\r\n");
				sb.append(v.write(true, IndentChar, (byte)IS, (short)((L + 1) & 65535)));
				sb.append(i < last ? ",\r\n" : "\r\n");
			}
		}
		if (!FormattedOutput)
			sb.append('}');
		else
			sb.append(SBUtils.stringOfChar(IndentChar, L * IS)).append('}');
		return sb.toString();
	}
}
