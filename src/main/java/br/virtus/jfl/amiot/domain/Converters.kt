/*
 * Converts the TaskCommandType and Entities enums to their constant names and back, and
 * enumValueOf throws IllegalArgumentException for an unknown name.
 */
package br.virtus.jfl.amiot.domain

class Converters {
    fun fromTaskCommandType(value: TaskCommandType) = value.name

    fun toTaskCommandType(value: String) = enumValueOf<TaskCommandType>(value)


    fun fromEntities(value: Entities) = value.name

    fun toEntities(value: String) = enumValueOf<Entities>(value)

}
