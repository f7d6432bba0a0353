package ObnoRix.Base;

public class TElNetscapeCAPolicy extends TElCustomExtension
{
}
