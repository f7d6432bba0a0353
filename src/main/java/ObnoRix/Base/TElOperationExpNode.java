/*
 * Evaluates one operator node of an expression tree. getValue computes the left child's value, and
 * the right child's value unless the operator is logical and or logical or, and stores both with
 * this node in a fresh EvalState. It then dispatches on the operation's ordinal to comparison,
 * logical, arithmetic or concatenation code. The static helpers read that shared state but often
 * call getValue on the child nodes again instead of reusing the stored values, so a subtree can be
 * evaluated more than once per call. Results are boxed Boolean, Double or String values, or null
 * in the null-operand cases noted below, and failures surface as EElExprCalcError carrying the
 * expression text.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

/**
 * FOperation selects the behaviour, and FLeft and FRight are the operand subtrees; getValue
 * dereferences FLeft and FOperation without a null check, so both must be set before it runs.
 */
class TElOperationExpNode extends TElCustomExpNode {
    TElExprOperation FOperation;
    TElCustomExpNode FLeft;
    TElCustomExpNode FRight;

    static {
        fpc_init_typed_consts_helper();
    }

    /**
     * Handles ordinals 0 to 5. When neither stored operand is Boolean, a null on either side
     * yields null. When either side is Boolean, both children are re-evaluated through
     * getBoolValue and those results replace state.Left and state.Right, so a Boolean compared
     * with a number fails the Boolean cast and lands in the catch below.
     */
    public static final Object boolBinaryOperation(EvalState state) {
        Object result = null;
        // value returned when a comparison fails with a handled exception
        boolean errorValue = false;
        try {
            Object lbValue;
            Object rbValue;
            if (!(isBoolean(state, state.Left) || isBoolean(state, state.Right))) {
                if (isNull(state, state.Left) || isNull(state, state.Right)) {
                    return result;
                }
            } else {
                lbValue = getBoolValue(state, state.self.FLeft);
                state.Left = lbValue;
                rbValue = getBoolValue(state, state.self.FRight);
                state.Right = rbValue;
            }

            switch (state.self.FOperation.fpcOrdinal()) {
                case 0: // equal
                    // Equality compares the string forms of both values, and a zero result from
                    // fpc_unicodestr_compare_equal means equal; a Double 2.0 and a Long 2 give
                    // "2.0" and "2" and so are not equal, while two true Booleans give "true"
                    // twice.
                    if (!(system.fpc_unicodestr_compare_equal(getStringValue(state, state.Left),
                            getStringValue(state, state.Right)) != 0)) {
                        rbValue = setBoolValue(state, true);
                    } else {
                        rbValue = setBoolValue(state, false);
                    }
                    result = rbValue;
                    break;
                case 1: // not equal
                    // Setting errorValue here means a failed not-equal comparison that the handler
                    // does not rethrow comes back as true; every other case falls back to false.
                    errorValue = true;
                    result = setBoolValue(state, system.fpc_unicodestr_compare_equal(getStringValue(state, state.Left),
                            getStringValue(state, state.Right)) != 0);
                    break;
                case 2: // greater or equal
                    if (!(isString(state, state.Left) && isString(state, state.Right))) {
                        // A null or empty-string operand makes the ordering comparison false
                        // rather than null. The numeric path re-reads both children through
                        // getNumbericValue, so a String compared with a number fails the Number
                        // cast and goes to the catch.
                        if (!isEmpty(state, state.Left) && !isEmpty(state, state.Right)) {
                            // Greater-or-equal is tested as not (right > left); with left 3 and
                            // right 3 that is not false, so true.
                            if (!((getNumbericValue(state, state.self.FRight) > getNumbericValue(state, state.self.FLeft)))) {
                                rbValue = setBoolValue(state, true);
                            } else {
                                rbValue = setBoolValue(state, false);
                            }
                            result = rbValue;
                        } else {
                            result = setBoolValue(state, false);
                        }
                    } else {
                        String lsValue = getStringValue(state, state.Left);
                        String rsValue = getStringValue(state, state.Right);
                        // Two strings are ordered by fpc_unicodestr_compare, and any non-negative
                        // result counts as greater-or-equal.
                        if (!((system.fpc_unicodestr_compare(lsValue, rsValue) < 0))) {
                            rbValue = setBoolValue(state, true);
                        } else {
                            rbValue = setBoolValue(state, false);
                        }
                        result = rbValue;
                    }
                    break;
                case 3: // less or equal
                    if (!(isString(state, state.Left) && isString(state, state.Right))) {
                        if (!isEmpty(state, state.Left) && !isEmpty(state, state.Right)) {
                            // With left 2 and right 5, right < left is false, so the result is
                            // true.
                            if (!((getNumbericValue(state, state.self.FRight) < getNumbericValue(state, state.self.FLeft)))) {
                                rbValue = setBoolValue(state, true);
                            } else {
                                rbValue = setBoolValue(state, false);
                            }
                            result = rbValue;
                        } else {
                            result = setBoolValue(state, false);
                        }
                    } else {
                        String lsValue = getStringValue(state, state.Left);
                        String rsValue = getStringValue(state, state.Right);
                        if (!((system.fpc_unicodestr_compare(lsValue, rsValue) > 0))) {
                            rbValue = setBoolValue(state, true);
                        } else {
                            rbValue = setBoolValue(state, false);
                        }
                        result = rbValue;
                    }
                    break;
                case 4: // greater
                    if (!(isString(state, state.Left) && isString(state, state.Right))) {
                        if (!isEmpty(state, state.Left) && !isEmpty(state, state.Right)) {
                            // Strict greater is not (right >= left): left 3 and right 3 give
                            // false, while left 4 and right 3 give true.
                            if (!((getNumbericValue(state, state.self.FRight) >= getNumbericValue(state, state.self.FLeft)))) {
                                rbValue = setBoolValue(state, true);
                            } else {
                                rbValue = setBoolValue(state, false);
                            }
                            result = rbValue;
                        } else {
                            result = setBoolValue(state, false);
                        }
                    } else {
                        String lsValue = getStringValue(state, state.Left);
                        String rsValue = getStringValue(state, state.Right);
                        if (!((system.fpc_unicodestr_compare(lsValue, rsValue) <= 0))) {
                            rbValue = setBoolValue(state, true);
                        } else {
                            rbValue = setBoolValue(state, false);
                        }
                        result = rbValue;
                    }
                    break;
                case 5: // less
                    if (!(isString(state, state.Left) && isString(state, state.Right))) {
                        if (!isEmpty(state, state.Left) && !isEmpty(state, state.Right)) {
                            // Strict less is not (right <= left), so left 1 and right 2 give true.
                            if (!((getNumbericValue(state, state.self.FRight) <= getNumbericValue(state, state.self.FLeft)))) {
                                rbValue = setBoolValue(state, true);
                            } else {
                                rbValue = setBoolValue(state, false);
                            }
                            result = rbValue;
                        } else {
                            result = setBoolValue(state, false);
                        }
                    } else {
                        String lsValue = getStringValue(state, state.Left);
                        String rsValue = getStringValue(state, state.Right);
                        if (!((system.fpc_unicodestr_compare(lsValue, rsValue) >= 0))) {
                            rbValue = setBoolValue(state, true);
                        } else {
                            rbValue = setBoolValue(state, false);
                        }
                        result = rbValue;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // SBUtils.defaultExceptionHandler decides whether the exception propagates; when it
            // returns false, the comparison yields errorValue instead of throwing.
            if (SBUtils.defaultExceptionHandler(e)) {
                throw e;
            }
            result = setBoolValue(state, errorValue);
        }

        return result;
    }

    /**
     * Unboxes a Boolean. Any other type throws ClassCastException and null throws
     * NullPointerException, which getBoolValue and getValue report as EElExprCalcError.
     */
    public final static boolean getBool(EvalState state, Object value) {
        boolean result = false;
        result = ((Boolean) value).booleanValue();
        return result;
    }

    /**
     * Calls getValue on the node again rather than using a stored operand. When the evaluator's
     * FTreatEmptyAsFalse flag is set, an empty value becomes false; otherwise null passes through
     * as null. Any non-null value must be a Boolean, or the cast failure is rethrown as
     * EElExprCalcError naming the node's expression.
     */
    public final static Object getBoolValue(EvalState state, TElCustomExpNode node) {
        Object result = null;
        try {
            result = node.getValue();
            if (state.self.FEvaluator.FTreatEmptyAsFalse) {
                if (isEmpty(state, result)) {
                    result = false;
                }
            }

            if (!isNull(state, result)) {
                result = setBoolValue(state, getBool(state, result));
            }
        } catch (Exception e) {
            throw new EElExprCalcError(
                                       "Error during convertion of the result of evaluating the \"%s\" expression to boolean: %s", new Object[] {node.getExpression(), e.getMessage()});
        }
        return result;
    }

    /**
     * Re-evaluates the node and maps null to 0, Boolean true to 1 and false to 0, and any Number
     * to its double. A String or other type fails the cast and is reported as EElExprCalcError
     * with the node's expression.
     */
    public final static double getNumbericValue(
            EvalState state, TElCustomExpNode node) {
        double result = 0.0;
        try {
            Object value = node.getValue();
            if (isNull(state, value)) {
                result = 0;
            } else {
                if (isBoolean(state, value)) {
                    if (getBool(state, value)) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                } else {
                    result = ((Number) value).doubleValue();
                }
            }
        } catch (Exception e) {
            throw new EElExprCalcError(
                                       "During conversion result of expression \"%s\" to numberic value occurred an error: %s", new Object[] {node.getExpression(), e.getMessage()});
        }
        return result;
    }

    /**
     * Null becomes the empty string, so comparisons of string forms see a null as ""; any other
     * value uses toString.
     */
    public final static String getStringValue(EvalState state, Object value) {
        String result = "";
        if (isNull(state, value)) {
            result = "";
        } else {
            result = value.toString();
        }
        return result;
    }

    public final static boolean isBoolean(EvalState state, Object value) {
        return value != null && value instanceof java.lang.Boolean;
    }

    /**
     * True for null, or for a String that SBStrUtils.stringIsEmpty accepts; other non-null types
     * are never empty.
     */
    public final static boolean isEmpty(EvalState state, Object value) {
        return isNull(state, value) || (value instanceof java.lang.String) && SBStrUtils.stringIsEmpty((String) value);
    }

    public final static boolean isNull(EvalState state, Object value) {
        return value == null;
    }

    public final static boolean isString(EvalState state, Object value) {
        return value != null && value instanceof java.lang.String;
    }

    /**
     * Handles ordinals 11 to 14 and returns null when either stored operand is null. Otherwise it
     * re-evaluates both children as doubles and returns a Double.
     */
    public final static Object mathBinaryOperation(EvalState state) {
        Object result = null;
        if (state.Left == null || state.Right == null) {
            return result;
        }

        switch (state.self.FOperation.fpcOrdinal()) {
            case 11: // subtraction
                double subtrahend = getNumbericValue(state, state.self.FRight);
                result = setNumbericValue(state, getNumbericValue(state, state.self.FLeft) - subtrahend);
                break;
            case 12: // multiplication
                result = setNumbericValue(state, getNumbericValue(state, state.self.FRight) * getNumbericValue(state, state.self.FLeft));
                break;
            case 13: // division
                double divisor = getNumbericValue(state, state.self.FRight);
                // Floating-point division does not throw on a zero divisor: 1 / 0 gives Infinity
                // and 0 / 0 gives NaN.
                result = setNumbericValue(state, getNumbericValue(state, state.self.FLeft) / divisor);
                break;
            case 14: // remainder of the rounded operands
                // Both operands are rounded to long before the remainder, so 7.6 and 3.2 become 8
                // and 3, giving 2.0. The sign follows the left operand, so -7 and 3 give -1.0. A
                // right operand that rounds to zero makes % throw ArithmeticException, which
                // getValue wraps.
                result = setNumbericValue(state, toInt64(state, getNumbericValue(state, state.self.FLeft)) % toInt64(state, getNumbericValue(state, state.self.FRight)));
                break;
            default:
                break;
        }
        return result;
    }

    public final static Object setBoolValue(EvalState state, boolean value) {
        return value;
    }

    public final static Object setNumbericValue(EvalState state, double value) {
        return value;
    }

    public final static Object setStringValue(EvalState state, String value) {
        return value;
    }

    /**
     * Rounds through fpc_round_real rather than truncating, so 2.7 gives 3.
     */
    public final static long toInt64(EvalState state, double value) {
        return system.fpc_round_real(value);
    }

    public TElOperationExpNode() {}

    public static void fpc_init_typed_consts_helper() {}

    /**
     * Passes each child to SBUtils.freeAndNil through a one-element array so the helper can
     * replace the reference, then copies it back; this node therefore disposes of both subtrees
     * before its own base cleanup.
     */
    @Override
    public void Destroy() {
        Object[] leftRef = {FLeft};
        SBUtils.freeAndNil(leftRef);
        FLeft = (TElCustomExpNode) leftRef[0];
        Object[] rightRef = {FRight};
        SBUtils.freeAndNil(rightRef);
        FRight = (TElCustomExpNode) rightRef[0];
        super.Destroy();
    }

    public TElCustomExpNode getLeft() {
        return FLeft;
    }

    public TElExprOperation getOperation() {
        return FOperation;
    }

    public TElCustomExpNode getRight() {
        return FRight;
    }

    /**
     * Builds a new EvalState per call, so nothing carries over between evaluations. The left child
     * is evaluated before the try block, so its exceptions reach the caller unwrapped, and a null
     * FLeft throws NullPointerException there.
     */
    @Override
    public Object getValue() throws ClassNotFoundException {
        EvalState state = new EvalState();
        Object result = null;

        state.hiddenLeft = null;
        state.hiddenRight = null;
        state.self = this;
        Object lbValue = this.FLeft.getValue();
        state.Left = lbValue;
        // ordinals 7 and 8 evaluate their right operand only when needed
        if (state.self.FRight == null
            || state.self.FOperation.fpcOrdinal() == 7
            || state.self.FOperation.fpcOrdinal() == 8) {
            state.Right = null;
        } else {
            lbValue = state.self.FRight.getValue();
            state.Right = lbValue;
        }
        try {
            switch (state.self.FOperation.fpcOrdinal()) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    result = boolBinaryOperation(state);
                    break;
                case 6: // logical not
                    // A null or non-Boolean left value makes getBool throw, which the catch below
                    // reports as EElExprCalcError.
                    boolean auxExprResult = !getBool(state, getBoolValue(state, state.self.FLeft));
                    result = setBoolValue(state, auxExprResult);
                    break;
                case 7: // logical and
                    // A false left returns false without touching the right child. Otherwise the
                    // result is the right child's Boolean, which is null when that child yields
                    // null or FRight is absent.
                    if (!getBool(state, getBoolValue(state, state.self.FLeft))) {
                        result = setBoolValue(state, false);
                    } else {
                        lbValue = state.self.FRight == null ? null : getBoolValue(state, state.self.FRight);
                        result = lbValue;
                    }
                    break;
                case 8: // logical or
                    // A true left returns true at once, and a false left hands back the right
                    // child's Boolean or null.
                    if (!getBool(state, getBoolValue(state, state.self.FLeft))) {
                        lbValue = state.self.FRight == null ? null : getBoolValue(state, state.self.FRight);
                        result = lbValue;
                    } else {
                        result = setBoolValue(state, true);
                    }
                    break;
                case 9: // negation
                    // Negation re-evaluates the left child numerically, so true becomes -1.0, and
                    // a null left leaves the result null.
                    if (!isNull(state, state.Left)) {
                        double numbericVal = -getNumbericValue(state, state.self.FLeft);

                        result = setNumbericValue(state, numbericVal);
                    }
                    break;
                case 10: // addition, or concatenation of two strings
                    if (isNull(state, state.Left) || isNull(state, state.Right)) {
                        break;
                    }
                    // Only two Strings are joined. Mixed or numeric operands are summed as
                    // doubles, so 2 and true give 3.0, while a String with a number fails the
                    // Number cast.
                    if (!(isString(state, state.Left) && isString(state, state.Right))) {
                        lbValue = getNumbericValue(state, state.self.FRight) + getNumbericValue(state, state.self.FLeft);
                        result = setNumbericValue(state, ((Number) lbValue).doubleValue());
                    } else {
                        String[] localStr = {""};
                        system.fpc_unicodestr_concat(localStr, getStringValue(state, state.Left), getStringValue(state, state.Right));
                        result = setStringValue(state, localStr[0]);
                    }
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                    result = mathBinaryOperation(state);
                    break;
                case 15: // string concatenation
                    if (isNull(state, state.Left) || isNull(state, state.Right)) {
                        break;
                    }
                    String[] concatStr = {""};
                    // This joins the string forms of any two non-null values, so a Double 1.5 and
                    // true give "1.5true".
                    system.fpc_unicodestr_concat(concatStr, getStringValue(state, state.Left), getStringValue(state, state.Right));
                    result = setStringValue(state, concatStr[0]);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // An EElExprCalcError from a child or helper is rethrown unchanged, keeping the
            // innermost expression text; anything else is wrapped with this node's expression and
            // message.
            if (e instanceof EElExprCalcError) {
                throw e;
            } else {
                throw new EElExprCalcError(
                                           "Errror during evaluation of \"%s\" expression: %s", new Object[] {state.self.getExpression(), e.getMessage()});
            }
        }
        return result;
    }

    public void setLeft(TElCustomExpNode value) {
        FLeft = value;
    }

    public void setOperation(TElExprOperation value) {
        FOperation = value;
    }

    public void setRight(TElCustomExpNode value) {
        FRight = value;
    }

    /**
     * Leaves the operation and both children null, so they must be set before getValue is called.
     */
    public TElOperationExpNode(TElCustomExpressionEvaluator evaluator,
                               int start,
                               int stop) {
        super(evaluator, start, stop);
    }

    public TElOperationExpNode(TElCustomExpressionEvaluator evaluator,
                               int start,
                               int stop,
                               TElExprOperation operation,
                               TElCustomExpNode left,
                               TElCustomExpNode right) {
        super(evaluator, start, stop);
        FOperation = operation;
        FLeft = left;
        FRight = right;
    }
}
