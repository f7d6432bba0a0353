package app.alarm.base

import androidx.appcompat.view.menu.c_2
import br.virtus.jfl.amiot.domain.Problem
import br.virtus.jfl.amiot.domain.Problems
import br.virtus.jfl.amiot.domain.SoltaVo

/**
 * The status of a station family that asks with requestCode and answers with responseCode: a reply
 * under the response code updates the station and replaces its problems with those the reply lists.
 */
abstract class StatusHandlerBase(station: SoltaVo?) : c_2<SoltaVo?>(station) {

    val problems = ArrayList<Problems>()

    abstract val requestCode: Byte

    abstract val responseCode: Byte

    abstract fun updateStatus(response: ByteArray)

    abstract fun checkProblems(response: ByteArray)

    fun addProblem(problem: Problems) {
        problems.add(problem)
    }

    override fun h(command: Int, response: ByteArray): Boolean = command == responseCode.toInt()

    override fun i(command: Int, response: ByteArray) {
        problems.clear()
        updateStatus(response)
        checkProblems(response)
        a?.problems = problems.mapTo(ArrayList()) { Problem(it) }
    }
}
