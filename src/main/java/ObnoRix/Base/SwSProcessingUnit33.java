package ObnoRix.Base;

public class SwSProcessingUnit33 {
}
