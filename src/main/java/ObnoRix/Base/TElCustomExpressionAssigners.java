/*
 * Parses one text into a sequence of TElCustomExpressionAssigner objects held in FAssigners, runs
 * them in list order through execute, and frees them through clean. setText clears the previous
 * list before parsing. The FTreatEmptyAsFalse value in force at that moment is copied into each
 * assigner it creates, so changing the flag later does not reach assigners already built.
 */
package ObnoRix.Base;

public class TElCustomExpressionAssigners extends TSBBaseObject {
	String FText;
	protected boolean FTreatEmptyAsFalse;
	ArrayList FAssigners;

	static {
		fpc_init_typed_consts_helper();
	}

	public TElCustomExpressionAssigners() {
		super();
		this.FAssigners = new ArrayList();
		this.FTreatEmptyAsFalse = true;
	}

	public static void fpc_init_typed_consts_helper() {
	}

	@Override
	public void Destroy() {
		clean();
		Object[] tempVar = new Object[] { this.FAssigners };
		SBUtils.freeAndNil(tempVar);
		this.FAssigners = (ArrayList) tempVar[0];
		super.Destroy();
	}

	public final void clean() {
		// On an empty list stop_ is -1 and the guard skips the do-while. Each assigner is freed
		// and its slot nulled before the list itself is emptied.
		int i_ = 0, stop_ = this.FAssigners.getCount() - 1;
		if (i_ <= stop_) {
			do {
				TElCustomExpressionAssigner temp = ((TElCustomExpressionAssigner) this.FAssigners.getItem(i_));
				temp.Free();
				this.FAssigners.setItem(i_, null);
			} while (!(i_++ == stop_));
		}
		this.FAssigners.clear();
	}

	public final void execute() throws ClassNotFoundException {
		int i_ = 0, stop_ = this.FAssigners.getCount() - 1;
		if (i_ <= stop_) {
			do {
				((TElCustomExpressionAssigner) this.FAssigners.getItem(i_)).execute();
			} while (!(i_++ == stop_));
		}
	}

	public final int getCount() {
		return this.FAssigners.getCount();
	}

	public Object getFunctionResult(String Package, String Name, Object[] Params) {
		Object Result = null;

		return Result;
	}

	public String getText() {
		String Result;
		Result = this.FText;
		return Result;
	}

	public boolean getTreatEmptyAsFalse() {
		boolean Result;
		Result = this.FTreatEmptyAsFalse;
		return Result;
	}

	public Object getVariableValue(String Package, String Name, Object[] Params) {
		Object Result = null;

		return Result;
	}

	public void setText(String Value) {
		int p = 0;
		TElCustomExpressionAssigner A = null;

		clean();
		this.FText = Value;
		// Positions are 1-based. Each pass builds a fresh assigner. When only whitespace remains
		// the loop breaks and that unused assigner is freed after the loop; every other one has
		// been added to the list and is freed later by clean.
		p = 1;
		for (;;) {
			A = new TElCustomExpressionAssigner();
			int[] pos_list = new int[] { p };
			TElCustomExpressionEvaluator.skipSpace(Value, pos_list);
			p = pos_list[0];
			A.setTreatEmptyAsFalse(this.FTreatEmptyAsFalse);
			if (TElCustomExpressionEvaluator.eol(Value, p, SBStrUtils.EmptyString))
				break;
			pos_list = new int[] { p };
			A.setText(this, Value, pos_list);
			p = pos_list[0];
			this.FAssigners.add(A);
		}
		A.Free();
	}

	public void setTreatEmptyAsFalse(boolean Value) {
		this.FTreatEmptyAsFalse = Value;
	}

	public void setVariableValue(String Package, String Name, Object[] Params, Object Value) {
	}
}
