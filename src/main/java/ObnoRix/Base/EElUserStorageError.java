/*
 * Declares an error type extending EObnoRixError without adding fields, validation or behaviour. A
 * static block runs an empty helper when the class is initialized. After that, constructors only
 * pass each combination of error number, terminal number, description, context values, recoverable
 * flag, message, cause or argument array to the superclass in the same order. The argument types
 * the caller supplies fix at compile time which overload runs.
 */
package ObnoRix.Base;

/**
 * <p>
 * EElUserStorageError class
 * <p>
 */
public class EElUserStorageError extends EObnoRixError {

static {
	fpc_init_typed_consts_helper();
}

public static void fpc_init_typed_consts_helper() {
}

/**
 * Every overload passes its arguments in the same order to the EObnoRixError constructor
 * with the same signature, so its behaviour matches the other error types in this package.
 */
public EElUserStorageError(int num, int terminalNum, String descr) {
	// For a call like new EElUserStorageError(5, 2, "x"), Java picks this overload because the
	// second argument is an int, not a String.
	super(num, terminalNum, descr);
}

public EElUserStorageError(int num, int terminalNum, String descr, int context) {
	super(num, terminalNum, descr, context);
}

public EElUserStorageError(int num, int terminalNum, String descr, int context, int context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElUserStorageError(int num, int terminalNum, String descr, int context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElUserStorageError(int num, int terminalNum, String descr, String context) {
	super(num, terminalNum, descr, context);
}

public EElUserStorageError(int num, int terminalNum, String descr, String context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElUserStorageError(int num, String descr) {
	super(num, descr);
}

public EElUserStorageError(int num, String descr, int context) {
	super(num, descr, context);
}

public EElUserStorageError(int num, String descr, int context, int context2) {
	super(num, descr, context, context2);
}

public EElUserStorageError(int num, String descr, int context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElUserStorageError(int num, String descr, int context, int context2, int context3, int context4) {
	super(num, descr, context, context2, context3, context4);
}

public EElUserStorageError(int num, String descr, int context, String context2) {
	super(num, descr, context, context2);
}

/**
 * A caller with a number, a description and an Exception picks this form; with only a message and
 * a Throwable, the two-argument form below applies.
 */
public EElUserStorageError(int num, String descr, Exception e) {
	super(num, descr, e);
}

public EElUserStorageError(int num, String descr, String context) {
	super(num, descr, context);
}

public EElUserStorageError(int num, String descr, String context, int context2) {
	super(num, descr, context, context2);
}

public EElUserStorageError(int num, String descr, String context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElUserStorageError(int num, String descr, String context, String context2) {
	super(num, descr, context, context2);
}

/**
 * For new EElUserStorageError(7, "x", true) this overload is chosen, since no other three-argument
 * form takes a boolean.
 */
public EElUserStorageError(int num, String descr, boolean recoverable) {
	super(num, descr, recoverable);
}

public EElUserStorageError(String message) {
	super(message);
}

public EElUserStorageError(String message, Throwable cause) {
	super(message, cause);
}

public EElUserStorageError(String message, Object[] args) {
	super(message, args);
}

public EElUserStorageError(Throwable cause) {
	super(cause);
}

/**
 * Java adds an implicit super() here, so EObnoRixError's no-argument constructor does the work.
 */
public EElUserStorageError() {
}

} /* class */
