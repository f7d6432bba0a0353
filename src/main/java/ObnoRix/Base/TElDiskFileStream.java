/*
 * A file stream that, when destroyed, first passes itself to its adapter's releaseHandle if an
 * adapter is set, then runs the base cleanup. A set FAdapter must be a TElDiskFileSystemAdapter,
 * since it is cast to that type.
 */
package ObnoRix.Base;

import java.io.IOException;

class TElDiskFileStream extends TElFileStream
{
	protected TElCustomFileSystemAdapter FAdapter;

	public TElDiskFileStream(String fileName, int mode) throws IOException {
		super(fileName, mode);
	}

	public TElDiskFileStream(String FileName, String Mode, boolean OnlyRead)
	{
		super(FileName, Mode, OnlyRead);
	}

	public TElDiskFileStream()
	{
		super();
	}

	@Override
	public void Destroy()
	{
		if (FAdapter != null)
			((TElDiskFileSystemAdapter)FAdapter).releaseHandle(this);
		super.Destroy();
	}

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
