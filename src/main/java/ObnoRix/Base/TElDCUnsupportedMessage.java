package ObnoRix.Base;

public class TElDCUnsupportedMessage {
}
