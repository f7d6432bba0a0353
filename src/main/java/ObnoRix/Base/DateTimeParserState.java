package ObnoRix.Base;

/** The part of an RFC 822 date that SBUtils.rfc822TimeToDateTime reads next. */
public enum DateTimeParserState {
	psDayOfWeek, psDay, psMonth, psYear, psHour, psMinute, psSecond, psZone;

	public final int fpcOrdinal() {
		return ordinal();
	}
}
