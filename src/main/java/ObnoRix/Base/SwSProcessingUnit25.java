package ObnoRix.Base;

public class SwSProcessingUnit25 {
}
