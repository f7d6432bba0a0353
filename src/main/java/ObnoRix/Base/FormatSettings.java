/*
 * Empty class with no fields or methods; instances carry nothing.
 */
package ObnoRix.Base;

public class FormatSettings {
}
