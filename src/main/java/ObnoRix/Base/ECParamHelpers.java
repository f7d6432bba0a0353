/*
 * Static helpers that build strings, copy four field settings onto a TElECDomainParameters object
 * and add four strings to a set; every call stands alone and no state is kept between calls.
 */
package ObnoRix.Base;

import java.util.HashSet;

public final class ECParamHelpers {

    public static String appendInt(String str, int value) {
        return new StringBuilder(str).append(value).toString();
    }

    public static String appendObjectWithSeparator(StringBuilder sb, Object obj, String separator) {
        sb.append(obj);
        sb.append(separator);
        return sb.toString();
    }

    public static StringBuilder newBuilderWithCapacity(int capacity, String text) {
        return new StringBuilder(capacity).append(text);
    }

    /**
     * The four setters run in a fixed order: field type, field, m, then k1.
     */
    public static void setFieldParameters(TElECDomainParameters params, int fieldType, int field, int m, int k1) {
        params.setFieldType(fieldType);
        params.setField(field);
        params.setM(m);
        params.setK1(k1);
    }

    public static void addAllToSet(HashSet set, String a, String b, String c, String d) {
        set.add(a);
        set.add(b);
        set.add(c);
        set.add(d);
    }
}
