/*
 * Holds a JSON array as a plain Java array of entities that is reallocated on every size change,
 * and offers typed access, editing, parsing and text output over it. Items are read and written by
 * position; the typed getters and setters go through getItem, so a bad index raises EElJsonError,
 * while the overloads with a default value and the IfExists variants return the fallback instead.
 * Parsing through read appends each parsed child, and write turns the items back into text. Null
 * slots, left by setLength growth or setItem, are written as a default-constructed value.
 */
package ObnoRix.Base;

public class TElJsonArray extends TElJsonEntity
{
	/**
	 * Never holds spare capacity: its length is the array's length, and each append, insert or
	 * delete builds a new array one slot larger or smaller.
	 */
	protected TElJsonEntity[] FItems;
	
	/**
	 * Empties the item array before handing teardown to the base class; the items themselves are
	 * not destroyed here.
	 */
	public void Destroy()
	{
	  clear();
	  super.Destroy();
	}
	
	public TElJsonArray()
	{
		super();
	    FItems = new TElJsonEntity[0];
	}
	
	/**
	 * Grows the array by one slot, copies the old items across and stores the item last, returning
	 * the new item's index, which equals the old length. For example, appending to a 2-item array
	 * returns 2.
	 */
	public final int append(TElJsonEntity item)
	{
	  int len = (FItems!=null)?FItems.length:0;
	  TElJsonEntity[] res = new TElJsonEntity[len + 1];
	  if (FItems!=null)
		  System.arraycopy(FItems,0,res,0,Math.min(len,res.length));
	  FItems = res;
	  FItems[len] = item;
	  return len;
	}
	
	public final int append(boolean val)
	{
	  TElJsonValue obj = new TElJsonValue(val);
	  return append(obj);
	}
	
	public final int append(double val)
	{
	  TElJsonValue obj = new TElJsonValue(val);
	  return append(obj);
	}
	
	public final int append(int val)
	{
	  TElJsonValue obj = new TElJsonValue(val);
	  return append(obj);
	}
	
	
	public final int append(String val)
	{
	  TElJsonValue obj = new TElJsonValue(val);
	  return  append(obj);
	}
	
	/**
	 * Appends a value explicitly marked as JSON null.
	 */
	public final int append()
	{
	  TElJsonValue obj = new TElJsonValue();
	  obj.setIsNull(true);
	  return  append(obj);
	}
	
	/**
	 * Copies only item references, so both arrays then share the same child entities. A source
	 * that is not an array leaves this array unchanged, and its current items are kept.
	 */
	public void assign(TElJsonEntity source)
	{
	  if (source instanceof TElJsonArray)
	  {
		clear();
	    TElJsonArray arrSrc = (TElJsonArray)(source);
	    setLength(arrSrc.getLength());
	    for (int i = 0; i < getLength(); ++i)
	      FItems[i] = arrSrc.FItems[i];
	  }
	}
	
	/**
	 * Replaces all items with one string value per list entry, in list order.
	 */
	public final void assignStringList(TElStringList source)
	{
	  clear();
	  setLength(source.getCount());
	  for (int i = 0; i < getLength(); ++i)
	  {
	    TElJsonValue val = new TElJsonValue();
	    val.setAsString(source.getString(i));
	    FItems[i] = val;
	  }
	}
	
	/**
	 * Valid indexes run from 0 to getLength() - 1; any other index raises EElJsonError naming it.
	 */
	public final void checkIndex(int index) 
	{
	  if (!isIndexValid(index))
		throw new EElJsonError(SBStrUtils.format("Array index out of bounds: %d", new Object[] {Integer.valueOf(index)}));
	}
	
	public final void clear()
	{
	  FItems = new TElJsonEntity[0];
	}
	
	@Override
	public TElJsonEntity clone_2()
	{		
	  // The copy constructor goes through assign, so the clone shares its child entities with this
	  // array.
	  return new TElJsonArray(this);
	}
	
	
	/**
	 * Shifts every later item one slot left over the removed one, then keeps the first len slots.
	 * For example, deleting index 1 of [a,b,c,d] gives [a,c,d,d] after the shift and [a,c,d] after
	 * truncation.
	 */
	public final void delete(int index)
	{
	  checkIndex(index);
	  int len = ((FItems!=null)?FItems.length:0) - 1;
	  if (len > index)
	  {
		for (int i = index; i < len; ++i)
			FItems[i] = FItems[i + 1];
	  }
	  TElJsonEntity[] res = new TElJsonEntity[len];
	  if (FItems!=null)
		  System.arraycopy(FItems,0,res,0,Math.min(len,res.length));
	  FItems = res;
	}
	
