package ObnoRix.Base;

public class TElACGroupAttribute {
}
