package ObnoRix.Base;

public class SwSProcessingUnit14 {
}
