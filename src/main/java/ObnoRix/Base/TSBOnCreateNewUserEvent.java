/*
 * Binds a parameterless callback that returns a user object. invoke calls it and casts the result.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

final public class TSBOnCreateNewUserEvent
extends FpcBaseProcVarType
{

    public TSBOnCreateNewUserEvent () {}

    /**
     * The empty Class array means the bound method must take no arguments. Deep-copies the
     * temporary binding into this instance's method.
     */
    public TSBOnCreateNewUserEvent (final Callback event)
    {
        ((TMethod) new FpcBaseProcVarType ((Object) event,"tsbOnCreateNewUserEventCallback",new Class[]{}).method).fpcDeepCopy ((TMethod) (this).method);
    }

    public TSBOnCreateNewUserEvent (Object self, String method_or_property, Class[] params)
    {
        super (self, method_or_property, params);
    }

    public TSBOnCreateNewUserEvent (final TMethod method)
    {
        super (method);
    }

    /**
     * A null result passes the cast to TElCustomUser. A result of another type throws
     * ClassCastException.
     */
    public final TElCustomUser invoke ()
    {
        Object _r;
        _r = invokeObjectFunc (new Object[]{});
        return (TElCustomUser) _r;
    }

    public interface Callback
    {
        TElCustomUser tsbOnCreateNewUserEventCallback ();
    }
}
