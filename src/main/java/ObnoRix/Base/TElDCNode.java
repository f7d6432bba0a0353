package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
 * DC message node description.
 */
public class TElDCNode extends TSBBaseObject {
	/**
	 * Initializes type constants
	 */

	static {
		fpc_init_typed_consts_helper();
	}


	/**
	 * @exclude
	 */
	public static void fpc_init_typed_consts_helper() {
	}
    
    /**
     * The constructor.
     */
	public TElDCNode() {
		super();
	}
	
	/**
	 * @exclude
	 */
	protected String FName = SBStrUtils.EmptyString;
	/**
	 * @exclude
	 */
	protected ArrayList FNodes = new ArrayList(); //of TElDCNode
	/**
	 * @exclude
	 */
	protected TElStringList FParams = new TElStringList();
	/**
	 * @exclude
	 */
	protected String FValue = SBStrUtils.EmptyString;

	/**
	 * @exclude
	 */
	@Override
	public void Destroy() {
		{
			// releaseString works through a one-element array, and the result is stored back into
			// the field.
			String[] str = new String[1];
			system.fpc_initialize_array_unicodestring(str, 0);
			str[0] = FName;
			SBUtils.releaseString(str);
			FName = str[0];
		}
		{
			String[] str = new String[1];
			system.fpc_initialize_array_unicodestring(str, 0);
			str[0] = FValue;
			SBUtils.releaseString(str);
			FValue = str[0];
		}
		// Children must be freed before FNodes itself is freed. After freeAndNil there is no list
		// left to walk.
		clear();
		{
			Object[] _obj = new Object [] { FNodes };
			SBUtils.freeAndNil(_obj);
			FNodes = (ArrayList) _obj[0];
		}
		{
			Object[] _obj = new Object [] { FParams };
			SBUtils.freeAndNil(_obj);
			FParams = (TElStringList) _obj[0];
		}
		super.Destroy();
	}
	
    /**
     * Adds the new node to the current one.
     * @return index of the new node.
     */
	public final int addNode() {
		int result;
		// The returned index is the child's position in FNodes. It stays valid only until an
		// earlier child is removed.
		result = FNodes.add_2(new TElDCNode());
		return result;
	}
	
    /**
     * Removes all descending nodes.
     */
	public final void clear() {
		{
			// Each child is freed before the list is emptied, so the list never keeps freed nodes.
			int last = FNodes.getCount() - 1;
			if (last >= 0) {
				int i;
				i = -1;
				do {
					i++;
					((TElDCNode) FNodes.getItem(i)).Free();
				} while (!(last <= i));
			}
		}
		FNodes.clear();
	}
	
    /**
     * @exclude
     */
	public final TElDCEncoding getDefaultEncoding() {
		TElDCEncoding result;
		result = SBDCEnc.getDefaultDCEncoding();
		return result;
	}
	
    
	/**
     * Specifies the node name.
     */
	public String getName() {
		return FName;
	}

    /**
     * Returns a descending node.
     * @param index index of descending node to return.
     */
	public final TElDCNode getNode(int index) {
		TElDCNode result;
		result = (TElDCNode) FNodes.getItem(index);
		return result;
	}

    /**
     * Returns the number of descending nodes.
     */
	public final int getNodeCount() {
		int result;
		result = FNodes.getCount();
		return result;
	}
	
    /**
     * Specifies the node parameters.
     * The parameter is stored as <i>ParamName=ParamValue</i> string.
     */
	public TElStringList getParams() {
		return FParams;
	}

    /**
     * Specifies the node value.
     */
	public String getValue() {
		return FValue;
	}
	
    /**
     * Load the node from the stream representation.
     * @param stream stream that contains the encoded node.
     * @param format format of the stream data encoding.
     */
	public final void loadFromStream(TElStream stream, int format, TElDCEncoding encoding) {
		// A null encoding falls back to the default. If there is no default either,
		// EElDCEncodingError is thrown.
		if (encoding == null) {
			encoding = getDefaultEncoding();
		}
		if (encoding == null) {
			throw new EElDCEncodingError("Encoding object not found");
		} else {
			encoding.decode(this, stream, format);
		}
	}
	
    /**
     * Reads a boolean value from node.
     * @param nodeName the name of the node to use.
     * @param _default default value to be returned in case if the specified node is not found.
     * @param required indicates whether the node is required.
     * @return The boolean value contained under the node.
     */
	public final boolean readBoolean(String nodeName, boolean _default, boolean required) {
		boolean result;
		// The default goes through booleanToStr, so a missing node and a present one are parsed by
		// the same strToBoolean.
		result = SBDCEnc.strToBoolean(readString(nodeName, SBDCEnc.booleanToStr(_default), required));
		return result;
	}
	
