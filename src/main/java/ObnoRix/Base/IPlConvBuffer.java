/*
 * Interface over a buffer used with TElStream: it reads byte, short and int values with a
 * TSBBoolean flag, pushes bytes back, appends bytes or a word, flushes and clears.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;

public interface IPlConvBuffer {
	boolean checkString(TElStream p0, AnsistringClass p1, int p2);

	void clear(boolean p0);

	void flush(TElStream p0);

	byte getByte(TElStream p0, TSBBoolean p1);

	int getLong(TElStream p0, TSBBoolean p1);

	short getWide(TElStream p0, TSBBoolean p1);

	void put(byte[] p0, int p1, int p2);

	void putByte(byte p0);

	void putWordLE(short p0);

	void restart();

	void returnByte();

	void returnByte(byte p0);

	void returnBytes(int p0);

	byte revokeByte();
}
