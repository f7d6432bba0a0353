package ObnoRix.Base;

public class TElCustomExceptionHandler extends TSBBaseObject
{
}
