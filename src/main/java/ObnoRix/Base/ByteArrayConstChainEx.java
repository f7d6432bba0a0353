package ObnoRix.Base;

public class ByteArrayConstChainEx {
}
