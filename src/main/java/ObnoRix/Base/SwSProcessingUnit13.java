package ObnoRix.Base;

public class SwSProcessingUnit13 {
}
