package ObnoRix.Base;

public class TElMtSync {
	public int canStart;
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
	public int wasStarted;
	public int wasStopped;
}
