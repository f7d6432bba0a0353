// Replacement for the Free Pascal runtime's ShortString: at most 255 bytes.
package org.freepascal.rtl;

public class ShortstringClass implements Cloneable {
	byte[] bytes;
	int maxLen;

	ShortstringClass(byte[] bytes, int maxLen) {
		this.bytes = bytes;
		this.maxLen = maxLen;
	}

	public static ShortstringClass CreateEmpty(byte maxLen) {
		return new ShortstringClass(new byte[0], maxLen & 0xff);
	}

	public static ShortstringClass CreateFromLiteralStringBytes(String s) {
		byte[] b = new byte[Math.min(s.length(), 255)];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) s.charAt(i);
		return new ShortstringClass(b, 255);
	}

	public byte charAt(int index) {
		return bytes[index];
	}

	@Override
	public ShortstringClass clone() {
		return new ShortstringClass(bytes.clone(), maxLen);
	}
}
