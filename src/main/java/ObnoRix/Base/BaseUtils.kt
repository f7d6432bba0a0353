/*
 * Gathers static helpers for building strings, making a one-entry map, filling byte arrays and
 * setting elliptic-curve domain parameters, while instances act as a ComponentRegistrarProcessor.
 * The helpers hold no state and can be called in any order, and the processor hands back the
 * registrar's components unchanged.
 */
package ObnoRix.Base

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import br.virtus.jfl.amiot.AMApplication

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.components.ComponentRegistrarProcessor

import java.util.HashMap

import org.freepascal.rtl.AnsistringClass

class BaseUtils : ComponentRegistrarProcessor {
    companion object {
        @JvmStatic
        fun copyFromLiteral(dest: TByteArrayConst, src: TByteArrayConst, s: String, len: Short): TByteArrayConst {
            // Copies src into dest first, but the returned value is built separately from s and
            // len, not taken from dest.
            dest.fpcDeepCopy(src)
            return TByteArrayConst.assign(
                SBUtils.createByteArrayConst(
                    AnsistringClass.CreateFromLiteralStringBytes(s, len)
                )
            )
        }




        @JvmStatic
        fun concatFragment(prefix: String, fragment: Fragment, suffix: String): String {
            // The fragment goes in through its toString, so the text depends on how that Fragment
            // renders itself.
            return StringBuilder(prefix).append(fragment)
                .append(suffix).toString()
        }

        @JvmStatic
        fun appendToBuilder(first: String, builder: StringBuilder, second: String): String {
            // Appends to the caller's builder, which keeps first and second after the call.
            return builder.append(first.toString())
                .append(second).toString()
        }

        @JvmStatic
        fun appendTwoStrings(builder: StringBuilder, first: String, second: String): String {
            return builder.append(first)
                .append(second).toString()
        }

        @JvmStatic
        fun newBuilderThree(first: String, second: String, third: String): StringBuilder {
            return StringBuilder(first)
                .append(second).append(third)
        }

        @JvmStatic
        fun singletonMap(key: String, value: String): HashMap<String, String> {
            val result: HashMap<String, String> = HashMap()
            // A fresh mutable HashMap, so callers may still add entries.
            result.put(key, value)

            return result
        }


        @JvmStatic
        fun setFieldAndP(domainParams: TElECDomainParameters, field: Int, hex: String, flag: Boolean, size: Int) {
            domainParams.setField(field)
            // The field is set first, and then P is parsed from hex using flag and size.
            domainParams.setP(SBECCommon.hexStrToFieldElement(hex, flag, size))
        }
    }

    override fun processRegistrar(registrar: ComponentRegistrar): MutableList<Component<*>> {
        // The list is returned as the registrar gives it, with nothing added or removed.
        return registrar.getComponents()
    }
}
