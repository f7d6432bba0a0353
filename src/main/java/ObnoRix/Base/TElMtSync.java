/*
 * Synchronisation state for one worker: a TElLZFindThread, a critical section, two
 * java.util.concurrent semaphores, three Object fields, and flags for start, stop and exit.
 */
package ObnoRix.Base;

public class TElMtSync {
	public Object canStart;
	public TElCriticalSection cs;
	public boolean csWasEntered;
	public boolean csWasInitialized;
	public boolean exitt;
	public java.util.concurrent.Semaphore filledSemaphore;
	public java.util.concurrent.Semaphore freeSemaphore;
	public boolean needStart;
	public int numProcessedBlocks;
	public boolean stopWriting;
	public TElLZFindThread thread;
	public boolean wasCreated;
	public Object wasStarted;
	public Object wasStopped;
}
