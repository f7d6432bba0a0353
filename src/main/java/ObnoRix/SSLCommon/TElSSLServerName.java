package ObnoRix.SSLCommon;

public class TElSSLServerName {
}
