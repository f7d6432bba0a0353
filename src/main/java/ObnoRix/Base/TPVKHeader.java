/*
 * Plain record of six int fields, each zero on construction.
 */
package ObnoRix.Base;

public class TPVKHeader {
	public int encrypted;
	public int keylen;
	public int keytype;
	public int magic;
	public int reserved;
	public int saltlen;
}
