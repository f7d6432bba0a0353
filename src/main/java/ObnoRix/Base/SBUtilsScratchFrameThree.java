/*
 * An empty record type with no fields and a no-argument constructor.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

final class SBUtilsScratchFrameThree extends FpcBaseRecordType
{
	public SBUtilsScratchFrameThree()
	{
	}
}
