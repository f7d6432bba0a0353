package ObnoRix.Base;

public class SwSProcessingUnit7 {
}
