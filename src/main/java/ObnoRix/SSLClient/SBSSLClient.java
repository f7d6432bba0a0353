package ObnoRix.SSLClient;

public class SBSSLClient {
}
