package ObnoRix.Base;

public class SwSProcessingUnit8 {
}
