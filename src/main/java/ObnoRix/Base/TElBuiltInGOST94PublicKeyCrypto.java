package ObnoRix.Base;

public class TElBuiltInGOST94PublicKeyCrypto {
}
