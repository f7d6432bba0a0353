/*
 * Mutable description of one charset entry, kept in private fields behind getter and setter pairs
 * that do no checks.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** A registered charset: category, description, name, comma-separated aliases, class and creation proc. */
public class TPlCharsetInfo extends TObject {
	/**
	 * The four string fields start as empty strings, not null, so their getters never return null
	 * before a setter is called.
	 */
	private String FCategory = "";
	private String FDescription = "";
	private String FName = "";
	private String FAliases = "";
	/**
	 * Stays null until setHandle is called, and FCreateProc likewise stays null until
	 * setCreateProc is called.
	 */
	private Class<? extends TPlCharset> FHandle;
	private TCharsetCreateProc FCreateProc;

	public String getCategory() {
		return FCategory;
	}

	public void setCategory(String value) {
		FCategory = value;
	}

	public String getDescription() {
		return FDescription;
	}

	public void setDescription(String value) {
		FDescription = value;
	}

	public String getName() {
		return FName;
	}

	public void setName(String value) {
		FName = value;
	}

	public String getAliases() {
		return FAliases;
	}

	/**
	 * Stored as one string exactly as given; no splitting into separate aliases or validation
	 * happens here.
	 */
	public void setAliases(String value) {
		FAliases = value;
	}

	public Class<? extends TPlCharset> getHandle() {
		return FHandle;
	}

	public void setHandle(Class<? extends TPlCharset> value) {
		FHandle = value;
	}

	public TCharsetCreateProc getCreateProc() {
		return FCreateProc;
	}

	public void setCreateProc(TCharsetCreateProc value) {
		FCreateProc = value;
	}
}
