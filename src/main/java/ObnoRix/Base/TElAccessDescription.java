package ObnoRix.Base;

/**
 * Pairs an access method, stored as a copied byte array, with a general name that gives the
 * location. The name is owned by this object and freed in Destroy.
 */
public  class TElAccessDescription extends TSBBaseObject
{

	protected byte[] FAccessMethod;

	protected TElGeneralName FGeneralName = new TElGeneralName();

	public byte[] getAccessMethod()
	{
		return FAccessMethod;
	}

	public final void setAccessMethod(final byte[] value)
	{
		FAccessMethod = SBUtils.cloneArray(value);
	}

	public TElGeneralName getAccessLocation()
	{
		return FGeneralName;
	}

	@Override
	public void Destroy()
	{
		{
			Object[] nameHolder = new Object[]{FGeneralName};
			SBUtils.freeAndNil(nameHolder);
			FGeneralName = (TElGeneralName)nameHolder[0];
		}

		super.Destroy();
	}
}
