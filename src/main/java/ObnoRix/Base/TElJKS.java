package ObnoRix.Base;

public class TElJKS extends TSBBaseObject
{
}
