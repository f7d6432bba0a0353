package ObnoRix.Base;

public class SwSProcessingUnit61 {
}
