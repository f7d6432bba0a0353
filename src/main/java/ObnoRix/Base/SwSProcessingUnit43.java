package ObnoRix.Base;

public class SwSProcessingUnit43 {
}
