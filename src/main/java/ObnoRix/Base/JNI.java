package ObnoRix.Base;

import java.util.HashMap;
import java.util.Map;

/**
 * Native memory as TElDynStruct and SBDynStruct see it, held on the Java heap: a pointer owns a
 * copy of the bytes it was made from and is known by a numeric address, under which it can be
 * found again until it is freed.
 */
public final class JNI {
	/** Whether the native library is loaded; blocks live on the Java heap here, so it never is. */
	public static boolean isInitialized() {
		return false;
	}

	public static final class Pointer {
		private static final Map<Long, Pointer> LIVE = new HashMap<Long, Pointer>();
		private static long nextAddress = 0x10000L;
		private static final Pointer NULL = new Pointer(0L, new byte[0]);

		private final long value;
		private byte[] content;

		private Pointer(long value, byte[] content) {
			this.value = value;
			this.content = content;
		}

		/** A new block holding a copy of data. */
		public static Pointer getInstance(byte[] data) {
			synchronized (LIVE) {
				Pointer p = new Pointer(nextAddress, data == null ? new byte[0] : data.clone());
				nextAddress += Math.max(16, (p.content.length + 15) & ~15);
				LIVE.put(p.value, p);
				return p;
			}
		}

		/** The block at an address; an address this side never handed out points at no bytes. */
		public static Pointer getInstance(long address) {
			if (address == 0L)
				return NULL;
			synchronized (LIVE) {
				Pointer p = LIVE.get(address);
				return p != null ? p : new Pointer(address, new byte[0]);
			}
		}

		public static Pointer getNull() {
			return NULL;
		}

		public long getValue() {
			return value;
		}

		public byte[] getContent() {
			return content.clone();
		}

		public void free() {
			synchronized (LIVE) {
				LIVE.remove(value);
			}
			content = new byte[0];
		}
	}
}
