package ObnoRix.Base;

public class TElLenEnc {
}