	public final TElJsonArray getArray(int index)
	{
	  TElJsonEntity entity = getItem(index);
	  if (!(entity instanceof TElJsonArray))
	    throw new EElJsonError("Not expected type of the value");
	  
	  return (TElJsonArray)entity;
	}
	
	/**
	 * Returns null for a bad index, a null slot or an item that is not an array; it never throws.
	 */
	public final TElJsonArray getArrayIfExists(int index)
	{
	  if (isIndexValid(index))
	  {
	    TElJsonEntity entity = FItems[index];
	    if (entity instanceof TElJsonArray)
	      return (TElJsonArray)entity;
	  }
	  
	  return null;
	}
	
	public final boolean getBooleanValue(int index) throws EConvertError 
	{
	  TElJsonEntity entity = getItem(index);
	  if (!(entity instanceof TElJsonValue))
	    throw new EElJsonError("Not expected type of the value");
	  
	  return ((TElJsonValue)entity).getAsBoolean();
	}
	
	
	 /**
	  * Falls back to defaultValue for a bad index, a non-value item or a failed conversion. A
	  * value that already holds a boolean is read directly, and any other kind goes through
	  * getAsBoolean.
	  */
	 public final boolean getBooleanValue(int index, boolean defaultValue) 
	{
	  boolean res = defaultValue;
	  if (isIndexValid(index))
	  {
	    TElJsonEntity entity = getItem(index);
	    if (entity instanceof TElJsonValue)
	    {
	      TElJsonValue val = (TElJsonValue)entity;
	      if (val.getIsBoolean())
	        res = val.FBoolean;
	      else
	        try
	        {
	          res = ((TElJsonValue)entity).getAsBoolean();
	        }
	        catch (Throwable e)
	        {
	          ;
	        }
	    }
	  }
	  
	  return res;
	}
	
	public final double getDoubleValue(int index) 
	{
	  TElJsonEntity entity = getItem(index);
	  if (!(entity instanceof TElJsonValue))
	    throw new EElJsonError("Not expected type of the value");
	  
	  return ((TElJsonValue)entity).getAsNumber();
	}
	
	
	/**
	 * Same fallback rules as the boolean overload, reading the number directly when the value
	 * already holds one.
	 */
	public final double getDoubleValue(int index, double defaultValue)
	{
	  double res = defaultValue;
	  if (isIndexValid(index))
	  {
	    TElJsonEntity entity = getItem(index);
	    if (entity instanceof TElJsonValue)
	    {
	      TElJsonValue val = (TElJsonValue)entity;
	      if (val.getIsNumber())
	        res = val.FNumber;
	      else
	        try
	        {
	          res = ((TElJsonValue)entity).getAsNumber();
	        }
	        catch (Throwable e)
	        {
	          
	        }
	    }
	  }
	  
	  return res;
	}
	
	
	
	public final long getIntegerValue(int index)
	{
	  TElJsonEntity entity = getItem(index);
	  if (!(entity instanceof TElJsonValue))
	    throw new EElJsonError("Not expected type of the value");
	  
	  return ((TElJsonValue)entity).getAsInteger();
	}
	
	/**
	 * Unlike its siblings it has no direct read: every value goes through getAsInteger, and any
	 * failure leaves defaultValue.
	 */
	public final long getIntegerValue(int index, long defaultValue)
	{
	  long res = defaultValue;
	  if (isIndexValid(index))
	  {
	    TElJsonEntity entity = getItem(index);
	    if (entity instanceof TElJsonValue)
	      try
	      {
	        res = ((TElJsonValue)entity).getAsInteger();
	      }
	      catch (Throwable e)
	      {
			;
	      }
	  }
	
	  return res;
	}
		
	public final TElJsonEntity getItem(int index)
	{
	  checkIndex(index);
	  return FItems[index];
	}
	
	public final int getLength()
	{
	  return FItems!=null?FItems.length:0;
	}
	
