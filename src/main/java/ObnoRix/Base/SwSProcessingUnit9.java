package ObnoRix.Base;

public class SwSProcessingUnit9 {
}
