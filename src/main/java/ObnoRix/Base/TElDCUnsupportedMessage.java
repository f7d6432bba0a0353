/*
 * An empty subclass of TElDCBaseMessage that adds no fields or methods.
 */
package ObnoRix.Base;

public class TElDCUnsupportedMessage extends TElDCBaseMessage {
}
