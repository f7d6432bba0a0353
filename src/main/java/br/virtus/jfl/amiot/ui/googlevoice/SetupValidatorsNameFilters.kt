/*
 * Runs when the list of existing home devices arrives. It builds three validators for the name
 * field: a minimum-length one, a name-exclusion one and a keyword one. It installs them as input
 * filters together with a 50-character cap, then registers them with the fragment's
 * enableValidator, which is validated once and then attached.
 */
package br.virtus.jfl.amiot.ui.googlevoice

import android.text.InputFilter
import app.binding.FragmentHomeDeviceBinding
import br.virtus.amiot.utils.KeywordFormValidator
import br.virtus.amiot.utils.MinLengthValidator
import br.virtus.amiot.utils.NameExclusionValidator
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.HomeDevice

class SetupValidatorsNameFilters(
    private val fragment: HomeDeviceFragment,
    private val binding: FragmentHomeDeviceBinding
) : (List<HomeDevice>) -> Unit {
    override fun invoke(it: List<HomeDevice>) {
        val errMsgEmpty = fragment.getString(R.string.validator_name_empty)
        val minLengthValidator = MinLengthValidator(binding.etDeviceName, 1, errMsgEmpty)

        val errMsg = fragment.getString(R.string.error_home_device_name_already_in_use)
        // Collects the names of the existing devices; for example, two devices named Gate and
        // Garage give the list [Gate, Garage].
        val index = it.map {
            it.deviceName
        }
        // DEFAULT_NAME is passed only when HOME_DEVICE_ID is non-blank. A blank or missing id, or
        // missing arguments, gives an empty string.
        val name = fragment
            .arguments
            ?.getString("HOME_DEVICE_ID")
            ?.let {
                if (it.isNotBlank()) {
                    fragment.arguments?.getString("DEFAULT_NAME") ?: ""
                } else {
                    ""
                }
            }
            ?: ""
        val nameExclusionValidator = NameExclusionValidator(
            binding.etDeviceName, index, name, errMsg
        )

        // Word list handed to KeywordFormValidator, together with the keyword error message.
        val commands = listOf(
            "ok",
            "Google",
            "launch",
            "ask",
            "tell",
            "load",
            "exit",
            "quit",
            "volume",
            "up",
            "game",
            "action",
            "assistant",
            "skill",
            "app",
            "application",
            "iniciar",
            "preguntar",
            "indicar",
            "cargar",
            "salir",
            "subir",
            "volumen",
            "juego",
            "acción",
            "asistente",
            "habilidad",
            "aplicación",
            "perguntar",
            "informar",
            "carregar",
            "sair",
            "aumentar",
            "volume",
            "jogo",
            "ação",
            "assistente",
            "habilidade",
            "aplicativo"
        )
        val errMsgKeyword = fragment.getString(R.string.error_home_device_keyword_name)
        val keywordFormValidator = KeywordFormValidator(
            binding.etDeviceName,
            commands,
            errMsgKeyword,
        )

        // Assigning this array replaces any filters the field already had, and LengthFilter(50)
        // caps the input at 50 characters.
        binding.etDeviceName.filters = arrayOf(
            keywordFormValidator,
            nameExclusionValidator,
            minLengthValidator,
            InputFilter.LengthFilter(50)
        )

        fragment.enableValidator.addValidator(minLengthValidator)
        fragment.enableValidator.addValidator(nameExclusionValidator)
        fragment.enableValidator.addValidator(keywordFormValidator)

        // Runs validate once against the current text before attach is called.
        fragment.enableValidator.validate()
        fragment.enableValidator.attach()
    }
}
