/*
 * Keeps a list of single-byte point format codes and converts it to and from an extension body
 * made of a one-byte count followed by the codes. setPointType and getPointType edit and query the
 * list, and setExtensionData rebuilds it from received bytes. getExtensionData serializes it under
 * a fixed type that setExtensionType cannot change.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

public class TElECPointSSLExtension extends TElCustomSSLExtension 
{	

	byte []FPoints = new byte[0];

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElECPointSSLExtension()
    {
        super();
    }

    public static void fpc_init_typed_consts_helper()
    {
    }

	@Override
	public void Destroy() 
	{
		clear();
		byte[][] pointsRef = {FPoints};
		SBUtils.releaseArray(pointsRef);
		FPoints = pointsRef[0];
		super.Destroy();
	}

	@Override
	public void assign(TElCustomSSLExtension Source) throws EConvertError 
	{
		// Rejects a source of any other class before touching state, so a mismatch leaves this
		// object unchanged.
		if ( ! (Source instanceof TElECPointSSLExtension) )
		{
			throw new EConvertError("Invalid object type");
		}
		
        super.assign(Source);
		FPoints = SBUtils.cloneArray(((TElECPointSSLExtension) Source).FPoints);
	}

    @Override
    public byte [] getExtensionData()
    {
        byte [] result = new byte[0];
        int o;
        int i;
        int lastIndex;

        o = 0;
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[1 + (FPoints != null ? (FPoints.length) : 0)], false, true);
        // The count byte is the list length masked to 8 bits. Example: {0, 1} gives the body 02 00
        // 01.
        result[o] = (byte)((FPoints != null ? (FPoints.length) : 0) & 0xff);
        o++;
        i = 0;
        for (lastIndex = (FPoints != null ? (FPoints.length) : 0) - 1; i <= lastIndex; i++)
        {
            result[o] = (byte)((FPoints[i] & 0xFF & 0xff));
            o++;
        }
        
        return result;
    }

    @Override
    public int getExtensionType()
    {
        return 11;
    }

	/**
	 * Returns true when point is in the list, comparing both sides as unsigned byte values.
	 */
	public final boolean getPointType(byte point)
	{
		int i;
		int lastIndex;

		i = 0;
		for (lastIndex = (FPoints != null ? (FPoints.length) : 0) - 1; i <= lastIndex; i++)
		{
			if ((FPoints[i] & 0xFF & 0xff) == (point & 0xFF & 0xff))
			{
                return true;
			}
		}
		
        return false;
	}

    @Override
    public void setExtensionData(byte [] value)
    {
        super.setExtensionData(value);

        int o;
        int cnt, i;
        int lastIndex;

        // At least 2 bytes are required, so a body holding only a zero count is ignored. A count
        // that differs from the remaining byte count is ignored too, and the old list is kept.
        // Example: 02 00 01 gives points {0, 1}.
        if ((value != null ? (value.length) : 0) < 2)
        {
            return;
        }

        o = 0;
        cnt = (value[o] & 0xFF & 0xff);
        o++;
        if ((value != null ? (value.length) : 0) - o != cnt)
        {
            return;
        }
        
        // Parsing starts from an empty list, so the result replaces the old codes.
        FPoints = new byte[0];
        i = 0;
        for (lastIndex = cnt - 1; i <= lastIndex; i++)
        {
            FPoints = (byte[]) system.fpc_setlength_dynarr_generic(FPoints, new byte[(FPoints != null ? (FPoints.length) : 0) + 1], false, true);
            FPoints[(FPoints != null ? (FPoints.length) : 0) - 1] = (byte)((value[o] & 0xFF & 0xff));
            o++;
        }
    }

	@Override
	public void setExtensionType(int value)
	{
	}

	// Removes the point format when disabled, appends it when enabled and not yet listed
	public final void setPointType(byte point, boolean enabled)
	{
		int cnt, i;

		// The search leaves i at the first match, or at cnt when absent. Example: in {0, 1, 2},
		// disabling 1 shifts 2 down and truncates to {0, 2}. Enabling a listed code, or disabling
		// an absent one, changes nothing.
		cnt = FPoints != null ? (FPoints.length) : 0;
		i = 0;
		while (i < cnt && (FPoints[i] & 0xFF & 0xff) != (point & 0xFF & 0xff))
		{
			i++;
		}
		
        if (cnt > i && !enabled)
		{
			while (cnt - 1 > i)
			{
                FPoints[i] = (byte)((FPoints[i + 1] & 0xFF & 0xff));
				i++;
			}
			
            FPoints = (byte[]) system.fpc_setlength_dynarr_generic(FPoints, new byte[cnt - 1], false, true);
		}
		else
		{
			if (cnt == i && enabled)
			{
				FPoints = (byte[]) system.fpc_setlength_dynarr_generic(FPoints, new byte[cnt + 1], false, true);
                FPoints[cnt] = point;
			}
		}
	}


}
