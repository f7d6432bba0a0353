/*
 * Immutable message passed between the connection observers: an integer action code plus an
 * optional payload, which the one-argument constructor leaves null.
 */
package app.connection;

public final class ConnectionIntent {

    public final int action;
    public final Object data;

    public ConnectionIntent(int action) {
        this(action, null);
    }

    public ConnectionIntent(int action, Object data) {
        this.action = action;
        this.data = data;
    }

    @Override 
    public final String toString() {
        return "ConnectionIntent{action=" + this.action + ", data=" + this.data + '}';
    }
}
