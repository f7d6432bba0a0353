package ObnoRix.Base;

public class SwSProcessingUnit59 {
}
