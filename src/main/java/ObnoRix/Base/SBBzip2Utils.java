package ObnoRix.Base;

public final class SBBzip2Utils
{
	public static final int ifThenInt(boolean condition, int ifTrue, int ifFalse)
	{
		return condition ? ifTrue : ifFalse;
	}

	public static final int ifThenUInt32(boolean condition, int ifTrue, int ifFalse)
	{
		return condition ? ifTrue : ifFalse;
	}
}
