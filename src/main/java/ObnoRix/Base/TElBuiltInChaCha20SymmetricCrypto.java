package ObnoRix.Base;

public class TElBuiltInChaCha20SymmetricCrypto {
}
