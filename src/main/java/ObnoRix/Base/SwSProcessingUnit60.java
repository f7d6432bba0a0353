package ObnoRix.Base;

public class SwSProcessingUnit60 {
}
