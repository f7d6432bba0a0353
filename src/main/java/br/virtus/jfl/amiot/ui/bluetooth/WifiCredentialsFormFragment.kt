/*
 * Shows the WiFi credentials form, which collects a network name, its password, a local name and a
 * user password for the BLE connection screen. onCreateView inflates the layout and builds the
 * binding from the views it finds. onViewCreated then reads the navigation arguments, sets editing
 * mode and prefills the network name. It also limits the password length by station model and
 * attaches one text watcher per field. formValid combines the validity flags of the injected
 * WifiStepViewModel, and the confirm button's listener reads the binding and formValid to decide
 * whether to navigate on.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.binding.SelectSoltaVoModelBinding
import br.virtus.amiot.utils.AddressUtils
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.BluetoothCentralDataModel
import br.virtus.jfl.amiot.ui.custom.CredentialsEditText
import br.virtus.jfl.amiot.ui.custom.PasswordEditTextLayout
import org.koin.android.ext.android.inject

class WifiCredentialsFormFragment : Fragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: SelectSoltaVoModelBinding
    /**
     * Injected through Koin; the confirm listener reads its ready flag and, through formValid, its
     * other flags.
     */
    val viewModel: WifiStepViewModel by inject()
    var ssid: String? = null
    /**
     * Required whenever arguments exist, because the !! in onViewCreated throws otherwise. The
     * confirm listener forwards it under centralData.
     */
    var centralData: BluetoothCentralDataModel? = null

    /**
     * True only when the name, password and strength checks pass and either the local name is
     * valid or the form edits an existing station (ready); a null LiveData value counts as false.
     */
    val formValid: Boolean
        get() = (viewModel.nameValid.value == true
                && viewModel.passwordValid.value == true
                && (viewModel.codeValid.value == true || viewModel.ready.value == true)
                && viewModel.strengthValid.value == true)


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_wifi_crendentials_form, container, false)
        // Every view of the layout is required; a missing one aborts with its resource name
        fun <T : View> findRequiredView(id: Int): T = v.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))
        val btConfirm: AppCompatButton = findRequiredView(R.id.bt_user_confirm)
        val btnForgetWifi: Button = findRequiredView(R.id.button2)
        val divider1: View = findRequiredView(R.id.divider1)
        val divider2: View = findRequiredView(R.id.divider2)
        val divider3: View = findRequiredView(R.id.divider3)
        val etLocalName: CredentialsEditText = findRequiredView(R.id.etLocalName)
        val etUserPassword: CredentialsEditText = findRequiredView(R.id.etUserPassword)
        val etWifiNetwork: CredentialsEditText = findRequiredView(R.id.etWifiNetwork)
        val etWifiPassword: PasswordEditTextLayout = findRequiredView(R.id.etWifiPassword)
        val localNameLayout: ConstraintLayout = findRequiredView(R.id.localNameLayout)
        val textView7: TextView = findRequiredView(R.id.textView7)
        val textViewLocalName: TextView = findRequiredView(R.id.textViewLocalName)
        val textViewUserPassword: TextView = findRequiredView(R.id.textViewUserPassword)
        val textViewWifiPassword: TextView = findRequiredView(R.id.textViewWifiPassword)
        val userPasswordLayout: ConstraintLayout = findRequiredView(R.id.userPasswordLayout)
        val view19: View = findRequiredView(R.id.view19)
        val wifiNetworkLayout: ConstraintLayout = findRequiredView(R.id.wifiNetworkLayout)
        val wifiPasswordLayout: ConstraintLayout = findRequiredView(R.id.wifiPasswordLayout)
        // Only some of the found views go into the binding, but the others must still exist for
        // the lookups above to succeed.
        binding = SelectSoltaVoModelBinding(
            v as ConstraintLayout,
            btConfirm, btnForgetWifi, divider2, etLocalName, etUserPassword, etWifiNetwork,
            etWifiPassword, localNameLayout, textViewWifiPassword, view19
        )
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments mean not editing. The value decides whether the local name layout is
        // hidden, whether the title changes, and whether the confirm button checks the local name.
        this.viewModel.ready.value = this.arguments?.getBoolean("EDITING_MODE", false) ?: false

        if (this.viewModel.ready.value == true) {
            // Verifica se está tentando editar WiFi ou apenas conectar
            this.binding.localNameLayout.visibility = View.GONE
            // The cast needs an AppCompatActivity host, and !! throws if that activity has no
            // support action bar.
            val supportActionBar = (this.activity as AppCompatActivity).supportActionBar!!
            supportActionBar.setTitle(this.getString(R.string.edit_wifi))
        }
        var alarmModel: SoltaVoModel? = null
        this.arguments?.let {
            // A non-null arguments bundle must carry centralData, or !! throws
            // NullPointerException.
            this.centralData = it.getParcelable<BluetoothCentralDataModel>("centralData")!!
            this.ssid = it.getString("SSID")
            // getBoolean returns false when MANUAL is absent, so a missing flag leads to the
            // prefilled, locked network field.
            val manual = it.getBoolean("MANUAL")

            if (!manual) {
                // Não endereça o caso de estar conectando manualmente
                this.binding.etWifiNetwork.setText(this.ssid)
                this.binding.etWifiNetwork.setEnabled(false)
                this.binding.etWifiNetwork.setTextColor(Color.GRAY)

                // The watcher on this field is attached only further down, so the setText above
                // did not run it; the locked name is therefore marked valid directly.
                this.viewModel.nameValid.value = true
            }
            // For example, an ACTIVE_8W station limits the password to 24 characters, while a null
            // model or any model not in the list below allows 32.
            alarmModel = AddressUtils.soltaVoModelForSerial(centralData?.serial)

            // Maximum wifi password length depends on the alarm station model
            binding.etWifiPassword.editText.filters = arrayOf(
                InputFilter.LengthFilter(
                    if (alarmModel == SoltaVoModel.ACTIVE_20_BUS ||
                        alarmModel == SoltaVoModel.ACTIVE_100_BUS ||
                        alarmModel == SoltaVoModel.ACTIVE_8W ||
                        alarmModel == SoltaVoModel.ACTIVE_20_2022 ||
                        alarmModel == SoltaVoModel.ACTIVE_20_ULTRA ||
                        alarmModel == SoltaVoModel.ACTIVE_20_ETHERNET ||
                        alarmModel == SoltaVoModel.ACTIVE_32_DUO
                    ) 24
                    else 32
                )
            )
        }
        // Empty when there were no arguments or no model was found; it is passed to the strength
        // watcher below.
        val amType: String = alarmModel?.type ?: ""

        with(binding) {

            // ============ VALIDAÇÃO DOS CAMPOS =============
            // ===============================================

            etWifiNetwork.addTextChangedListener(WifiNameTextWatcher(this@WifiCredentialsFormFragment, this))

            // Every watcher gets this fragment and the binding, and all of them are attached after
            // the prefill above.
            etWifiPassword.editText.addTextChangedListener(WifiPasswordTextWatcher(this@WifiCredentialsFormFragment, this))

            etLocalName.addTextChangedListener(WifiFieldErrorTextWatcher(this@WifiCredentialsFormFragment, this))

            // amType lets the user-password strength check depend on the station model.
            val textWatcher = WifiPasswordStrengthTextWatcher(this, this@WifiCredentialsFormFragment, amType)
            etUserPassword.addTextChangedListener(textWatcher)

            // The confirm button runs the listener's field-verification branch, which navigates
            // only when formValid holds.
            btConfirm.setOnClickListener(
                BleWifiConnectionClickListener(
                    this@WifiCredentialsFormFragment,
                    BleWifiConnectionClickListener.TASK_APP_ACTION_VERIFY_FIELDS
                )
            )
        }

        AddressUtils.clearCachedAddresses()
    }

    companion object{
        const val ACTION_NONE = 0
    }
}
