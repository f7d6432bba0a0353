package ObnoRix.Base;

public class SwSProcessingUnit49 {
}
