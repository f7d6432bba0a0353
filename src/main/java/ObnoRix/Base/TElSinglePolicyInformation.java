/*
 * Holds one policy identifier and a list of policy qualifiers that it owns. The identifier is
 * copied when set, setQualifierCount creates or frees qualifiers to reach the wanted size, and
 * Destroy frees each remaining qualifier before the list.
 */
package ObnoRix.Base;

public class TElSinglePolicyInformation extends TSBBaseObject
{
	protected byte[] FPolicyIdentifier;
	protected ArrayList FPolicyQualifiers = new ArrayList();

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{

	}

	@Override
	public void Destroy()
	{
		int i;
		
		// The bound equals the list count, so every stored qualifier is freed before the list
		// itself is released.
		for (i = 0; i < FPolicyQualifiers.getCount() - 1 + 1; i++)
			((TElSinglePolicyQualifier)FPolicyQualifiers.getItem(i)).Free();
		Object[] qualifiersRef = new Object[] { FPolicyQualifiers };
		SBUtils.freeAndNil(qualifiersRef);
		FPolicyQualifiers = (ArrayList) qualifiersRef[0];
		
		super.Destroy();
	}

	public byte[] getPolicyIdentifier()
	{
		return FPolicyIdentifier;
	}

	public final TElSinglePolicyQualifier getPolicyQualifier(int index)
	{
		return ((TElSinglePolicyQualifier)FPolicyQualifiers.getItem(index));
	}

	public final int getQualifierCount()
	{
		return FPolicyQualifiers.getCount();
	}

	public final void setPolicyIdentifier(byte[] Value)
	{
		FPolicyIdentifier = SBUtils.cloneArray(Value);
	}

	/**
	 * Grows by appending new empty qualifiers, or shrinks by freeing and removing from the end.
	 * For example, count 3 with Value 1 frees index 2, then index 1. A negative Value empties the
	 * list.
	 */
	public final void setQualifierCount(int Value)
	{
		if (FPolicyQualifiers.getCount() <= Value)
		{
			while (FPolicyQualifiers.getCount() < Value)
			{
				FPolicyQualifiers.add_2(new TElSinglePolicyQualifier());
			}
		}
		else
		{
			while (FPolicyQualifiers.getCount() > Value)
			{
				((TElSinglePolicyQualifier)FPolicyQualifiers.getItem(FPolicyQualifiers.getCount()-1)).Free();
				FPolicyQualifiers.removeAt(FPolicyQualifiers.getCount()-1);
			}
		}
	}
}
