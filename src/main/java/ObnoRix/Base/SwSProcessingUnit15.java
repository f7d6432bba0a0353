package ObnoRix.Base;

public class SwSProcessingUnit15 {
}
