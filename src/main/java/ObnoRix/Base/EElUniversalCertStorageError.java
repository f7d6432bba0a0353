/*
 * Defines an error type two levels below EObnoRixError, with EElUniversalKeyStorageError in
 * between, and adds nothing to either. Class initialization runs an empty static helper once. Each
 * constructor then passes its values to the same-signature EElUniversalKeyStorageError
 * constructor, which in turn forwards them to EObnoRixError. The middle class must keep every
 * signature this class calls, or this file stops compiling.
 */
package ObnoRix.Base;

/**
 * <p>
 * EElUniversalCertStorageError class
 * <p>
 */
public class EElUniversalCertStorageError extends EElUniversalKeyStorageError {

static {
	// Executes once per class initialization, ahead of any constructor, and the superclass is
	// initialized before it runs.
	fpc_init_typed_consts_helper();
}

public static void fpc_init_typed_consts_helper() {
}

/**
 * Constructors forward to EElUniversalKeyStorageError, not directly to EObnoRixError, so a
 * handler that catches EElUniversalKeyStorageError also catches this error. Each overload keeps
 * the argument order of its superclass counterpart.
 */
public EElUniversalCertStorageError(int num, int terminalNum, String descr) {
	// Overloads with terminalNum keep it between num and descr, as every level of the chain does.
	super(num, terminalNum, descr);
}

public EElUniversalCertStorageError(int num, int terminalNum, String descr, int context) {
	super(num, terminalNum, descr, context);
}

public EElUniversalCertStorageError(int num, int terminalNum, String descr, int context, int context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElUniversalCertStorageError(int num, int terminalNum, String descr, int context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElUniversalCertStorageError(int num, int terminalNum, String descr, String context) {
	super(num, terminalNum, descr, context);
}

public EElUniversalCertStorageError(int num, int terminalNum, String descr, String context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElUniversalCertStorageError(int num, String descr) {
	super(num, descr);
}

public EElUniversalCertStorageError(int num, String descr, int context) {
	super(num, descr, context);
}

public EElUniversalCertStorageError(int num, String descr, int context, int context2) {
	super(num, descr, context, context2);
}

public EElUniversalCertStorageError(int num, String descr, int context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElUniversalCertStorageError(int num, String descr, int context, int context2, int context3, int context4) {
	super(num, descr, context, context2, context3, context4);
}

public EElUniversalCertStorageError(int num, String descr, int context, String context2) {
	super(num, descr, context, context2);
}

/**
 * Takes Exception specifically; a Throwable that is not an Exception has to use the
 * message-and-cause or cause-only overload.
 */
public EElUniversalCertStorageError(int num, String descr, Exception e) {
	super(num, descr, e);
}

public EElUniversalCertStorageError(int num, String descr, String context) {
	super(num, descr, context);
}

public EElUniversalCertStorageError(int num, String descr, String context, int context2) {
	super(num, descr, context, context2);
}

public EElUniversalCertStorageError(int num, String descr, String context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElUniversalCertStorageError(int num, String descr, String context, String context2) {
	super(num, descr, context, context2);
}

public EElUniversalCertStorageError(int num, String descr, boolean recoverable) {
	super(num, descr, recoverable);
}

public EElUniversalCertStorageError(String message) {
	super(message);
}

public EElUniversalCertStorageError(String message, Throwable cause) {
	super(message, cause);
}

/**
 * The array reference travels through both superclasses; neither this class nor the middle one
 * reads it.
 */
public EElUniversalCertStorageError(String message, Object[] args) {
	super(message, args);
}

public EElUniversalCertStorageError(Throwable cause) {
	super(cause);
}

/**
 * The implicit super() reaches EElUniversalKeyStorageError(), whose own implicit super() then
 * reaches EObnoRixError().
 */
public EElUniversalCertStorageError() {
}

} /* class */
