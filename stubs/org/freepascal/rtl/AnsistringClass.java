// Replacement for the Free Pascal runtime's AnsiString: a byte string with a code page.
package org.freepascal.rtl;

public class AnsistringClass {
	final byte[] bytes;
	final short codepage;

	AnsistringClass(byte[] bytes, short codepage) {
		this.bytes = bytes;
		this.codepage = codepage;
	}

	public static AnsistringClass CreateFromLiteralStringBytes(String s, short codepage) {
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) s.charAt(i);
		return new AnsistringClass(b, codepage);
	}

	public int length() {
		return bytes.length;
	}

	public byte charAt(int index) {
		return bytes[index];
	}
}
