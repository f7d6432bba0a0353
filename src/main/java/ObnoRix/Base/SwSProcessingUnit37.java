package ObnoRix.Base;

public class SwSProcessingUnit37 {
}
