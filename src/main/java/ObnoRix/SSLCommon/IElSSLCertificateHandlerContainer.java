package ObnoRix.SSLCommon;

public interface IElSSLCertificateHandlerContainer {
}
