package z0;

/**
 * A lock object for views that load their drawables under it.
 */
public final class a_2 {
    public static final Object a = new Object();

    private a_2() {
    }
}
