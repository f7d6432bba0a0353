package ObnoRix.Base;

public class SwSProcessingUnit22 {
}
