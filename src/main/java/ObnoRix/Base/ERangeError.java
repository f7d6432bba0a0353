package ObnoRix.Base;

/**
 * <p>
 * ERangeError class
 * <p>
 */
public class ERangeError extends Exception {

static {
	fpc_init_typed_consts_helper();
}

public static void fpc_init_typed_consts_helper() {
}

/**
 * Extends Exception directly, so EObnoRixError handlers do not catch it.
 */
public ERangeError(String message) {
	super(message);
}

public ERangeError(String message, Throwable cause) {
	super(message, cause);
}

public ERangeError(Throwable cause) {
	super(cause);
}

public ERangeError() {
}

} /* class */
