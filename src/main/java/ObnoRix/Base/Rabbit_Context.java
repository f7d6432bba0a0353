package ObnoRix.Base;

public class Rabbit_Context {
}
