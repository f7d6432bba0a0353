package ObnoRix.Base;

public class SwSProcessingUnit63 {
}
