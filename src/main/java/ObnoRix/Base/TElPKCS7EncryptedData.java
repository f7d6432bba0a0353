/*
 * Wraps a TElPKCS7EncryptedContent, which it creates in its constructor and frees in Destroy,
 * together with a version number. saveToBuffer encodes the structure by asking the owning message
 * to write it into a temporary ASN.1 container. It then serializes the first tag of that container
 * into the caller's buffer.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElPKCS7EncryptedData extends TObject
{
	TElPKCS7EncryptedContent FEncryptedContent;
	int FVersion;
	/**
	 * The message whose saveEncryptedData produces this structure's encoding; it is not set in the
	 * constructor shown.
	 */
	TElPKCS7Message FOwner;

	/**
	 * On entry length[0] is the space available; on return it holds the byte count the tag's
	 * saveToBuffer reported. Bytes reach buffer[0] at offset only when that save succeeds. The
	 * method returns false when the owner writes no tags.
	 */
	public final boolean saveToBuffer(byte[][] buffer, int offset, int[] length) {
		boolean result = false;
		byte[] TempBuf;
		TElASN1ConstrainedTag TempContainer;
		TElASN1CustomTag TempTag;
		TempBuf = new byte[0];
		TempContainer = TElASN1ConstrainedTag.createInstance();
		try
		{
			FOwner.saveEncryptedData(TempContainer);
			if (TempContainer.getCount() <= 0)
				result = false;
			else
			{
				// The temporary buffer is sized to the caller's available length, so a tag larger
				// than that makes the save report failure instead of overflowing.
				TempBuf = (byte[])system.fpc_setlength_dynarr_generic(TempBuf, new byte[(int)(length[0])], false, true);
				TempTag = TempContainer.getField(0);
				byte[][] refParam2 = {TempBuf};
				int[] refParam3 = {length[0]};
				result = TempTag.saveToBuffer(refParam2, refParam3);
				TempBuf = refParam2[0];
				length[0] = refParam3[0];
				if (result)
					SBUtils.sbMove(TempBuf, 0, buffer[0], offset, length[0]);
				byte[][] refParam4 = {TempBuf};
				SBUtils.releaseArray(refParam4);
				TempBuf = refParam4[0];
			}
		}
		finally
		{
			// The container is freed in finally, so it is released whether saving succeeds, fails
			// or throws.
			Object[] refParam1 = {TempContainer};
			SBUtils.freeAndNil(refParam1);
			TempContainer = (TElASN1ConstrainedTag)refParam1[0];
		}
		return result;
	}

	public void setVersion(int Value)  {
		FVersion = Value;
	}

	@Override
	public void Destroy()
	{
		Object[] refParam0 = {FEncryptedContent};
		SBUtils.freeAndNil(refParam0);
		FEncryptedContent = (TElPKCS7EncryptedContent)refParam0[0];
		super.Destroy();
	}

	public TElPKCS7EncryptedContent getEncryptedContent()  {
		return FEncryptedContent;
	}

	public int getVersion()  {
		return FVersion;
	}

	public TElPKCS7EncryptedData()
	{
		super();
		FEncryptedContent = new TElPKCS7EncryptedContent();
		FVersion = 0;
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
	public static void fpc_init_typed_consts_helper() 
	{
	}
}