	public final TElJsonObject getObject(int index) 
	{
	  TElJsonEntity entity = getItem(index);
	  if (!(entity instanceof TElJsonObject))
	    throw new EElJsonError("Not expected type of the value");
	  
	  return (TElJsonObject)entity;
	}
	
	/**
	 * Returns null for a bad index, a null slot or an item that is not an object; it never throws.
	 */
	public final TElJsonObject getObjectIfExists(int index)
	{
	  if (isIndexValid(index))
	  {
	    TElJsonEntity entity = FItems[index];
	    if (entity instanceof TElJsonObject)
	      return (TElJsonObject)entity;
	  }
	  
	  return null;
	}
	
	public final String getStringValue(int index)
	{
	  TElJsonEntity entity = getItem(index);
	  if (!(entity instanceof TElJsonValue))
	    throw new EElJsonError("Not expected type of the value");
	  
	  return ((TElJsonValue)entity).getAsString();
	}
	
	/**
	 * Same fallback rules as the boolean overload, returning the stored text directly when the
	 * value already holds a string.
	 */
	public final String getStringValue(int index, String defaultValue)
	{
	  String res = defaultValue;
	  if (isIndexValid(index))
	  {
	    TElJsonEntity entity = getItem(index);
	    if (entity instanceof TElJsonValue)
	    {
	      TElJsonValue val = (TElJsonValue)entity;
	      if (val.getIsString())
	        res = val.FValue;
	      else
	        try
	        {
	          res = ((TElJsonValue)entity).getAsString();
	        }
	        catch (Throwable e)
	        {
	          
	        }
	    }
	  }
	  
	  return res;
	}
	
		
	/**
	 * An index equal to the current length is allowed and appends; any other index must already be
	 * valid.
	 */
	public final void insert(int index, TElJsonEntity item) 
	{
	  int len = getLength();
	  if (len != index)
	    checkIndex(index);
	  
	  TElJsonEntity[] res = new TElJsonEntity[getLength() + 1];
	  if (FItems!=null)
		  System.arraycopy(FItems,0,res,0,Math.min(getLength(),res.length));
	  FItems = res;

	  // Walks from the end toward index so no item is overwritten before it moves. With len 3 and
	  // index 1: FItems[3] = FItems[2], then FItems[2] = FItems[1], freeing slot 1.
	  if (len > index)
	  {
	    for (int i = index + 1; i <= len; ++i)
	      FItems[len + index - (i - 1)] = FItems[len + index - i];
	  }
	
	  FItems[index] = item;
	}
	
	/**
	 * If the insert throws, the newly made value is freed before the exception is rethrown; the
	 * next three overloads do the same.
	 */
	public final void insert(int index, boolean val) 
	{
	  TElJsonValue val_ = new TElJsonValue(val);
	  try
	  {
	    insert(index, val_);
	  }
	  catch (Throwable e)
	  {
	    Object[] os = {val_};
	    SBUtils.freeAndNil(os);
	    throw e;
	  }
	}
	
	public final void insert(int index, double val) 
	{
	  TElJsonValue val_ = new TElJsonValue(val);
	  try
	  {
	    insert(index, val_);
	  }
	  catch (Throwable e)
	  {
	    Object[] os = {val_};
	    SBUtils.freeAndNil(os);
	    throw e;
	  }
	}
	
	public final void insert(int index, int val) 
	{
	  TElJsonValue val_ = new TElJsonValue(val);
	  try
	  {
	    insert(index, val_);
	  }
	  catch (Throwable e)
	  {
	    Object[] os = {val_};
	    SBUtils.freeAndNil(os);
	    throw e;
	  }
	}
	
	public final void insert(int index, String val) 
	{
	  TElJsonValue val_ = new TElJsonValue(val);
	  try
	  {
	    insert(index, val_);
	  }
	  catch (Throwable e)
	  {
	    Object[] os = {val_};
	    SBUtils.freeAndNil(os);
	    throw e;
	  }
	}
	
	/**
	 * Inserts a default-constructed value; it is not explicitly marked null the way append() marks
	 * its value.
	 */
	public final void insert(int index) 
	{
	  TElJsonValue val = new TElJsonValue();
	  try
	  {
	    insert(index, val);
	  }
	  catch (Throwable e)
	  {
	    Object[] os = {val};
	    SBUtils.freeAndNil(os);
	    throw e;
	  }
	}
	
