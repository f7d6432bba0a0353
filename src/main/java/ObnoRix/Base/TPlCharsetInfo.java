package ObnoRix.Base;

public class TPlCharsetInfo {
	public int getAliases() {
		throw new UnsupportedOperationException("TPlCharsetInfo.getAliases");
	}

	public int getCategory() {
		throw new UnsupportedOperationException("TPlCharsetInfo.getCategory");
	}

	public IPlCharset getCreateProc() {
		throw new UnsupportedOperationException("TPlCharsetInfo.getCreateProc");
	}

	public String getDescription() {
		throw new UnsupportedOperationException("TPlCharsetInfo.getDescription");
	}

	public int getHandle() {
		throw new UnsupportedOperationException("TPlCharsetInfo.getHandle");
	}

	public String getName() {
		throw new UnsupportedOperationException("TPlCharsetInfo.getName");
	}

	public void setAliases(String p0) {
		throw new UnsupportedOperationException("TPlCharsetInfo.setAliases");
	}

	public void setCategory(String p0) {
		throw new UnsupportedOperationException("TPlCharsetInfo.setCategory");
	}

	public void setCreateProc(TCharsetCreateProc p0) {
		throw new UnsupportedOperationException("TPlCharsetInfo.setCreateProc");
	}

	public void setDescription(String p0) {
		throw new UnsupportedOperationException("TPlCharsetInfo.setDescription");
	}

	public void setHandle(Class p0) {
		throw new UnsupportedOperationException("TPlCharsetInfo.setHandle");
	}

	public void setName(String p0) {
		throw new UnsupportedOperationException("TPlCharsetInfo.setName");
	}
}
