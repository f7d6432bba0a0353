/*
 * Empty subclass of the runtime TObject that adds no members.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TSBBaseObject extends TObject {
}
