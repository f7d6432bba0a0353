package br.virtus.jfl.amiot.domain;

import java.util.function.Predicate;

/**
 * Checks whether a name contains 'zoneDevice_'.
 * */
public final class ZoneDeviceNamePredicate implements Predicate
{
    @Override
    public final boolean test(Object o) {
        // Matches anywhere in the name. A non-String argument throws ClassCastException, and null
        // throws NullPointerException.
        return((String) o).contains("zoneDevice_");
    }
}
