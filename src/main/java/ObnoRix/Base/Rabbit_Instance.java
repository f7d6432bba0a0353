package ObnoRix.Base;

/** One Rabbit state: the eight state words X, the eight counters C, the carry bit and the key words K. */
public class Rabbit_Instance {
	public int[] X = new int[8];
	public int[] C = new int[8];
	public int[] K = new int[8];
	public byte Carry;
}
