package ObnoRix.Base;

public class TElACAuthenticationInfoAttribute {
}
