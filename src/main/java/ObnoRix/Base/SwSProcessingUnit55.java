package ObnoRix.Base;

public class SwSProcessingUnit55 {
}
