/*
 * Keeps an ordered list of 16-bit curve identifiers and converts it to and from an extension body.
 * The body is a two-byte big-endian byte length followed by one two-byte big-endian entry per
 * curve. setCurves and isCurveEnabled edit and query the list, setExtensionData rebuilds it from
 * received bytes, and getExtensionData serializes it. The extension type is fixed, and
 * setExtensionType ignores its argument.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

public class TElECCurveSSLExtension extends TElCustomSSLExtension 
{	

	int []FCurves = new int[0];

    static
    {
        fpc_init_typed_consts_helper();
    }

    public TElECCurveSSLExtension()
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
		int[][] curvesRef = {FCurves};
		SBUtils.releaseArray(curvesRef);
		FCurves = curvesRef[0];
		super.Destroy();
	}

	@Override
	public void assign(TElCustomSSLExtension Source) throws EConvertError 
	{
		// Rejects a source of any other class before touching state, so a mismatch leaves this
		// object unchanged.
		if ( ! (Source instanceof TElECCurveSSLExtension) )
		{
			throw new EConvertError("Invalid object type");
		}
		
        super.assign(Source);
		FCurves = SBUtils.cloneArray(((TElECCurveSSLExtension) Source).FCurves);
	}

	/**
	 * i must be between 0 and getCurveCount() - 1; otherwise the array access throws.
	 */
	public final int getCurve(int i)
	{
		return FCurves[i];
	}

	public final int getCurveCount()
	{
		return FCurves != null ? (FCurves.length) : 0;
	}

    @Override
    public byte [] getExtensionData()
    {
        byte [] result = new byte[0];
        int o;
        int w, i;
        int lastIndex;

        o = 0;
        // Size is 2 header bytes plus 2 per curve; the header holds the byte count, not the curve
        // count.
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[2 + ((FCurves != null ? (FCurves.length) : 0) << 1)], false, true);
        w = (FCurves != null ? (FCurves.length) : 0) << 1;
        // Example: curves {23, 24} give w = 4 and the body 00 04 00 17 00 18.
        result[o] = (byte)((w / 256 & 0xff));
        result[o + 1] = (byte)((w % 256 & 0xff));
        o += 2;
        
        i = 0;
        for (lastIndex = (FCurves != null ? (FCurves.length) : 0) - 1; i <= lastIndex; i++)
        {
            w = FCurves[i];
            // Only the low 16 bits of each curve are written, high byte first.
            result[o] = (byte)((w / 256 & 0xff));
            result[o + 1] = (byte)((w % 256 & 0xff));
            o += 2;
        }
        
        return result;
    }

    @Override
    public int getExtensionType()
    {
        return 10;
    }

	public final boolean isCurveEnabled(int curve)
	{
		int i;
		int lastIndex;

		i = 0;
		for (lastIndex = (FCurves != null ? (FCurves.length) : 0) - 1; i <= lastIndex; i++)
		{
			if (FCurves[i] == curve)
			{
                return true;
			}
		}
		
        return false;
	}

	// Removes the curve when disabled, appends it when enabled and not yet listed
	public final void setCurves(int curve, boolean enabled)
	{
		int cnt, i;

		// The search leaves i at the first match, or at cnt when the curve is absent. Example: in
		// {23, 24, 25}, disabling 24 finds i = 1, moves 25 to index 1 and truncates to {23, 25}.
		// Only the first occurrence is removed. Enabling a listed curve, or disabling an absent
		// one, changes nothing.
		cnt = FCurves != null ? (FCurves.length) : 0;
		i = 0;
		while (i < cnt && FCurves[i] != curve)
		{
			i++;
		}
		
        if (cnt > i && !enabled)
		{
			while (cnt - 1 > i)
			{
				FCurves[i] = FCurves[i + 1];
				i++;
			}
			
            FCurves = (int[]) system.fpc_setlength_dynarr_generic(FCurves, new int[cnt - 1], false, true);
		}
		else
		{
			if (cnt == i && enabled)
			{
				FCurves = (int[]) system.fpc_setlength_dynarr_generic(FCurves, new int[cnt + 1], false, true);
				FCurves[cnt] = curve;
			}
		}
	}

    @Override
    public void setExtensionData(byte [] value)
    {
        super.setExtensionData(value);

        int w, cnt, o, i;
        int lastIndex;

        // If the input is shorter than 2 bytes, or its declared length differs from the remaining
        // byte count, the curve list stays as it was, although the raw bytes have already gone to
        // the base class.
        if ((value != null ? (value.length) : 0) < 2)
        {
            return;
        }
        
        o = 0;
        w = (value[o] & 0xFF & 0xff);
        w = w << 8;
        w = w + (value[o + 1] & 0xFF & 0xff);
        o += 2;
        if ((value != null ? (value.length) : 0) - o != w)
        {
            return;
        }
        // Parsing starts from an empty list, so the result replaces the old curves instead of
        // adding to them.
        FCurves = new int[0];
        // An odd declared length drops the trailing single byte. For example, w = 5 yields 2
        // curves.
        cnt = w >>> 1;
        i = 0;
        for (lastIndex = cnt - 1; i <= lastIndex; i++)
        {
            FCurves = (int[]) system.fpc_setlength_dynarr_generic(FCurves, new int[(FCurves != null ? (FCurves.length) : 0) + 1], false, true);
            w = value[o];
            w = (w & 0xFF & 0xff);
            w = w << 8;
            w = w + (value[o + 1] & 0xFF & 0xff);
            FCurves[(FCurves != null ? (FCurves.length) : 0) - 1] = w;
            o += 2;
        }
    }

	@Override
	public void setExtensionType(int value)
	{
	}


}
