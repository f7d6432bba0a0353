package ObnoRix.Base;

public class TElDCBatchMessage {
}
