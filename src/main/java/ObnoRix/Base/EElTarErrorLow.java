package ObnoRix.Base;

public class EElTarErrorLow {
	public EElTarErrorLow() {
	}

	public EElTarErrorLow(String p0) {
	}
}
