package ObnoRix.Base;

public class TElNetscapeCARevokeURL extends TElCustomExtension
{
}
