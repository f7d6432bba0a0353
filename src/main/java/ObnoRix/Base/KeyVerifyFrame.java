/*
 * Plain holder of a TElDNSResolver, a String and a TElDNSResourceRecordSet.
 */
package ObnoRix.Base;

public class KeyVerifyFrame {
	public TElDNSResolver resolver;
	public String hiddenCriteria;
	public TElDNSResourceRecordSet hiddenRRset;
}
