package ObnoRix.Base;

public class TElBuiltInExtendedCryptoProvider {
}
