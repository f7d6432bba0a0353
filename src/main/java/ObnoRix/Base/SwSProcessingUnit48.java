package ObnoRix.Base;

public class SwSProcessingUnit48 {
}
