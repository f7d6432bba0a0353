/*
 * Immutable address of an entity's bytes in the programming data. It gives an offset into the
 * block stored under primaryKey, and fallbackKey names the block that continues it when the data
 * runs past that block's end.
 */
package programming;

public final class DataLocation {
    public final int offset;
    public final Integer primaryKey;
    public final Integer fallbackKey;

    public DataLocation(Integer primaryKey, Integer fallbackKey, int offset) {
        this.primaryKey = primaryKey;
        this.fallbackKey = fallbackKey;
        this.offset = offset;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof DataLocation)) return false;
        DataLocation o = (DataLocation) other;
        return offset == o.offset
                && (primaryKey != null ? primaryKey.equals(o.primaryKey) : o.primaryKey == null)
                && (fallbackKey != null ? fallbackKey.equals(o.fallbackKey) : o.fallbackKey == null);

    }

    @Override
    public final int hashCode() {
        // A null key adds 0 to the hash. This matches equals, which treats two null keys as equal.
        int result = primaryKey != null ? primaryKey.hashCode() : 0;
        result = offset * 31 + result;
        result = 31 * result + (fallbackKey != null ? fallbackKey.hashCode() : 0);
        return result;
    }
}
