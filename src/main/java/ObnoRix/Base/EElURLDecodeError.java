/*
 * Defines an exception type that derives from EObnoRixError and holds no state of its own. Loading
 * the class runs a static block that calls an empty helper. After that, each constructor only
 * delegates to the superclass constructor with the same parameter list. Callers pick an overload
 * by the details they have: an error number and description, optionally a terminal number, and up
 * to four extra int or String context values; or a message, a cause or an argument array. In a
 * catch clause, only the type separates it from other EObnoRixError subclasses.
 */
package ObnoRix.Base;

/**
 * <p>
 * EElURLDecodeError class
 * <p>
 */
public class EElURLDecodeError extends EObnoRixError {

static {
	// Runs once, when the class is first initialized, before any constructor body executes.
	fpc_init_typed_consts_helper();
}

public static void fpc_init_typed_consts_helper() {
}

/**
 * Each constructor only forwards its arguments, in the same order, to the EObnoRixError
 * constructor with the same parameter list; no fields or checks are added here.
 */
public EElURLDecodeError(int num, int terminalNum, String descr) {
	super(num, terminalNum, descr);
}

public EElURLDecodeError(int num, int terminalNum, String descr, int context) {
	super(num, terminalNum, descr, context);
}

public EElURLDecodeError(int num, int terminalNum, String descr, int context, int context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElURLDecodeError(int num, int terminalNum, String descr, int context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElURLDecodeError(int num, int terminalNum, String descr, String context) {
	super(num, terminalNum, descr, context);
}

public EElURLDecodeError(int num, int terminalNum, String descr, String context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElURLDecodeError(int num, String descr) {
	super(num, descr);
}

public EElURLDecodeError(int num, String descr, int context) {
	super(num, descr, context);
}

public EElURLDecodeError(int num, String descr, int context, int context2) {
	super(num, descr, context, context2);
}

public EElURLDecodeError(int num, String descr, int context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElURLDecodeError(int num, String descr, int context, int context2, int context3, int context4) {
	super(num, descr, context, context2, context3, context4);
}

public EElURLDecodeError(int num, String descr, int context, String context2) {
	super(num, descr, context, context2);
}

/**
 * Accepts only an Exception; the message-and-cause overload further down takes any Throwable.
 */
public EElURLDecodeError(int num, String descr, Exception e) {
	super(num, descr, e);
}

public EElURLDecodeError(int num, String descr, String context) {
	super(num, descr, context);
}

public EElURLDecodeError(int num, String descr, String context, int context2) {
	super(num, descr, context, context2);
}

public EElURLDecodeError(int num, String descr, String context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElURLDecodeError(int num, String descr, String context, String context2) {
	super(num, descr, context, context2);
}

public EElURLDecodeError(int num, String descr, boolean recoverable) {
	super(num, descr, recoverable);
}

public EElURLDecodeError(String message) {
	super(message);
}

public EElURLDecodeError(String message, Throwable cause) {
	super(message, cause);
}

public EElURLDecodeError(String message, Object[] args) {
	super(message, args);
}

public EElURLDecodeError(Throwable cause) {
	super(cause);
}

/**
 * Without an explicit super call, Java calls the superclass's no-argument constructor here.
 */
public EElURLDecodeError() {
}

} /* class */
