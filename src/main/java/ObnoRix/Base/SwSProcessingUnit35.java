package ObnoRix.Base;

public class SwSProcessingUnit35 {
}
