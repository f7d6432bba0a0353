package ObnoRix.Base;

public class TSBLzmaFinishMode {
	public static TSBLzmaFinishMode LZMA_FINISH_ANY;
	public static TSBLzmaFinishMode LZMA_FINISH_END;
}
