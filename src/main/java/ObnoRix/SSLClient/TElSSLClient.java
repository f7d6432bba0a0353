package ObnoRix.SSLClient;

public class TElSSLClient {
}
