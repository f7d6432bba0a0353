/*
 * Holds a distribution point's name list, CRL issuer list, reason flags and Included value. Both
 * lists are created with the object and released in Destroy, and no setters replace them.
 */
package ObnoRix.Base;

public class TElDistributionPoint extends TSBBaseObject 
{
	protected TElGeneralNames FName = new TElGeneralNames();
	protected TElGeneralNames FCRLIssuer = new TElGeneralNames();
	protected int FReasonFlags = 1919;
	protected short FIncluded = 7;
	
	static {
	fpc_init_typed_consts_helper();
	};
	
	public static void fpc_init_typed_consts_helper(){
	};
	
	/**
	 * Each list goes into an array so freeAndNil can release it, and the field then takes back the
	 * array slot's value.
	 */
	@Override
	public void Destroy() {
		Object[] os = {FName};
		SBUtils.freeAndNil(os);
		FName = (TElGeneralNames) os[0];
		Object[] os1 = {FCRLIssuer};
		SBUtils.freeAndNil(os1);
		FCRLIssuer = (TElGeneralNames) os1[0];
		super.Destroy();
	};
	
	public TElGeneralNames getCRLIssuer() {
	TElGeneralNames Result = null;
		Result = FCRLIssuer;
	return Result;
	};
	
	public short getIncluded() {
	short Result = 0;
		Result = FIncluded;
	return Result;
	};
	
	/**
	 * Returns the owned list itself, so callers edit it in place and must not keep it past
	 * Destroy; getCRLIssuer behaves the same.
	 */
	public TElGeneralNames getName() {
	TElGeneralNames Result = null;
		Result = FName;
	return Result;
	};
	
	public int getReasonFlags() {
	int Result = 0;
		Result = FReasonFlags;
	return Result;
	};
	
	public void setIncluded(short value) {
		FIncluded = value;
	};
	
	public void setReasonFlags(int value) {
		FReasonFlags = value;
	};
	
}
