package ObnoRix.Base;

/**
 * Decides which exceptions the library lets through to the caller (true) instead of turning
 * them into a failed result.
 */
public abstract class TElCustomExceptionHandler extends TSBBaseObject
{
	public abstract boolean handleException(Exception E);
}
