package ObnoRix.Base;

public class SwSProcessingUnit38 {
}
