package ObnoRix.Base;

public class TElMtSync {
	public Object canStart;
	public int cs;
	public boolean csWasEntered;
	public boolean csWasInitialized;
	public boolean exitt;
	public int filledSemaphore;
	public int freeSemaphore;
	public boolean needStart;
	public int numProcessedBlocks;
	public boolean stopWriting;
	public int thread;
	public boolean wasCreated;
	public Object wasStarted;
	public Object wasStopped;
}
