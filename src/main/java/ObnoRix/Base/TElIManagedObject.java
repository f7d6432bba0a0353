package ObnoRix.Base;

/**
 * An object that TElMemoryManager pools on release: it is reset before it goes back to its pool.
 */
public interface TElIManagedObject
{
	void reset();
}
