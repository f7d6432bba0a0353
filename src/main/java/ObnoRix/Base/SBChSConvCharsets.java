/*
 * Calls initialize on 30 cs* classes, one after another in a fixed order. The class holds no state
 * of its own and does no checks, so what gets registered, and how often, depends entirely on those
 * classes.
 */
package ObnoRix.Base;

/** Registers the charsets of the cs* units (each unit registers its charset class once). */
public final class SBChSConvCharsets {
	/**
	 * It has no guard against being called again, and an exception from one initialize skips all
	 * the calls after it.
	 */
	public static void initialize() {
		csARMSCII_8.initialize();
		csAtariST.initialize();
		csBigFive.initialize();
		csCP037.initialize();
		csISO_8859_3.initialize();
		csISO_8859_4.initialize();
		csISO_8859_5.initialize();
		csISO_8859_6.initialize();
		csISO_8859_7.initialize();
		csISO_8859_8.initialize();
		csISO_8859_8i.initialize();
		csISO_8859_9.initialize();
		csKOI8R.initialize();
		csKOI8RU.initialize();
		csKOI8T.initialize();
		csKOI8U.initialize();
		csMacCeltic.initialize();
		csMacCentralEuropean.initialize();
		csMacCroatian.initialize();
		csMacCyrillic.initialize();
		csMacGaelic.initialize();
		csMacGreek.initialize();
		csMacHebrew.initialize();
		csMacIcelandic.initialize();
		csMacRoman.initialize();
		csMacRomanian.initialize();
		csMacThai.initialize();
		csMacTurkish.initialize();
		csNextStep.initialize();
		csVISCII.initialize();
	}
}
