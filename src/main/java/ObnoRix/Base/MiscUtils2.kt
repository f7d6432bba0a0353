/*
 * Holds static helpers for toggling a Pgm and reading a list element, building strings, resetting
 * a progress callback, logging errors and a scope check that always throws.
 */
package ObnoRix.Base

import android.util.Log

import java.util.ArrayList

import br.virtus.jfl.amiot.domain.Pgm

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MiscUtils2 {
    @JvmStatic
    fun setActiveAndGet(isActive: Boolean?, pgm: Pgm, variable: ArrayList<Any>, index: Int, message: String): Any = pgm.run {
        // isActive!! throws NullPointerException on null before the Pgm changes; an out-of-range
        // index throws only after setActive has run.
        pgm.setActive(isActive!!)
        variable[index]
    }

    @JvmStatic
    fun concatObject(prefix: String, value: Any?): String {
        return StringBuilder(prefix).append(value)
            .toString()
    }

    @JvmStatic
    fun newBuilderWith(string: String): StringBuilder = StringBuilder().append(string)

    @JvmStatic
    fun newBuilderWithIndex(string: String, variable: Int, string2: String): StringBuilder {
        return StringBuilder(string)
            .append(variable)
            .append(string2)
    }

    @JvmStatic
    fun resetProgress(tSBProgressFunc: TSBProgressFunc) {
        // A freshly constructed TSBProgressFunc is deep-copied into the argument, replacing its
        // contents in place.
        tSBProgressFunc.fpcDeepCopy(
            TSBProgressFunc()
        )
    }

    @JvmStatic
    fun logError(exception: Exception, builder: StringBuilder, tag: String) {
        builder.append(exception.message)
        Log.e(tag, builder.toString())
    }

    @JvmStatic
    fun checkScope(scope: Scope, scopeName: String?, parametersHolder: ParametersHolder, holderName: String?): Nothing {
        // Always throws; the Nothing return type lets the compiler treat code after any call as
        // unreachable.
        throw NullPointerException()
    }
}
