/*
 * Defines an EObnoRixError subtype with no fields and no behaviour of its own. Class
 * initialization calls an empty static helper once. Each constructor then forwards to the
 * superclass constructor of the same signature, so which overload runs depends only on the static
 * types of the caller's arguments.
 */
package ObnoRix.Base;

/**
 * <p>
 * EElX509Error class
 * <p>
 */
public class EElX509Error extends EObnoRixError {

static {
	// Executes when the class is first initialized, before the first constructor body runs.
	fpc_init_typed_consts_helper();
}

public static void fpc_init_typed_consts_helper() {
}

/**
 * Each overload hands its arguments in the same order to the matching EObnoRixError
 * constructor; handlers can catch X.509 failures by this type alone.
 */
public EElX509Error(int num, int terminalNum, String descr) {
	super(num, terminalNum, descr);
}

public EElX509Error(int num, int terminalNum, String descr, int context) {
	super(num, terminalNum, descr, context);
}

public EElX509Error(int num, int terminalNum, String descr, int context, int context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElX509Error(int num, int terminalNum, String descr, int context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElX509Error(int num, int terminalNum, String descr, String context) {
	super(num, terminalNum, descr, context);
}

public EElX509Error(int num, int terminalNum, String descr, String context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElX509Error(int num, String descr) {
	super(num, descr);
}

public EElX509Error(int num, String descr, int context) {
	super(num, descr, context);
}

public EElX509Error(int num, String descr, int context, int context2) {
	super(num, descr, context, context2);
}

public EElX509Error(int num, String descr, int context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElX509Error(int num, String descr, int context, int context2, int context3, int context4) {
	super(num, descr, context, context2, context3, context4);
}

/**
 * A mixed pair such as (9, "x", 1, "y") resolves here; swapping the two context types selects the
 * (String, int) form instead.
 */
public EElX509Error(int num, String descr, int context, String context2) {
	super(num, descr, context, context2);
}

/**
 * Only Exception instances fit this overload; other Throwables go through the message-and-cause or
 * cause-only forms.
 */
public EElX509Error(int num, String descr, Exception e) {
	super(num, descr, e);
}

public EElX509Error(int num, String descr, String context) {
	super(num, descr, context);
}

public EElX509Error(int num, String descr, String context, int context2) {
	super(num, descr, context, context2);
}

public EElX509Error(int num, String descr, String context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElX509Error(int num, String descr, String context, String context2) {
	super(num, descr, context, context2);
}

/**
 * The recoverable flag is forwarded unchanged; this class never reads it.
 */
public EElX509Error(int num, String descr, boolean recoverable) {
	super(num, descr, recoverable);
}

public EElX509Error(String message) {
	super(message);
}

public EElX509Error(String message, Throwable cause) {
	super(message, cause);
}

public EElX509Error(String message, Object[] args) {
	super(message, args);
}

public EElX509Error(Throwable cause) {
	super(cause);
}

/**
 * Java supplies super() here, so EObnoRixError's no-argument constructor runs.
 */
public EElX509Error() {
}

} /* class */