    /**
     * Reads a number from node.
     * @param nodeName the name of the node to use.
     * @param _default default value to be returned in case if the specified node is not found.
     * @param required indicates whether the node is required.
     * @return The numeric value contained under the node.
     */
	public final int readInteger(String nodeName, int _default, boolean required) {
		int result;
		// The default is turned into text and parsed back, so a missing node and a present one go
		// through the same strToInt.
		result = SBStrUtils.strToInt(readString(nodeName, SBStrUtils.intToStr(_default), required));
		return result;
	}
	
    /**
     * Parses an RDN from the node data.
     * @param nodeName the name of the node holding an RDN.
     * @param aRdn RDN object to populate with data.
     * @param required indicates whether the node must present in the message.
     */
	public final void readRDN(String nodeName, TElRelativeDistinguishedName aRdn, boolean required) {
		byte[] oid;
		byte[] value;
		String type;
		boolean found;
		found = false;
		oid = SBUtils.emptyArray();
		value = SBUtils.emptyArray();
		{
			int last = getNodeCount() - 1;
			if (last >= 0) {
				int i;
				i = -1;
				do {
					i++;
					// Names are compared exactly. Only the first child with this name is read, and
					// any later duplicates are ignored.
					if (0 == system.fpc_unicodestr_compare_equal(getNode(i).getName(), nodeName)) {
						// found is set even when the matching node has no children. That still
						// counts as present, and nothing is added to aRdn.
						found = true;
						{
							int lastChild = getNode(i).getNodeCount() - 1;
							if (lastChild >= 0) {
								int j;
								j = -1;
								do {
									j++;
									// oid is reset here and type at the start of the parameter
									// loop, so an entry without an oid or tag does not inherit one
									// from the previous entry.
									oid = SBUtils.emptyArray();
									int k;
									{
										int lastParam = getNode(i).getNode(j).getParams().getCount() - 1;
										k = -1;
										type = "";
										if (lastParam >= 0) {
											do {
												k++;
												String key;
												String v;
												{
													String param = getNode(i).getNode(j).getParams().getString(k);
													String[] keyOut = new String[1];
													system.fpc_initialize_array_unicodestring(keyOut, 0);
													String[] valueOut = new String[1];
													system.fpc_initialize_array_unicodestring(valueOut, 0);
													// Each parameter is split into a key and a value,
													// following the ParamName=ParamValue layout.
													SBStrUtils.stringSplitPV(param, keyOut, valueOut);
													key = keyOut[0];
													v = valueOut[0];
												}
												// Keys other than oid and tag are ignored. If a key
												// repeats, the last value wins.
												if (0 == system.fpc_unicodestr_compare_equal(key, "oid")) {
													oid = SBEncoding.base16DecodeString(v);
												} else if (0 == system.fpc_unicodestr_compare_equal(key, "tag")) {
													type = v;
												}
											} while (!(lastParam <= k));
										}
									}
									// The entry value is base16-decoded, the same as the oid.
									value = SBEncoding.base16DecodeString(getNode(i).getNode(j).getValue());
									// A missing or non-numeric tag becomes 0. Only the low 8 bits
									// are kept, e.g. 300 becomes 44.
									aRdn.add(oid, value, (byte)(SBStrUtils.strToIntDef(type, 0) & 0xFF));
								} while (!(lastChild <= j));
							}
						}
						break;
					}
				} while (!(last <= i));
			}
		}
		// This throws only when no node has the name. Entries already added to aRdn are not
		// possible in that case.
		if ((!found) && required) {
			throw new EElDCEncodingError("Required node not found");
		}
	}
	
    /**
     * Reads a string value from node.
     * @param nodeName the name of the node to use.
     * @param _default default value to be returned in case if the specified node is not found.
     * @param required indicates whether the node is required.
     * @return The string value contained under node.
     */
	public final String readString(String nodeName, String _default, boolean required) {
		String result;
		String value = "";
		boolean found = false;
		{
			int last = getNodeCount() - 1;
			if (last >= 0) {
				int i;
				i = -1;
				do {
					i++;
					// The first match wins and the comparison is exact. A found node with an empty
					// value returns "", not _default.
					if (0 == system.fpc_unicodestr_compare_equal(getNode(i).getName(), nodeName)) {
						found = true;
						value = getNode(i).getValue();
						break;
					}
				} while (!(last <= i));
			}
		}
		if (!found) {
			if (required) {
				// When required, a missing node throws, and _default is never returned.
				throw new EElDCEncodingError("Required node not found");
			}
			result = _default;
		} else {
			result = value;
		}
		return result;
	}
	
