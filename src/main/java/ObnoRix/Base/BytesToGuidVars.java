package ObnoRix.Base;

public class BytesToGuidVars {
}
