package ObnoRix.Base;

/**
 * Marks an object that TElMemoryManager may keep in a per-class cache instead of freeing it.
 */
public interface TElICachableObject
{
}
