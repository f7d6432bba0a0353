package ObnoRix.Base;

public class TElICachableObject {
}
