package ObnoRix.Base;

public class TTwofishExpandedKey {
}
