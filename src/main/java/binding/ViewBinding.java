package binding;

/**
 * Marks the hand-written bindings in app.binding; each one exposes its own views and root.
 */
public interface ViewBinding {
}
