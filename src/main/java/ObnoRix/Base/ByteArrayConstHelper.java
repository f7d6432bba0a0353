package ObnoRix.Base;

public class ByteArrayConstHelper {
}
