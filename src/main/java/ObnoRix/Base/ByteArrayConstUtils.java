package ObnoRix.Base;

/** The SSL units' name for ByteArrayConstChain; its static members are ByteArrayConstChain's. */
public class ByteArrayConstUtils extends ByteArrayConstChain {
}
