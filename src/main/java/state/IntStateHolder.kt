/*
 * Keeps an Int as an IntValue in Compose state, and value reads it back.
 */
package state

import androidx.compose.runtime.mutableStateOf

class IntStateHolder(val validator: (IntValue) -> Boolean, i: Int) : ValueHolder {

    private val state = mutableStateOf(IntValue(i))
    override val value get() = state.value.value

}
