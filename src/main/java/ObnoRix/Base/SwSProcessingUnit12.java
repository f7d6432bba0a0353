package ObnoRix.Base;

public class SwSProcessingUnit12 {
}
