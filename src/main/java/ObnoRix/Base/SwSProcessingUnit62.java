package ObnoRix.Base;

public class SwSProcessingUnit62 {
}
