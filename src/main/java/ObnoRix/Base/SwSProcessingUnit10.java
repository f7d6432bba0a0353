package ObnoRix.Base;

public class SwSProcessingUnit10 {
}
