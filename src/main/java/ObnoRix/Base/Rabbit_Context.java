package ObnoRix.Base;

/** A Rabbit cipher: the running state and the state after key setup (Rabbit_Master), which each IV restarts from. */
public class Rabbit_Context {
	public Rabbit_Instance Rabbit = new Rabbit_Instance();
	public Rabbit_Instance Rabbit_Master = new Rabbit_Instance();
}
