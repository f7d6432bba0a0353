package br.virtus.jfl.amiot.domain;

import java.util.function.Predicate;

/**
 * Checks whether a name contains 'zone_'.
 * */
public final class ZoneNamePredicate implements Predicate
{
    @Override
    public final boolean test(Object o) {
        // Matches anywhere in the name. A name that contains only "zoneDevice_" does not match,
        // because "zoneD" is not "zone_".
        return ((String) o).contains("zone_");
    }
}
