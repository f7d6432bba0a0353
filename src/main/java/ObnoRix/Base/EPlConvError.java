/*
 * Defines a checked exception outside the EObnoRixError hierarchy whose charset constructor builds
 * its message from a direction flag, the charset's description and the unconverted text.
 */
package ObnoRix.Base;

/**
 * <p>
 * EPlConvError class
 * <p>
 */
public class EPlConvError extends Exception {

static {
	fpc_init_typed_consts_helper();
}

public static void fpc_init_typed_consts_helper() {
}

public EPlConvError(String message) {
	super(message);
}

public EPlConvError(String message, Throwable cause) {
	super(message, cause);
}

public EPlConvError(Throwable cause) {
	super(cause);
}

/**
 * A null charset throws NullPointerException before the superclass constructor runs.
 */
public EPlConvError(boolean forEncoding, IPlCharset charset, String unchangedPart) {
	super(SBStrUtils.format(forEncoding ? "%s ecoding error: %s" : "%s decoding error: %s",
		new Object[]{charset.getDescription(), unchangedPart}));
}

public EPlConvError() {
}

} /* class */
