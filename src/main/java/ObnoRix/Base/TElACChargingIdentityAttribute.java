package ObnoRix.Base;

public class TElACChargingIdentityAttribute {
}