    /**
     * Reads a list of string values from node.
     * @param nodeName the name of the node to use.
     * @param list container for text values.
     * @param required indicates whether the node is required.
     */
	public final void readStringList(String nodeName, TElStringList list, boolean required) {
		boolean found;
		found = false;
		{
			int last = getNodeCount() - 1;
			if (last >= 0) {
				int i;
				i = -1;
				do {
					i++;
					if (0 == system.fpc_unicodestr_compare_equal(getNode(i).getName(), nodeName)) {
						found = true;
						{
							int lastChild = getNode(i).getNodeCount() - 1;
							if (lastChild >= 0) {
								int j;
								j = -1;
								do {
									j++;
									// Values are appended, so any existing contents of list are
									// kept ahead of them.
									list.add(getNode(i).getNode(j).getValue());
								} while (!(lastChild <= j));
							}
						}
						break;
					}
				} while (!(last <= i));
			}
		}
		if ((!found) && required) {
			throw new EElDCEncodingError("Required node not found");
		}
	}
	
    /**
     * Removes the node from the collection of descending nodes.
     * @param index index of the node to be removed.
     */
	public final void removeNode(int index) {
		((TElDCNode) FNodes.getItem(index)).Free();
		// The child is freed before it is removed, so the list never holds a freed node.
		FNodes.removeAt(index);
	}
	
    /**
     * Saves the node to the stream.
     * @param stream stream to save the data to.
     * @param encoding encoding to use; the default one is used if null.
     */
	public final void saveToStream(TElStream stream, TElDCEncoding encoding) {
		if (encoding == null) {
			encoding = getDefaultEncoding();
		}
		if (encoding == null) {
			throw new EElDCEncodingError("Encoding object not found");
		} else {
			encoding.encode(this, stream);
		}
	}

	public void setName(String Value) {
		FName = Value;
	}

	public void setValue(String Value) {
		FValue = Value;
	}	

    /**
     * Adds a string descending node.
     * @param name name of the new node.
     * @param value value of the new node.
     * @return index of the added node.
     */
	public final int addNode(String name, String value) {
		int result;
		// The new child is reached through its returned index.
		result = addNode();
		getNode(result).setName(name);
		getNode(result).setValue(value);
		return result;
	}

    
	/**
     * Adds a number descending node.
     * @param name name of the new node.
     * @param value value of the new node.
     * @return index of the added node.
     */
	public final int addNode(String name, int value) {
		int result;
		result = addNode();
		getNode(result).setName(name);
		getNode(result).setValue(SBStrUtils.intToStr(value));
		return result;
	}


    /**
     * Add a boolean descending node.
     * @param name name of the new node.
     * @param value value of the new node.
     * @return index of the added node.
     */
    public final int addNode(String name, boolean value) {
		int result;
		result = addNode();
		getNode(result).setName(name);
		getNode(result).setValue(SBDCEnc.booleanToStr(value));
		return result;
    }

    
    /**
     * Adds a node and associcates it with the RDN.
     * @param name name of the top descending node.
     * @param aRdn RDN object to read.
     * @param rdnName names of child RDN nodes.
     * @return index of the added node.
     */
    public final int addNode(String name, TElRelativeDistinguishedName aRdn, String rdnName) {
		int result;
		result = addNode();
		getNode(result).setName(name);
		{
			int last = aRdn.getCount() - 1;
			if (last >= 0) {
				int i;
				i = -1;
				do {
					i++;
					int ri;
					ri = getNode(result).addNode();
					getNode(result).getNode(ri).setName(rdnName);
					{
						TElStringList params = getNode(result).getNode(ri).getParams();
						String[] str = new String[1];
						system.fpc_initialize_array_unicodestring(str, 0);
						str[0] = "";
						// Each RDN entry gets one oid= and one tag= parameter, using the keys
						// readRDN looks for.
						system.fpc_unicodestr_concat(str, "oid=", SBUtils.binaryToString(aRdn.getOID(i)));
						params.add(str[0]);
					}
					{
						TElStringList params = getNode(result).getNode(ri).getParams();
						String[] str = new String[1];
						system.fpc_initialize_array_unicodestring(str, 0);
						str[0] = "";
						// The tag is masked to 0..255, the same range readRDN restores.
						system.fpc_unicodestr_concat(str, "tag=", SBStrUtils.intToStr((aRdn.getTag(i) & 0xFF)));
						params.add(str[0]);
					}
					getNode(result).getNode(ri).setValue(SBUtils.binaryToString(aRdn.getValue(i)));
				} while (!(last <= i));
			}
		}
		return result;
    }
	
    
	/**
     * Adds a list of string descending nodes.
     * @param name name of the top descending node.
     * @param list node values.
     * @param stringName names of child string nodes.
     * @return index of the added node.
     */
	public final int addNode(String name, TElStringList list, String stringName) {
		int result;
		result = addNode();
		getNode(result).setName(name);
		{
			int last = list.getCount() - 1;
			if (last >= 0) {
				int i;
				i = -1;
				do {
					i++;
					int ri;
					ri = getNode(result).addNode();
					getNode(result).getNode(ri).setName(stringName);
					// Children are added in list order, and readStringList returns them in that
					// order.
					getNode(result).getNode(ri).setValue(list.getString(i));
				} while (!(last <= i));
			}
		}
		return result;
	}

}
