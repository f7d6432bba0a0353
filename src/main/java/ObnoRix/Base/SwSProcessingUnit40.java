package ObnoRix.Base;

public class SwSProcessingUnit40 {
}
