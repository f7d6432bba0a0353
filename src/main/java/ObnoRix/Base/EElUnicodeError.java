/*
 * Declares an EObnoRixError subclass that has no fields and no checks, and whose only method is an
 * empty static helper. The static block runs the helper during class initialization. After that,
 * each constructor simply hands the caller's values to the superclass overload whose parameters
 * match. Overloads cover an error number with description, an optional terminal number placed
 * between them, up to four int or String context values, a boolean recoverable flag, and the plain
 * message, cause or argument-array forms.
 */
package ObnoRix.Base;

/**
 * <p>
 * EElUnicodeError class
 * <p>
 */
public class EElUnicodeError extends EObnoRixError {

static {
	fpc_init_typed_consts_helper();
}

/**
 * Public and static, so it can be called without an instance; with an empty body, repeated calls
 * change nothing.
 */
public static void fpc_init_typed_consts_helper() {
}

/**
 * All constructors pass their arguments unchanged to the matching EObnoRixError
 * constructor; this type exists only so handlers can catch Unicode failures separately.
 */
public EElUnicodeError(int num, int terminalNum, String descr) {
	super(num, terminalNum, descr);
}

public EElUnicodeError(int num, int terminalNum, String descr, int context) {
	super(num, terminalNum, descr, context);
}

public EElUnicodeError(int num, int terminalNum, String descr, int context, int context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElUnicodeError(int num, int terminalNum, String descr, int context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElUnicodeError(int num, int terminalNum, String descr, String context) {
	super(num, terminalNum, descr, context);
}

public EElUnicodeError(int num, int terminalNum, String descr, String context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElUnicodeError(int num, String descr) {
	super(num, descr);
}

public EElUnicodeError(int num, String descr, int context) {
	super(num, descr, context);
}

public EElUnicodeError(int num, String descr, int context, int context2) {
	super(num, descr, context, context2);
}

public EElUnicodeError(int num, String descr, int context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElUnicodeError(int num, String descr, int context, int context2, int context3, int context4) {
	super(num, descr, context, context2, context3, context4);
}

public EElUnicodeError(int num, String descr, int context, String context2) {
	super(num, descr, context, context2);
}

public EElUnicodeError(int num, String descr, Exception e) {
	super(num, descr, e);
}

public EElUnicodeError(int num, String descr, String context) {
	super(num, descr, context);
}

public EElUnicodeError(int num, String descr, String context, int context2) {
	super(num, descr, context, context2);
}

public EElUnicodeError(int num, String descr, String context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElUnicodeError(int num, String descr, String context, String context2) {
	super(num, descr, context, context2);
}

/**
 * The recoverable flag goes to the superclass untouched; any meaning it has is defined there.
 */
public EElUnicodeError(int num, String descr, boolean recoverable) {
	super(num, descr, recoverable);
}

public EElUnicodeError(String message) {
	super(message);
}

public EElUnicodeError(String message, Throwable cause) {
	super(message, cause);
}

/**
 * The args array is passed through by reference; this class never reads it.
 */
public EElUnicodeError(String message, Object[] args) {
	super(message, args);
}

public EElUnicodeError(Throwable cause) {
	super(cause);
}

/**
 * Relies on an implicit super() to the EObnoRixError no-argument constructor.
 */
public EElUnicodeError() {
}

} /* class */
