package ObnoRix.Base;

import java.util.Date;

public class TElJsonObject {
	public void assign(TElJsonObject p0) {
		throw new UnsupportedOperationException("TElJsonObject.assign");
	}

	public void clear() {
		throw new UnsupportedOperationException("TElJsonObject.clear");
	}

	public TElJsonObject clone_2() {
		throw new UnsupportedOperationException("TElJsonObject.clone_2");
	}

	public void deleteValue(String p0) {
		throw new UnsupportedOperationException("TElJsonObject.deleteValue");
	}

	public TElJsonArray getArrayIfExists(String p0) {
		throw new UnsupportedOperationException("TElJsonObject.getArrayIfExists");
	}

	public int getCount() {
		throw new UnsupportedOperationException("TElJsonObject.getCount");
	}

	public int getIntegerValue(String p0) {
		throw new UnsupportedOperationException("TElJsonObject.getIntegerValue");
	}

	public Date getNumericDateValue(String p0, Date p1) {
		throw new UnsupportedOperationException("TElJsonObject.getNumericDateValue");
	}

	public TElJsonObject getObject(String p0) {
		throw new UnsupportedOperationException("TElJsonObject.getObject");
	}

	public TElJsonObject getObjectIfExists(String p0) {
		throw new UnsupportedOperationException("TElJsonObject.getObjectIfExists");
	}

	public String getStringValue(String p0) {
		throw new UnsupportedOperationException("TElJsonObject.getStringValue");
	}

	public String getStringValue(String p0, String p1) {
		throw new UnsupportedOperationException("TElJsonObject.getStringValue");
	}

	public String getText() {
		throw new UnsupportedOperationException("TElJsonObject.getText");
	}

	public TElJsonValue getValueIfExists(String p0) {
		throw new UnsupportedOperationException("TElJsonObject.getValueIfExists");
	}

	public int indexOf(String p0) {
		throw new UnsupportedOperationException("TElJsonObject.indexOf");
	}

	public String nameAtIndex(int p0) {
		throw new UnsupportedOperationException("TElJsonObject.nameAtIndex");
	}

	public void setArray(String p0, TElJsonArray p1) {
		throw new UnsupportedOperationException("TElJsonObject.setArray");
	}

	public void setIntegerValue(String p0, int p1) {
		throw new UnsupportedOperationException("TElJsonObject.setIntegerValue");
	}

	public void setNumericDateValue(String p0, Date p1) {
		throw new UnsupportedOperationException("TElJsonObject.setNumericDateValue");
	}

	public void setObject(String p0, TElJsonObject p1) {
		throw new UnsupportedOperationException("TElJsonObject.setObject");
	}

	public void setSortValues(boolean p0) {
		throw new UnsupportedOperationException("TElJsonObject.setSortValues");
	}

	public void setStringValue(String p0, String p1) {
		throw new UnsupportedOperationException("TElJsonObject.setStringValue");
	}

	public void setValue(String p0, TElJsonEntity p1) {
		throw new UnsupportedOperationException("TElJsonObject.setValue");
	}

	public TElJsonEntity valueAtIndex(int p0) {
		throw new UnsupportedOperationException("TElJsonObject.valueAtIndex");
	}

	public boolean valueExists(String p0) {
		throw new UnsupportedOperationException("TElJsonObject.valueExists");
	}

	public String write() {
		throw new UnsupportedOperationException("TElJsonObject.write");
	}
}
