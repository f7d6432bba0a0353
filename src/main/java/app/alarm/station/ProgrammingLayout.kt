/*
 * Registers where each piece of programming data sits for one station type: the PGM module, the
 * PGM names, the names, permissions and passwords of ten numbered users, and the master user's
 * name and password. defineEntries passes fixed positions to putLocation and to
 * ProgrammingDistributor, handing over this layout as the target. The order of the entities in
 * userEntities and pgmEntities decides which entity gets which position, so reordering them moves
 * data to other entities.
 */
package app.alarm.station

import app.alarm.base.ProgrammerBase
import app.programming2.ProgrammingDistributor
import br.virtus.jfl.amiot.communication.ProgrammingData
import br.virtus.jfl.amiot.domain.Entities
import programming.DataLocation
import programming.ProgrammingReader

class ProgrammingLayout : ProgrammerBase() {
    /**
     * A new array is built on every read. Index 0 is MASTER_USER, which the copyOfRange(1, 11)
     * calls below skip, leaving USER_255 through USER_264.
     */
    override val userEntities: Array<Entities>
        get() = arrayOf(
            Entities.MASTER_USER,
            Entities.USER_255,
            Entities.USER_256,
            Entities.USER_257,
            Entities.USER_258,
            Entities.USER_259,
            Entities.USER_260,
            Entities.USER_261,
            Entities.USER_262,
            Entities.USER_263,
            Entities.USER_264,
        )
    /**
     * Order matters here: PGM name slots are handed out along this array, so PGM_AUX is the fifth
     * entry.
     */
    override val pgmEntities: Array<Entities>
        get() = arrayOf(
            Entities.PGM_1,
            Entities.PGM_2,
            Entities.PGM_3,
            Entities.PGM_4,
            Entities.PGM_AUX,
        )

    override fun defineEntries() = run {
        putLocation(
            ProgrammingData.PGM_MODULE,
            Entities.PGM_MODULE,
            DataLocation(11, 11, 10),
        )
        // Five PGM names from row 43, two to a row (columns 0 and 8).
        ProgrammingDistributor.distribute(
            soltaVoProgramming = this@ProgrammingLayout,
            entitiesList = pgmEntities,
            data = ProgrammingData.PGM_NAME,
            row = 43,
            step = 8,
            startColumn = 0,
            maxColumn = 8
        )
        // There are ten triples for the ten copied users, paired in list order. Both lists must
        // keep the same length and order.
        ProgrammingDistributor.distributeEach(
            soltaVoProgramming = this@ProgrammingLayout,
            entitiesList = userEntities.copyOfRange(1, 11),
            data = ProgrammingData.USER_NAME,
            positions = arrayOf(
                intArrayOf(32, 32, 0), intArrayOf(32, 33, 12), intArrayOf(33, 34, 8),
                intArrayOf(34, 34, 4), intArrayOf(35, 35, 0), intArrayOf(35, 36, 12),
                intArrayOf(36, 37, 8), intArrayOf(37, 37, 4), intArrayOf(38, 38, 0),
                intArrayOf(38, 39, 12),
            )
        )
        // The master user is placed on its own because copyOfRange above left it out.
        putLocation(
            ProgrammingData.USER_NAME,
            Entities.MASTER_USER,
            DataLocation(39, 40, 8),
        )
        // Permissions follow the same user order as the names, with one triple per user.
        ProgrammingDistributor.distributeEach(
            soltaVoProgramming = this@ProgrammingLayout,
            entitiesList = userEntities.copyOfRange(1, 11),
            data = ProgrammingData.USER_PERMISSION,
            positions = arrayOf(
                intArrayOf(32, 32, 11), intArrayOf(33, 33, 7), intArrayOf(34, 34, 3),
                intArrayOf(34, 34, 15), intArrayOf(35, 35, 11), intArrayOf(36, 36, 7),
                intArrayOf(37, 37, 3), intArrayOf(37, 37, 15), intArrayOf(38, 38, 11),
                intArrayOf(39, 39, 7),
            )
        )
        // Passwords use the same ten-user order. In every triple the first two values are equal.
        ProgrammingDistributor.distributeEach(
            soltaVoProgramming = this@ProgrammingLayout,
            entitiesList = userEntities.copyOfRange(1, 11),
            data = ProgrammingData.USER_PASSWORD,
            positions = arrayOf(
                intArrayOf(32, 32, 9), intArrayOf(33, 33, 5), intArrayOf(34, 34, 1),
                intArrayOf(34, 34, 13), intArrayOf(35, 35, 9), intArrayOf(36, 36, 5),
                intArrayOf(37, 37, 1), intArrayOf(37, 37, 13), intArrayOf(38, 38, 9),
                intArrayOf(39, 39, 5),
            )
        )
        // The master password is likewise set apart from the ten distributed users.
        putLocation(
            ProgrammingData.USER_PASSWORD,
            Entities.MASTER_USER,
            DataLocation(40, 40, 1),
        )
        // The run block ends with Unit, so defineEntries returns Unit rather than the last call's
        // result.
        Unit
    }
}
