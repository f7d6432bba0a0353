/*
 * Holds the state of one compression or decompression job: the streams, the encoder and decoder,
 * properties, header bytes, a progress callback and the unpacked size.
 */
package ObnoRix.Base;

public class TLzmaContext {
	public byte[] OutBuffer;
	public ISzAlloc alloc;
	public boolean decodeInitialized;
	public TElLzmaEnc enc;
	public byte[] header;
	public int headerSize;
	public TElFileSeqInStream inStream;
	public int level;
	public ISeqOutStream outStream;
	public TElFileCompressProgress progress;
	public TElLzmaEncProps props;
	public TElLzmaDec state;
	public boolean thereIsSize;
	public long unpackedSize;
}
