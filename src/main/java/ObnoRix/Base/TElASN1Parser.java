package ObnoRix.Base;

public class TElASN1Parser extends TSBBaseObject
{
}
