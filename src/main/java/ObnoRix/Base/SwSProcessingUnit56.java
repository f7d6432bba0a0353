package ObnoRix.Base;

public class SwSProcessingUnit56 {
}
