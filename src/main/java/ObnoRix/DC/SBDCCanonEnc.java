package ObnoRix.DC;

import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.TElDCEncoding;
import ObnoRix.Base.TElDCNode;
import ObnoRix.Base.TElStream;

/**
 * The canonical DC encoding: one exact byte form per node tree, the input of signatures and
 * message digest codes over DC messages.
 */
public final class SBDCCanonEnc {
	private static final TElDCCanonicalEncoding G_Canon = new TElDCCanonicalEncoding();

	private SBDCCanonEnc() {
	}

	public static TElDCEncoding dcCanonEncoding() {
		return G_Canon;
	}

	/**
	 * Each node is written as its name, its value, its parameters and its child nodes, every
	 * string as a 4-byte big-endian length and UTF-8 bytes, every list as a 4-byte count first.
	 */
	public static final class TElDCCanonicalEncoding extends TElDCEncoding {
		@Override
		public void encode(TElDCNode node, TElStream outputStream) {
			writeString(outputStream, node.getName());
			writeString(outputStream, node.getValue());
			int params = node.getParams() == null ? 0 : node.getParams().getCount();
			writeInt(outputStream, params);
			for (int i = 0; i < params; i++) {
				writeString(outputStream, node.getParams().getString(i));
			}
			writeInt(outputStream, node.getNodeCount());
			for (int i = 0; i < node.getNodeCount(); i++) {
				encode(node.getNode(i), outputStream);
			}
		}

		@Override
		public String getName() {
			return "canonical";
		}

		@Override
		public String getDescription() {
			return "Canonical DC encoding, used for signatures and digest codes";
		}

		private static void writeInt(TElStream stream, int value) {
			byte[] b = { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
			stream.write(b, 0, 4);
		}

		private static void writeString(TElStream stream, String value) {
			byte[] utf8 = SBStrUtils.strToUTF8(value == null ? "" : value);
			int len = utf8 == null ? 0 : utf8.length;
			writeInt(stream, len);
			if (len > 0) {
				stream.write(utf8, 0, len);
			}
		}
	}
}
