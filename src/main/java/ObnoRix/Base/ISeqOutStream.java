package ObnoRix.Base;

public class ISeqOutStream {
}
