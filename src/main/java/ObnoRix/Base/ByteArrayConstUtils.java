package ObnoRix.Base;

public class ByteArrayConstUtils {
}
