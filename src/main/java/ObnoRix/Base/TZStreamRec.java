package ObnoRix.Base;

public class TZStreamRec {
}
