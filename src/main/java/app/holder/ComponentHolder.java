/*
 * A final BaseHolder subclass that adds no members or behavior.
 */
package app.holder;

import base.BaseHolder;

final public class ComponentHolder extends BaseHolder {
}
