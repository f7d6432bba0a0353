package ObnoRix.Base;

public interface IElPKCS7SignedDataCommon {
}
