package ObnoRix.Base;

public class DateTimeToISO8601TimeVars {
}
