/*
 * Tests an int code point, matching only letters that Character classifies as uppercase.
 */
package br.virtus.amiot.utils;

import java.util.function.IntPredicate;

public final class UppercaseCharPredicate implements IntPredicate {
    @Override
    public final boolean test(int chr) {
        return Character.isLetter(chr) && Character.isUpperCase(chr);
    }
}
