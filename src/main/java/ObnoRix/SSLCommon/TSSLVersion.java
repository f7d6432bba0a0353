package ObnoRix.SSLCommon;

public class TSSLVersion {
}
