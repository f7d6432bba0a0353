package ObnoRix.Base;

public class SwSProcessingUnit4 {
}
