/*
 * Links a frame to the frame that called it, which may be null.
 */
package coroutine

internal interface StackFrame {
    val callerFrame: StackFrame?
}
