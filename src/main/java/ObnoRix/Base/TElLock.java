package ObnoRix.Base;

public class TElLock {
	public void Destroy() {
		throw new UnsupportedOperationException("TElLock.Destroy");
	}

	public void Free() {
		throw new UnsupportedOperationException("TElLock.Free");
	}

	public void done() {
		throw new UnsupportedOperationException("TElLock.done");
	}

	public void readLock() {
		throw new UnsupportedOperationException("TElLock.readLock");
	}

	public void writeLock() {
		throw new UnsupportedOperationException("TElLock.writeLock");
	}
}
