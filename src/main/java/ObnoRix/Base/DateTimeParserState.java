package ObnoRix.Base;

public class DateTimeParserState {
	public static DateTimeParserState psDay;
	public static DateTimeParserState psDayOfWeek;
	public static DateTimeParserState psHour;
	public static DateTimeParserState psMinute;
	public static DateTimeParserState psMonth;
	public static int psSecond;
	public static DateTimeParserState psYear;
	public static DateTimeParserState psZone;

	public int fpcOrdinal() {
		throw new UnsupportedOperationException("DateTimeParserState.fpcOrdinal");
	}
}