	public final boolean isIndexValid(int index)
	{
	  return (index >= 0) && (getLength() > index);
	}
	
	/**
	 * False both for a bad index and for an item that is not a value.
	 */
	public final boolean isNullValue(int index)
	{
      boolean res = false;
      if (isIndexValid(index))
      {
        TElJsonEntity _entity = FItems[index];
        if (_entity instanceof TElJsonValue)
          res = ((TElJsonValue)_entity).getIsNull();
      }
	
	  return res;
	}
	
	/**
	 * pos is a one-element in/out cursor, and the character checked is buffer.charAt(pos[0]-1), so
	 * positions are one-based. Parsed children are appended after any items already present. If
	 * skipWhitespaces reports nothing left at the start, the method returns without reading or
	 * throwing.
	 */
	public void read(String buffer, int[] pos , int size )
	{
	  boolean terminate = false;
	  if (!SBJSON.skipWhitespaces(buffer, pos, size))
	    return;
	  
	  if (buffer.charAt(pos[0]-1) != '[')
	    throw new EElJsonError(SBStrUtils.format("\"%s\" expected but \"%s\" found at position %d", new Object[] {
	      new Character('['), new Character(buffer.charAt(pos[0]-1)), new Integer(pos[0])}));

	  ++pos[0];
	  if (!SBJSON.skipWhitespaces(buffer, pos, size))
	    throw new EElJsonError("Invalid JSON object format at position %d");
	  
	  if (buffer.charAt(pos[0]-1) == ']')
	    ++pos[0];
	  else
	  {
	    // Each pass reads one element and then requires either a comma, which continues the loop,
	    // or a closing bracket, which ends it.
	    do
	    {
	      TElJsonEntity v = null;
	      // Array or Object or Value
	      switch (buffer.charAt(pos[0]-1))
	      {
	        // The first character picks the entity kind: '[' starts a nested array, '{' an object,
	        // and anything else is handed to a value parser.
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
	      try
	      {
	        // The child reads through its own cursor copy, and the shared cursor only advances
	        // after a successful read. On failure the child is freed and the exception rethrown.
	        int[] tmppos = new int[1];
	        tmppos[0]=pos[0];
	        v.read(buffer,tmppos,size);
	        pos[0]=tmppos[0];
	        append(v);
	      }
	      catch (Throwable e)
	      {
	        Object[] os = {v};
	        SBUtils.freeAndNil(os);
	        throw e;
	      }
	
	      if (!SBJSON.skipWhitespaces(buffer, pos, size))
	        throw new EElJsonError("Invalid JSON object format at position %d");
	      
	      switch (buffer.charAt(pos[0]-1))
	      {
	        case ',':
	          ++pos[0];
	          if (!SBJSON.skipWhitespaces(buffer, pos, size))
	            throw new EElJsonError("Invalid JSON object format at position %d");
	          
	          break;
	        case ']':
	          ++pos[0];
	          terminate = true;
	          break;
	        default:
	          throw new EElJsonError(SBStrUtils.format("\"%s\" expected but \"%s\" found at position %d",
	              new Object[] { ",]", new Character(buffer.charAt(pos[0]-1)), new Integer(pos[0])}));
	      }
	    }
	    while (!terminate);
	  }
	}
	
	
	/**
	 * The setters here and below change an existing value in place; they fail on a bad index or on
	 * a slot that is not a TElJsonValue.
	 */
	public final void setBooleanValue(int index, boolean value)
	{
	  TElJsonEntity entity = getItem(index);
	  if (!(entity instanceof TElJsonValue))
		throw new EElJsonError("Not expected type of the value");
	  
	  ((TElJsonValue)entity).setAsBoolean(value);
	}
	
	public final void setDoubleValue(int index, double value) 
	{
	  TElJsonEntity entity = getItem(index);
	  if (!(entity instanceof TElJsonValue))
	    throw new EElJsonError("Not expected type of the value");
	  
	  ((TElJsonValue)entity).setAsNumber(value);
	}
	
	public final void setIntegerValue(int index, long value) 
	{
	  TElJsonEntity entity = getItem(index);
	  if (!(entity instanceof TElJsonValue))
        throw new EElJsonError("Not expected type of the value");
	
 	  ((TElJsonValue)entity).setAsInteger(value);
	}
	
	public final void setItem(int index, TElJsonEntity value)
	{
	  checkIndex(index);
	  FItems[index] = value;
	}
	
	/**
	 * Growing keeps the existing items and leaves the new slots null. Shrinking drops the tail,
	 * and zero goes through clear.
	 */
	public final void setLength(int value)
	{
	  if ((FItems!=null?FItems.length:0) != value)
	  {
		if (value!=0)
		{  
	      TElJsonEntity[] res = new TElJsonEntity[value];
	      if (FItems!=null)
			  System.arraycopy(FItems,0,res,0,Math.min(FItems.length,res.length));
	      FItems = res;
		}  
		else
	      clear();
	  }
	}
	
	public final void setNullValue(int index) 
	{
	  TElJsonEntity entity = getItem(index);
	  if (!(entity instanceof TElJsonValue))
        throw new EElJsonError("Not expected type of the value");
	
	  ((TElJsonValue)entity).setIsNull(true);
	}
	
	public final void setStringValue(int index, String value)
	{
	  TElJsonEntity entity = getItem(index);
	  if (!(entity instanceof TElJsonValue))
        throw new EElJsonError("Not expected type of the value");
	
	  ((TElJsonValue)entity).setAsString(value);
	}
	
	/**
	 * Formatted output puts the opening bracket at Level * IndentSize indent chars followed by
	 * CRLF. Each item goes on its own line, and the closing bracket is back at the outer indent.
	 * With Level 0, IndentSize 2 and two values, the result is "[", CRLF, two spaces, the first
	 * value, ",", CRLF, two spaces, the second value, CRLF, then "]".
	 */
	public String write(boolean FormattedOutput, char IndentChar, byte IndentSize, short Level )
	{
	  String tempres;
	  // Masks treat the byte and short as unsigned, so an IndentSize of (byte)-1 gives 255 rather
	  // than -1.
	  int IS = IndentSize & 255;
	  int L = Level & 65535;
	  if (!FormattedOutput)
	    tempres = "[";
	  else
	    tempres = SBUtils.stringOfChar(IndentChar, L * IS)+"[\r\n";
	
	  // placeholder written for null items
	  TElJsonEntity tempItem = new TElJsonValue();
	  // The finally block frees the placeholder even when a child's write throws.
	  try
	  {
	    int lastIndex = getLength() - 1;
	    for (int i = 0; i< getLength(); ++i)
	    {
	      TElJsonEntity jsonObj = FItems[i];
	      if (jsonObj == null)
	        jsonObj = tempItem;
	
	      if (!FormattedOutput)
	      {
	        // Compact form writes children with no indentation, separated by commas with no
	        // spaces.
	        tempres = String.valueOf(tempres) + jsonObj.write(false, (char)(0), (byte)(0), (short)(0));
	        if (lastIndex > i)
	          tempres = String.valueOf(tempres) + ",";
	      }
	      else
	      {
	        // Only plain values get their indent here; nested arrays and objects are passed level
	        // L + 1. This class's own write indents its opening bracket itself.
	        if (jsonObj instanceof TElJsonValue)
	          tempres = String.valueOf(tempres) + SBUtils.stringOfChar(IndentChar, (L + 1) * IS);
	
		  	tempres = String.valueOf(tempres) + (String)jsonObj.write(true, IndentChar, (byte)(IS),
	    		(short)((L + 1) & 65535));
		    if (lastIndex <= i)
		      tempres = String.valueOf(tempres) + "\r\n";
		    else
		      tempres = String.valueOf(tempres) + ",\r\n";
		  }
		}
	  }
	  finally
	  {
	    Object[] os = {tempItem};
	    SBUtils.freeAndNil(os);
	  }
	  
	  if (!FormattedOutput)
	    tempres = String.valueOf(tempres) + "]";
	  else
	    tempres = tempres + SBUtils.stringOfChar(IndentChar, L * IS) + "]";
	
	  return tempres;
	}
	
	/**
	 * Starts from an empty array so assign has a valid array to clear and resize.
	 */
	public TElJsonArray(TElJsonArray source)
	{	  super();
	  FItems = new TElJsonEntity[0];
	  assign(source);
	}
	
	/**
	 * Builds an array of string values, one per list entry.
	 */
	public TElJsonArray(TElStringList source)
	{
	  super();
	  FItems = new TElJsonEntity[0];  
	  assignStringList(source);
	}
}
