/*
 * Wraps one boolean in a mutable record so it can be handed around as an object, and supplies
 * static logic and comparison operators that mix plain booleans with records. Each operator reads
 * a record's value inside a try block. If the read fails, for example on a null record, the
 * exception goes to SBUtils.defaultExceptionHandler. When the handler returns true the exception
 * is rethrown; otherwise the unreadable record counts as false.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

public final class TSBBoolean extends FpcBaseRecordType
{
	
	public TSBBoolean()
	{
		super();
	}

	public boolean value;
	public final void fpcDeepCopy(FpcBaseRecordType _target)
	{
		TSBBoolean target = (TSBBoolean)_target;
		target.value = this.value;
	}
	/**
	 * Returns a new record each time, so two calls never share state.
	 */
	public static TSBBoolean assign(boolean a)
	{
		TSBBoolean result = new TSBBoolean();
		result.value = a;
		return result;
	}
	/**
	 * Unwraps the value. A null record yields false unless the handler asks for the exception to
	 * be rethrown.
	 */
	public static boolean assign(TSBBoolean a)
	{
		boolean result;
		try {
			result = a.value;
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			result = false;
		}
		return result;
	}
	/**
	 * a2 is read only when a1 is true, so and(false, null) returns false without reaching the
	 * handler.
	 */
	public static boolean and(boolean a1, TSBBoolean a2)
	{
		boolean result = false;
		if (a1) {
			try {
				if (a2.value) {
					result = true;
				}
			}
			catch (Exception __e) {
				if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			}
		}
		return result;
	}
	/**
	 * a1.value is read before a2 is checked, so a null a1 reaches the handler even when a2 is
	 * false. The result then stays false.
	 */
	public static boolean and(TSBBoolean a1, boolean a2)
	{
		boolean result = false;
		try {
			if ( a1.value
				&& a2 
			) {
				result = true;
			}
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
		}
		return result;
	}
	/**
	 * Each side is read in its own try block, so a failed read on the left still lets the right be
	 * read.
	 */
	public static boolean and(TSBBoolean a1, TSBBoolean a2)
	{
		boolean result = false;
		boolean left;
		try {
			left = a1.value;
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			left = false;
		}
		boolean right;
		try {
			right = a2.value;
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			right = false;
		}
		if ( left 
			&& right 
		) {
			result = true;
		}
		return result;
	}
	/**
	 * When a1 is true the result is true at once, and a2 is never read, so a null a2 is fine in
	 * that case.
	 */
	public static boolean or(boolean a1, TSBBoolean a2)
	{
		boolean result;
		if (a1) {
			result = true;
		}
		else {
			try {
				result = a2.value;
			}
			catch (Exception __e) {
				if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
				result = false;
			}
		}
		return result;
	}
	/**
	 * If a1 cannot be read, the result falls back to a2, the same as or(false, a2).
	 */
	public static boolean or(TSBBoolean a1, boolean a2)
	{
		boolean result;
		try {
			result = a1.value || a2;
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			result = a2;
		}
		return result;
	}
	public static boolean or(TSBBoolean a1, TSBBoolean a2)
	{
		boolean result = false;
		boolean left;
		try {
			left = a1.value;
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			left = false;
		}
		boolean right;
		try {
			right = a2.value;
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			right = false;
		}
		if ( left 
			|| right 
		) {
			result = true;
		}
		return result;
	}
	/**
	 * On a failed read the record counts as false: equal(null, false) gives true and equal(null,
	 * true) gives false, provided the handler does not rethrow.
	 */
	public static boolean equal(TSBBoolean a1, boolean a2)
	{
		boolean result = false;
		try {
			if (a1.value == a2) {
				result = true;
			}
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			if (!a2) {
				result = true;
			}
		}
		return result;
	}
	public static boolean equal(TSBBoolean a1, TSBBoolean a2)
	{
		boolean result = false;
		boolean left;
		try {
			left = a1.value;
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			left = false;
		}
		boolean right;
		try {
			right = a2.value;
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			right = false;
		}
		if (right == left) {
			result = true;
		}
		return result;
	}
	/**
	 * On a failed read the result is a2, which equals false != a2. For example, not_equal(null,
	 * true) returns true.
	 */
	public static boolean not_equal(TSBBoolean a1, boolean a2)
	{
		boolean result;
		try {
			result = a1.value != a2;
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			result = a2;
		}
		return result;
	}
	public static boolean not_equal(TSBBoolean a1, TSBBoolean a2)
	{
		boolean result = false;
		boolean left;
		try {
			left = a1.value;
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			left = false;
		}
		boolean right;
		try {
			right = a2.value;
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			right = false;
		}
		if (right != left) {
			result = true;
		}
		return result;
	}
	/**
	 * A failed read counts as false, so not(null) returns true.
	 */
	public static boolean not(TSBBoolean a1)
	{
		boolean result = false;
		try {
			if (!a1.value) {
				result = true;
			}
		}
		catch (Exception __e) {
			if ( SBUtils.defaultExceptionHandler(__e)) throw __e;
			result = true;
		}
		return result;
	}
	static  
	{
		fpc_init_typed_consts_helper();
	};
	public static void fpc_init_typed_consts_helper()
	{
	}


	
}
