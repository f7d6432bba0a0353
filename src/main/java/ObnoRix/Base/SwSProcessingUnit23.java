package ObnoRix.Base;

public class SwSProcessingUnit23 {
}
