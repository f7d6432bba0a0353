package ObnoRix.Base;

public class TElNetscapeRevokeURL extends TElCustomExtension
{
}
