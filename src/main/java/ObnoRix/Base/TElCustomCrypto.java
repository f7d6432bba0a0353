package ObnoRix.Base;

public class TElCustomCrypto {
}
