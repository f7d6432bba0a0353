package ObnoRix.Base;

public class TLzmaContext {
	public byte[] OutBuffer;
	public int alloc;
	public boolean decodeInitialized;
	public int enc;
	public byte[] header;
	public int headerSize;
	public TElFileSeqInStream inStream;
	public int level;
	public ISeqOutStream outStream;
	public TElFileCompressProgress progress;
	public TElLzmaEncProps props;
	public int state;
	public boolean thereIsSize;
	public boolean unpackedSize;
}
