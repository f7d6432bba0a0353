package ObnoRix.Base;

public class TElBuiltInRC4SymmetricCrypto {
}
