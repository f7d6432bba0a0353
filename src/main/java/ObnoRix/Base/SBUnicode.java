/*
 * Supplies TElUnicodeConverter instances; initialize installs one as SBStrUtils' global string
 * converter.
 */
package ObnoRix.Base;

public final class SBUnicode
{
    public static final void initialize()
    {
        SBStrUtils.setGlobalStringConverter(new TElUnicodeConverter());
    }

    public static final TElStringConverter createUnicodeStringConverter()
    {
        return new TElUnicodeConverter();
    }
    
}
