/*
 * Defines an exception type under EObnoRixError that adds nothing beyond the superclass
 * constructors it exposes. On class initialization a static block calls a helper with an empty
 * body, and each constructor afterwards passes its parameters straight to the superclass. The
 * overloads span an error number with description, an optional terminal number, up to four int or
 * String context values, a recoverable flag, and a wrapped Exception. They also include the
 * message, message-and-cause, cause-only and message-with-array forms.
 */
package ObnoRix.Base;

/**
 * <p>
 * EElValidationFailedInternalError class
 * <p>
 */
public class EElValidationFailedInternalError extends EObnoRixError {

static {
	// Runs once, the first time the class is initialized, and before any constructor body.
	fpc_init_typed_consts_helper();
}

public static void fpc_init_typed_consts_helper() {
}

/**
 * Every constructor forwards its arguments unchanged to the EObnoRixError constructor with
 * the same parameter list. This class adds no fields or checks, so it differs from its superclass
 * only in type, which lets handlers catch it separately.
 */
public EElValidationFailedInternalError(int num, int terminalNum, String descr) {
	// Placing terminalNum second distinguishes these overloads from the (int, String, ...) ones by
	// the type of the second argument.
	super(num, terminalNum, descr);
}

public EElValidationFailedInternalError(int num, int terminalNum, String descr, int context) {
	super(num, terminalNum, descr, context);
}

public EElValidationFailedInternalError(int num, int terminalNum, String descr, int context, int context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElValidationFailedInternalError(int num, int terminalNum, String descr, int context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElValidationFailedInternalError(int num, int terminalNum, String descr, String context) {
	super(num, terminalNum, descr, context);
}

public EElValidationFailedInternalError(int num, int terminalNum, String descr, String context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElValidationFailedInternalError(int num, String descr) {
	super(num, descr);
}

public EElValidationFailedInternalError(int num, String descr, int context) {
	super(num, descr, context);
}

public EElValidationFailedInternalError(int num, String descr, int context, int context2) {
	super(num, descr, context, context2);
}

public EElValidationFailedInternalError(int num, String descr, int context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

/**
 * The widest int form: four context values after num and descr, for example (3, "x", 1, 2, 3, 4).
 */
public EElValidationFailedInternalError(int num, String descr, int context, int context2, int context3, int context4) {
	super(num, descr, context, context2, context3, context4);
}

public EElValidationFailedInternalError(int num, String descr, int context, String context2) {
	super(num, descr, context, context2);
}

/**
 * Wraps an Exception together with a number and description; a non-Exception Throwable needs the
 * message-and-cause or cause-only overload.
 */
public EElValidationFailedInternalError(int num, String descr, Exception e) {
	super(num, descr, e);
}

public EElValidationFailedInternalError(int num, String descr, String context) {
	super(num, descr, context);
}

public EElValidationFailedInternalError(int num, String descr, String context, int context2) {
	super(num, descr, context, context2);
}

public EElValidationFailedInternalError(int num, String descr, String context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElValidationFailedInternalError(int num, String descr, String context, String context2) {
	super(num, descr, context, context2);
}

public EElValidationFailedInternalError(int num, String descr, boolean recoverable) {
	super(num, descr, recoverable);
}

public EElValidationFailedInternalError(String message) {
	super(message);
}

public EElValidationFailedInternalError(String message, Throwable cause) {
	super(message, cause);
}

/**
 * Passes the array reference on; this class neither reads nor copies it.
 */
public EElValidationFailedInternalError(String message, Object[] args) {
	super(message, args);
}

public EElValidationFailedInternalError(Throwable cause) {
	super(cause);
}

/**
 * Relies on the implicit super() call to EObnoRixError's no-argument constructor.
 */
public EElValidationFailedInternalError() {
}

} /* class */
