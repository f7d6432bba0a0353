package ObnoRix.Base;

public class KeyVerifyFrame {
	public TElDNSResolver resolver;
}
