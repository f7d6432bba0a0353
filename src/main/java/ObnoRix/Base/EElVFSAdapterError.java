/*
 * Provides a distinct EObnoRixError subtype with no logic of its own. Initializing the class calls
 * an empty static helper once. Each constructor then passes its arguments straight to the
 * superclass constructor of the same shape. Nothing is stored here, so the message, context values
 * and cause seen by a handler are whatever EObnoRixError keeps from those calls.
 */
package ObnoRix.Base;

/**
 * <p>
 * EElVFSAdapterError class
 * <p>
 */
public class EElVFSAdapterError extends EObnoRixError {

static {
	// Runs once per class initialization, before the first instance is built and before any
	// outside call to the helper.
	fpc_init_typed_consts_helper();
}

public static void fpc_init_typed_consts_helper() {
}

/**
 * Constructors only forward their arguments, unchanged and in order, to the matching
 * EObnoRixError constructor; the class has no fields of its own.
 */
public EElVFSAdapterError(int num, int terminalNum, String descr) {
	super(num, terminalNum, descr);
}

public EElVFSAdapterError(int num, int terminalNum, String descr, int context) {
	super(num, terminalNum, descr, context);
}

public EElVFSAdapterError(int num, int terminalNum, String descr, int context, int context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElVFSAdapterError(int num, int terminalNum, String descr, int context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElVFSAdapterError(int num, int terminalNum, String descr, String context) {
	super(num, terminalNum, descr, context);
}

public EElVFSAdapterError(int num, int terminalNum, String descr, String context, String context2) {
	super(num, terminalNum, descr, context, context2);
}

public EElVFSAdapterError(int num, String descr) {
	super(num, descr);
}

/**
 * With mixed context types, overload choice follows argument order: (int, String, int) lands here,
 * while (int, String, String) lands on the String form.
 */
public EElVFSAdapterError(int num, String descr, int context) {
	super(num, descr, context);
}

public EElVFSAdapterError(int num, String descr, int context, int context2) {
	super(num, descr, context, context2);
}

public EElVFSAdapterError(int num, String descr, int context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElVFSAdapterError(int num, String descr, int context, int context2, int context3, int context4) {
	super(num, descr, context, context2, context3, context4);
}

public EElVFSAdapterError(int num, String descr, int context, String context2) {
	super(num, descr, context, context2);
}

/**
 * Only an Exception matches here; any other Throwable must go through the message-and-cause form.
 */
public EElVFSAdapterError(int num, String descr, Exception e) {
	super(num, descr, e);
}

public EElVFSAdapterError(int num, String descr, String context) {
	super(num, descr, context);
}

public EElVFSAdapterError(int num, String descr, String context, int context2) {
	super(num, descr, context, context2);
}

public EElVFSAdapterError(int num, String descr, String context, int context2, int context3) {
	super(num, descr, context, context2, context3);
}

public EElVFSAdapterError(int num, String descr, String context, String context2) {
	super(num, descr, context, context2);
}

public EElVFSAdapterError(int num, String descr, boolean recoverable) {
	super(num, descr, recoverable);
}

public EElVFSAdapterError(String message) {
	super(message);
}

public EElVFSAdapterError(String message, Throwable cause) {
	super(message, cause);
}

/**
 * The argument array is handed over by reference; this class keeps no copy.
 */
public EElVFSAdapterError(String message, Object[] args) {
	super(message, args);
}

public EElVFSAdapterError(Throwable cause) {
	super(cause);
}

/**
 * Java inserts super() here, so the superclass's no-argument constructor runs.
 */
public EElVFSAdapterError() {
}

} /* class */
