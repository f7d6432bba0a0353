package ObnoRix.Base;

/** The radix check that number parsing needs. */
public final class RadixCheck {

    private RadixCheck() {
    }

    /** Checks a radix the way number parsing needs it (2..36) and returns it. */
    public static int checkRadix(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range 2..36");
        }
        return radix;
    }
}
