/*
 * Moves raw bytes between a TElASN1SimpleTag and its callers, treating tag id 2 (INTEGER)
 * specially: the padding zero byte is removed on read and added on write. Any other tag id passes
 * the content through unchanged. The class also holds message texts for algorithm identifier
 * errors.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBAlgorithmIdentifier
{

    final static String SInvalidAlgorithmIdentifer = "Invalid algorithm identifier";
    final static String SInvalidAlgorithmParameters  = "Invalid algorithm identifier parameters";
    final static String SInvalidParameter = "Invalid parameter";
    final static String SUnknownAlgorithmIdentifier = "Unknown algorithm identifier";
    final static String SUnsupportedAlgorithmParameters = "Unsupported algorithm parameters";


	/**
	 * Null or empty content yields SBUtils.emptyArray() whatever the tag id.
	 */
	public static final byte[] readASN1TagData(TElASN1SimpleTag tag)
    {
        byte[] Result = new byte[0];
        if (((tag.getContent() == null) ? 0 : tag.getContent().length) == 0)
        {
            Result = SBUtils.emptyArray();
            return Result;
        }
        else
        {
            byte tmpLocal0 = (byte)(tag.getTagId() & 0xff);
            switch (((tmpLocal0) & 0xff))
            {
                case 2:
                {
                    // A non-zero first byte means the content is returned as-is. For example,
                    // {0x00, 0x80} becomes {0x80}, while {0x01, 0x80} is returned unchanged.
                    byte tmpLocal1 = tag.getContent()[0];
                    if (((tmpLocal1 & 0xff & 0xff) != 0))
                    {
                        Result = tag.getContent();
                        break;
                    }
                    // INTEGER content: drop the leading zero byte
                    Result = new byte[((tag.getContent() == null) ? 0 : tag.getContent().length) - 1];
                    // Guard skips the copy when the content was a single zero byte, leaving a
                    // zero-length result.
                    if (((Result == null) ? 0 : Result.length) > 0)
                        SBUtils.sbMove(tag.getContent(),1,Result,0,(Result == null) ? 0 : Result.length);
                 break;
                }
                default:
                {
                    Result = tag.getContent();
                break;
                }
            }
        }
        return Result;
    }
    
    /**
     * A null or empty value sets SBUtils.emptyArray() as the content for every tag id.
     */
    public static final void writeASN1TagData(TElASN1SimpleTag tag, byte[] value)
    {
        if (((value == null) ? 0 : value.length) == 0)
        {
            tag.setContent(SBUtils.emptyArray());
        }
        else
        {
            byte tmpLocal2 = (byte)(tag.getTagId() & 0xff);
            switch (((tmpLocal2) & 0xff))
            {
                case 2:
                {
                    byte tmpLocal3 = value[0];
                    // Example: {0x80} is stored as {0x00, 0x80}, which readASN1TagData turns back
                    // into {0x80}. A first byte below 128 is stored as given.
                    if (((tmpLocal3 & 0xff & 0xff) >= 128))
                    {
                        // INTEGER with high bit set: prepend a zero byte
                        byte[] tmpLocal4 = new byte[((value == null) ? 0 : value.length) + 1];
                        tmpLocal4[0] = 0;
                        SBUtils.sbMove(value,0,tmpLocal4,1,(value == null) ? 0 : value.length);
                        tag.setContent(tmpLocal4);
                        // The local reference goes to SBUtils.releaseArray only after setContent
                        // has received the array.
                        byte[][] tmpLocal5 = new byte[1][];
                        system.fpc_initialize_array_dynarr(tmpLocal5, 0);
                        tmpLocal5[0] = tmpLocal4;
                        SBUtils.releaseArray(tmpLocal5);
                    }
                    else
                    {
                        tag.setContent(value);
                    }
                break;
                }
                default:
                {
                    tag.setContent(value);
                  break;
                }
            }
        }
    }
    
}
