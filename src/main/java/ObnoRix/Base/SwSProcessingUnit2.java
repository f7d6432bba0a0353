package ObnoRix.Base;

public class SwSProcessingUnit2 {
}
