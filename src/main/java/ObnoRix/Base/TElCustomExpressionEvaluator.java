/*
 * Parses an expression string into a tree of TElCustomExpNode objects and evaluates it.
 * setExpression stores the text and calls prepare, which runs parse from position 1 with an empty
 * terminator and the loosest precedence, 100. getResult parses lazily when no tree exists and asks
 * the root node for its value. The static scanners take a 1-based position in a one-element int
 * array and advance it past what they consumed. parse recurses through extractNamedNode and
 * extractParameters for function and indexed arguments.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElCustomExpressionEvaluator extends TSBBaseObject {
	protected TElCustomExpNode FRoot;
	protected String FExpression;
	protected boolean FTreatEmptyAsFalse;

	static {
		fpc_init_typed_consts_helper();
	}

	public TElCustomExpressionEvaluator() {
		super();
		this.FRoot = null;
		this.FExpression = "";
		this.FTreatEmptyAsFalse = true;
	}

	/**
	 * Returns true when the character at Pos equals any non-space character of Terminator, so with
	 * ",)" both a comma and a closing parenthesis end an operand. Spaces in Terminator are never
	 * compared. Inside the text an empty terminator never matches, and past the end the method
	 * throws unless the terminator is empty or starts with a space.
	 */
	public static boolean eol(String S, int Pos, String Terminator) {
		boolean result = false;
		int lengthS = S == null ? 0 : S.length();
		// past the end of the text: only an empty terminator or one starting with a space accepts it
		result = (lengthS < Pos)
				&& (SBStrUtils.stringIsEmpty(Terminator) || ((Terminator.charAt(0)) == ' '));
		if (lengthS >= Pos) {
			for (int i_ = 1; !result && (Terminator == null ? 0 : Terminator.length()) >= i_; i_++) {
				if ((Terminator.charAt(i_ - 1)) != ' ')
					result = (int) (Terminator.charAt(i_ - 1)) == (int) (S.charAt(Pos - 1));
			}
		}
		if ((!result) && (lengthS < Pos))
			throw new EElExprParsingError(null, "Unexpected end of expression", SBStrUtils.EmptyString, Pos);
		return result;
	}

	public static String extractLiteral(String S, int[] pos_list) {
		String result;
		// A dot or digit starts a number, not a name, so an empty string is returned and the
		// position is left unchanged.
		switch (system.fpc_uchar_to_char(S.charAt((pos_list[0]) - 1)) & 0xFF) {
		case '.':
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			result = SBStrUtils.EmptyString;
			return result;
		}
		// the literal runs up to the first character of the delimiter set
		int i_ = pos_list[0];
		while (S.length() >= i_ && !system.fpc_bitset_from_string("")
				.contains(system.fpc_uchar_to_char(S.charAt(i_ - 1)) & 0xFF))
			i_++;
		result = SBStrUtils.stringSubstring(S, pos_list[0], i_ - pos_list[0]);
		pos_list[0] = i_;
		return result;
	}

	public static String extractLiteralOrOperation(String S, int[] pos_list) {
		String result;
		int i_ = pos_list[0];
		// Takes every character above the space code; parse uses it to quote the offending text in
		// an invalid-operation error.
		while ((S == null ? 0 : S.length()) >= i_ && ((S.charAt(i_ - 1)) > ' '))
			i_++;
		result = SBStrUtils.stringSubstring(S, pos_list[0], i_ - pos_list[0]);
		pos_list[0] = i_;
		return result;
	}

	public static String extractNumber(String S, int[] pos_list) {
		String result;
		int i_;
		// Collects dots, digits and E or e without checking their order; the conversion is left to
		// SBExprEval.strToNumber. For "1.5e-3+x" starting at 1, the extra increment skips the '-'
		// after e, the loop stops at '+', and "1.5e-3" is returned with the position on '+'.
		for (i_ = pos_list[0]; (S == null ? 0 : S.length()) >= i_; i_++) {
			int c = system.fpc_uchar_to_char(S.charAt(i_ - 1)) & 0xFF;
			if (c != '.' && (c < '0' || c > '9') && c != 'E' && c != 'e')
				break;
			// an exponent may be followed by a sign
			if (S.length() > i_ && (c == 'E' || c == 'e')) {
				int sign = system.fpc_uchar_to_char(S.charAt(i_)) & 0xFF;
				if (sign == '+' || sign == '-')
					i_++;
			}
		}
		result = SBStrUtils.stringSubstring(S, pos_list[0], i_ - pos_list[0]);
		pos_list[0] = i_;
		return result;
	}

	public static String extractQuotedStr(String S, int[] pos_list, char QuoteChar) {
		String result;
		// Returns empty and leaves the position unchanged when the quote is absent. Otherwise it
		// scans to the next quote with no escape handling. For 'ab' at position 1 the closing
		// quote is at 4, "ab" is returned and the position becomes 5. Without a closing quote the
		// position ends two past the last character.
		if (!((S.charAt((pos_list[0]) - 1)) == QuoteChar)) {
			result = SBStrUtils.EmptyString;
			return result;
		} else {
			int i_ = pos_list[0];
			do {
				i_++;
			} while (S.length() >= i_ && ((S.charAt(i_ - 1)) != QuoteChar));
			result = SBStrUtils.stringSubstring(S, pos_list[0] + 1, i_ - pos_list[0] - 1);
			pos_list[0] = i_ + 1;
			return result;
		}
	}

	public static void fpc_init_typed_consts_helper() {
	}

	// returns the operation with ordinal 16 when no operator matches
	public static TElExprOperation getOperator(String S, int[] pos_list, int Operands) {
		TElExprOperation result = null;

		// Only operations whose SBExprEval.Operands entry equals the requested arity (1 unary, 2
		// binary) are tried, in ordinal order. For each, the first spelling is checked, then the
		// optional second spelling. The first match wins and moves the position past it, so
		// ordinal order decides when one spelling is a prefix of another. On no match the position
		// is unchanged.
		for (result = TElExprOperation.opEQ; result.fpcOrdinal() < 16; result = TElExprOperation
				.fpcValueOf(result.fpcOrdinal() + 1)) {
			if (((SBExprEval.Operands[result.fpcOrdinal()]) & 0xFF & 0xFF) == Operands) {
				String operator1 = SBExprEval.Operators1[result.fpcOrdinal()];
				int length1 = operator1 == null ? 0 : operator1.length();
				if (SBStrUtils.stringEquals(S, pos_list[0], operator1, 1, length1)) {
					(pos_list[0]) += length1;
					return result;
				}
				String operator2 = SBExprEval.Operators2[result.fpcOrdinal()];
				int length2 = operator2 == null ? 0 : operator2.length();
				if (length2 != 0 && SBStrUtils.stringEquals(S, pos_list[0], operator2, 1, length2)) {
					(pos_list[0]) += length2;
					return result;
				}
			}
		}
		return result;
	}

	// skips characters with codes 1..32
	public static void skipSpace(String S, int[] pos_list) {
		while ((S == null ? 0 : S.length()) >= pos_list[0]) {
			int c = system.fpc_uchar_to_char(S.charAt(pos_list[0] - 1)) & 0xFF;
			if (c < 1 || c > ' ')
				break;
			pos_list[0]++;
		}
	}

	@Override
	public void Destroy() {
		super.Destroy();
	}

	public final TElCustomExpNode extractNamedNode(String s, int[] pos_list) {
		TElCustomExpNode result = null;
		String S = null;
		int Start = pos_list[0];
		// NULL, TRUE and FALSE are matched case-insensitively as constants. Any other name is a
		// function whose parameters follow '(', or otherwise a variable, which reads bracketed
		// parameters when '[' follows after spaces. An empty name gives null.
		S = extractLiteral(s, pos_list);
		S = SBStrUtils.stringTrim(S);
		if (!SBStrUtils.stringIsEmpty(S)) {
			if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToUpper(S), "NULL") == 0)
				result = new TElConstantExpNode(this, Start, pos_list[0], null);
			else if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToUpper(S), "TRUE") == 0)
				result = new TElConstantExpNode(this, Start, pos_list[0], Boolean.TRUE);
			else if (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToUpper(S), "FALSE") == 0)
				result = new TElConstantExpNode(this, Start, pos_list[0], Boolean.FALSE);
			else {
				skipSpace(s, pos_list);
				if ((s == null ? 0 : s.length()) < pos_list[0])
					result = new TElVariableExpNode(this, Start, pos_list[0], S);
				else if (!((int) (s.charAt(pos_list[0] - 1)) == (int) ('(')))

				{
					result = new TElVariableExpNode(this, Start, pos_list[0], S);
					if (((int) (s.charAt(pos_list[0] - 1)) == '['))
						extractParameters(s, pos_list, ']', (TElParametrizedExpNode) result);
				} else {
					result = new TElFunctionExpNode(this, Start, pos_list[0], S);
					extractParameters(s, pos_list, ')', (TElParametrizedExpNode) result);
				}
			}
		}
		return result;
	}

	public final void extractParameters(String S, int[] pos_list, char Terminator, TElParametrizedExpNode Node) {
		TElCustomExpNode Param = null;
		(pos_list[0])++;
		skipSpace(S, pos_list);
		if (((S.charAt((pos_list[0]) - 1)) == Terminator)) {
			(pos_list[0])++;
		} else
			for (;;) {
				// Each argument stops at a comma or the terminator and is parsed at precedence
				// 100. The character after it is consumed, and only the terminator ends the list.
				Param = parse(S, pos_list, "," + Terminator, (byte) 100);
				Node.addParameter(Param);
				if ((S.charAt((pos_list[0])++ - 1)) == Terminator)
					break;
				skipSpace(S, pos_list);
			}
		Node.setEndPos(pos_list[0]);
	}

	public String getExpression() {
		String Result;
		Result = this.FExpression;
		return Result;
	}

	public Object getFunctionResult(String Package, String Name, Object[] Params) throws ClassNotFoundException {
		Object Result = null;

		return Result;
	}

	public final Object getResult() throws ClassNotFoundException {
		Object Result = null;

		// An empty expression leaves FRoot null, so each call then parses again and returns null.
		if (this.FRoot == null)
			prepare();
		Result = null;
		if (this.FRoot != null)
			Result = this.FRoot.getValue();
		return Result;
	}

	public final Object getResultValue() throws ClassNotFoundException {
		Object Result = null;

		Result = getResult();
		return Result;
	}

	public TElCustomExpNode getRoot() {
		TElCustomExpNode Result;
		Result = this.FRoot;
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

	public final TElCustomExpNode parse(String S, int[] pos_list, String Terminator, byte Precedence) {
		TElCustomExpNode result = null;

		int Start = 0;
		int OperandStart = 0;
		TElExprOperation Operator = null;
		TElExprOperation NextOperator = null;
		Operator = TElExprOperation.opEQ;
		NextOperator = TElExprOperation.opEQ;
		skipSpace(S, pos_list);
		if (eol(S, pos_list[0], Terminator)) {
			result = null;
			return result;
		}
		Start = pos_list[0];
		Operator = getOperator(S, pos_list, 1);
		// no unary operator: a parenthesized expression, a constant or a named node follows
		if (Operator.fpcOrdinal() == 16) {
			if (!((int) (S.charAt(pos_list[0] - 1)) == (int) ('('))) {
				switch (system.fpc_uchar_to_char(S.charAt((pos_list[0]) - 1)) & 0xFF) {
				case '"':
				case '\'':
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					if (((S.charAt((pos_list[0]) - 1)) == '\'') || ((S.charAt((pos_list[0]) - 1)) == '\"')) {
						if ((S.charAt((pos_list[0]) - 1)) == '\'')
							result = new TElConstantExpNode(this, Start, pos_list[0],
									extractQuotedStr(S, pos_list, '\''));
						else
							result = new TElConstantExpNode(this, Start, pos_list[0],
									extractQuotedStr(S, pos_list, '\"'));
					} else
						result = new TElConstantExpNode(this, Start, pos_list[0],
								SBExprEval.strToNumber(extractNumber(S, pos_list)));
					result.setEndPos(pos_list[0]);
					break;
				default:
					result = extractNamedNode(S, pos_list);
				}
			} else {
				// Skips '(', parses the inside up to ')' at the loosest precedence, then skips the
				// ')' on which the inner eol stopped.
				pos_list[0]++;
				result = parse(S, pos_list, ")", (byte) 100);
				pos_list[0]++;
			}
		} else {
			OperandStart = pos_list[0];
			// The operand of a unary operator is parsed at that operator's precedence, so binary
			// operators whose number is not above it are taken into the operand.
			result = parse(S, pos_list, Terminator, SBExprEval.Precedences[Operator.fpcOrdinal()]);
			if (result == null) {
				throw new EElExprParsingError(null, "%s expected but \"%s\" found", "Expression",
						SBStrUtils.stringSubstring(S, OperandStart, (pos_list[0]) - OperandStart), OperandStart);
			}
			result = new TElOperationExpNode(this, Start, pos_list[0], Operator, result, null);
		}
		skipSpace(S, pos_list);
		while (!(eol(S, pos_list[0], Terminator))) {
			Start = pos_list[0];
			skipSpace(S, pos_list);
			NextOperator = getOperator(S, pos_list, 2);
			if (NextOperator.fpcOrdinal() == 16)

			{
				throw new EElExprParsingError(null, "Invalid operation: %s",
						extractLiteralOrOperation(S, pos_list), pos_list[0]);
			}
			// Lower precedence numbers bind tighter. A binary operator is folded only when its
			// number is at most Precedence; otherwise the position is rewound to before it and an
			// outer call folds it. The right operand is parsed with the number minus one, which
			// makes equal operators left-associative. For a-b-c, the inner parse for b sees the
			// second '-' above its limit and returns b, giving (a-b), and the loop then adds c.
			if (!(SBExprEval.Precedences[NextOperator.fpcOrdinal()] <= Precedence)) {
				pos_list[0] = Start;
				break;
			}
			Operator = NextOperator;
			Start = pos_list[0];
			TElCustomExpNode Left = result;
			result = parse(S, pos_list, Terminator,
					(byte) (SBExprEval.Precedences[Operator.fpcOrdinal()] - 1));
			if (result == null) {
				throw new EElExprParsingError(null, "%s expected but \"%s\" found", "Expression",
						SBStrUtils.stringSubstring(S, Start, (pos_list[0]) - Start), Start);
			}
			result = new TElOperationExpNode(this, Left.getBegPos(), pos_list[0], Operator, Left, result);
		}
		return result;
	}

	public void prepare() {
		int[] Pos = new int[] { 1 };

		this.FRoot = parse(this.FExpression, Pos, "", (byte) 100);
	}

	public void setExpression(String Value) {
		// Parses at once on a changed text, so parsing errors surface from this setter; an equal
		// text keeps the existing tree.
		if (system.fpc_unicodestr_compare_equal(this.FExpression, Value) != 0) {
			this.FExpression = Value;
			prepare();
		}
	}

	public void setTreatEmptyAsFalse(boolean Value) {
		this.FTreatEmptyAsFalse = Value;
	}

	public void setVariableValue(String Package, String Name, Object[] Params, Object Value) {
	}
}
