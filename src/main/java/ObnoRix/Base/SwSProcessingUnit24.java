package ObnoRix.Base;

public class SwSProcessingUnit24 {
}
