/*
 * A class of five public function-object fields, each null until a caller assigns it.
 */
package ObnoRix.Base;

public class IMatchFinder {
	public TMf_GetMatches_Func GetMatches;
	public TMf_GetNumAvailableBytes_Func GetNumAvailableBytes;
	public TMf_GetPointerToCurrentPos_Func GetPointerToCurrentPos;
	public TMf_Init_Func Init;
	public TMf_Skip_Func Skip;
}
