/*
 * Defines an EObnoRixError subclass that carries no data of its own and has
 * EElUniversalCertStorageError as its only subclass here. An empty static helper runs at class
 * initialization, and each constructor delegates directly to the EObnoRixError overload with
 * identical parameters. Callers choose among overloads by the context they hold: a number and
 * description, an optional terminal number, up to four int or String context values, a recoverable
 * flag, or the message, cause and argument-array forms.
 */
package ObnoRix.Base;

/**
 * <p>
 * EElUniversalKeyStorageError class
 * <p>
 */
public class EElUniversalKeyStorageError extends EObnoRixError {

static {
	// Runs during class initialization; creating the subclass first also triggers it, since a
	// superclass is initialized before its subclass.
	fpc_init_typed_consts_helper();
}

/**
 * Empty, so the call above leaves no state behind.
 */
public static void fpc_init_typed_consts_helper() {
}

/**
 * EElUniversalCertStorageError extends this class, so catching this type also catches certificate
 * storage errors. Every constructor here forwards its arguments unchanged to the matching
 * EObnoRixError constructor, and subclasses rely on these overloads existing.
 */
public EElUniversalKeyStorageError(int num, int terminalNum, String descr) {
	super(num, terminalNum, descr);
}

public EElUniversalKeyStorageError(int num, int terminalNum, String descr, int context) {
	super(num, terminalNum, descr, context);
}

public EElUniversalKeyStorageError(int num, int terminalNum, String descr, int context, int context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElUniversalKeyStorageError(int num, int terminalNum, String descr, int context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElUniversalKeyStorageError(int num, int terminalNum, String descr, String context) {
	super(num, terminalNum, descr, context);
}

public EElUniversalKeyStorageError(int num, int terminalNum, String descr, String context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElUniversalKeyStorageError(int num, String descr) {
	super(num, descr);
}

public EElUniversalKeyStorageError(int num, String descr, int context) {
	super(num, descr, context);
}

public EElUniversalKeyStorageError(int num, String descr, int context, int context2) {
	super(num, descr, context, context2);
}

public EElUniversalKeyStorageError(int num, String descr, int context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElUniversalKeyStorageError(int num, String descr, int context, int context2, int context3, int context4) {
	super(num, descr, context, context2, context3, context4);
}

public EElUniversalKeyStorageError(int num, String descr, int context, String context2) {
	super(num, descr, context, context2);
}

/**
 * Typed as Exception, so passing a bare Throwable with a number and description does not compile.
 */
public EElUniversalKeyStorageError(int num, String descr, Exception e) {
	super(num, descr, e);
}

public EElUniversalKeyStorageError(int num, String descr, String context) {
	super(num, descr, context);
}

public EElUniversalKeyStorageError(int num, String descr, String context, int context2) {
	super(num, descr, context, context2);
}

public EElUniversalKeyStorageError(int num, String descr, String context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElUniversalKeyStorageError(int num, String descr, String context, String context2) {
	super(num, descr, context, context2);
}

/**
 * Forwards the recoverable flag as given; nothing here reads or changes it.
 */
public EElUniversalKeyStorageError(int num, String descr, boolean recoverable) {
	super(num, descr, recoverable);
}

public EElUniversalKeyStorageError(String message) {
	super(message);
}

public EElUniversalKeyStorageError(String message, Throwable cause) {
	super(message, cause);
}

public EElUniversalKeyStorageError(String message, Object[] args) {
	super(message, args);
}

public EElUniversalKeyStorageError(Throwable cause) {
	super(cause);
}

/**
 * No explicit super call, so Java inserts super() to EObnoRixError's no-argument constructor; the
 * subclass's no-argument constructor ends up here as well.
 */
public EElUniversalKeyStorageError() {
}

} /* class */
