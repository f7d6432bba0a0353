package ObnoRix.Base;

public class SwSProcessingUnit1 {
}
