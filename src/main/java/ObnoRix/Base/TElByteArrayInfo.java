/*
 * Record of one byte array, its length, a vacancy flag and its owning TElByteArrayManager, with no
 * behaviour of its own.
 */
package ObnoRix.Base;

class TElByteArrayInfo
    extends TSBBaseObject
{
	protected TElByteArrayManager FOwner;

	protected byte[] FArray;

	protected int FLength;

	protected boolean FVacant;

    static
    {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

    public TElByteArrayInfo()
    {
    }
}
