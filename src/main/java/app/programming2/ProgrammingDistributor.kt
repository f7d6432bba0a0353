/*
 * Gives each entity a DataLocation through ProgrammingReader.putLocation, either walking columns
 * then rows from a start cell or reading one explicit position per entity.
 */
package app.programming2

import br.virtus.jfl.amiot.communication.ProgrammingData
import br.virtus.jfl.amiot.domain.Entities
import programming.DataLocation
import programming.ProgrammingReader

object ProgrammingDistributor {

fun distribute(
    soltaVoProgramming: ProgrammingReader,
    entitiesList: Array<out Entities?>,
    data: ProgrammingData?,
    row: Int,
    startColumn: Int,
    maxColumn: Int,
    step: Int
) {
    // Fills row by row: startColumn 2, maxColumn 6, step 2 gives columns 2, 4, 6, then column 2 on
    // the next row; step 0 just moves down one row per entity.
    var row1 = row
    var column = startColumn
    for (i in entitiesList.indices) {
        ProgrammingReader.putLocation(data, entitiesList[i], DataLocation(row1, row1, column))

        if (step != 0) {
            column += step
            if (column > maxColumn) {
                // Go to next row
                row1++
                column = startColumn
            }
        } else
            row1++
    }
}

/**
 * Step 0 stacks every entity in one column on consecutive rows.
 */
fun distributeFixed(
    soltaVoProgramming: ProgrammingReader,
    entitiesList: Array<out Entities?>,
    data: ProgrammingData?,
    row: Int,
    column: Int) = distribute(soltaVoProgramming, entitiesList, data, row, column, column, 0)

fun withoutFirst(entitiesList: Array<out Entities?>) = entitiesList.copyOfRange(1, entitiesList.size)

fun distributeEach(
    soltaVoProgramming: ProgrammingReader,
    entitiesList: Array<out Entities?>,
    data: ProgrammingData?,
    positions: Array<IntArray>
) {
    // positions needs a table, row, column triple per entity, in the same order as entitiesList.
    for (i in entitiesList.indices) {
        val table = positions[i][0]
        val row = positions[i][1]
        val column = positions[i][2]

        val location = DataLocation(table, row, column)
        ProgrammingReader.putLocation(data, entitiesList[i], location)
    }
}
}
