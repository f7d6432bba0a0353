package ObnoRix.Base;

public class TElACAccessIndentityAttribute {
}
