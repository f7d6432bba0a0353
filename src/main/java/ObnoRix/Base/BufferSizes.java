package ObnoRix.Base;

public class BufferSizes {
	public static int blobLength(int p0, int p1, int p2, int p3) {
		throw new UnsupportedOperationException("BufferSizes.blobLength");
	}
}
