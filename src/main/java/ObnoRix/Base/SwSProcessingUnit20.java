package ObnoRix.Base;

public class SwSProcessingUnit20 {
}
