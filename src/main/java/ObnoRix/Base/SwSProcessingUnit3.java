package ObnoRix.Base;

public class SwSProcessingUnit3 {
}
