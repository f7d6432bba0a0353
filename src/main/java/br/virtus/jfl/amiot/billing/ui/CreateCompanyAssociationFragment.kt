/*
 * Collects a nine-character company code through three three-character fields, checks its check
 * digit and asks the injected view model to link the user to that company. Each field's text
 * watcher first rebuilds the shared companyCode, then moves overflow characters or focus between
 * fields, then updates the error text and the confirm button. createAssociation sends whatever
 * companyCode holds at that moment, so the watchers must have run on a complete code first. A
 * "company_code" argument prefills the fields and asks for confirmation. A success dialog
 * navigates to settings. A session-expired failure signs the user out, and other failures show a
 * message.
 */
package br.virtus.jfl.amiot.billing.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.BaseException
import br.virtus.jfl.amiot.domain.UserSessionExpired
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.isValidCheckDigit
import br.virtus.amiot.utils.observeResult
import br.virtus.amiot.utils.showError
import br.virtus.amiot.utils.showLoadingRes
import databinding.CreateCompanyAssociationFragmentBinding
import org.koin.android.ext.android.inject

class CreateCompanyAssociationFragment : Fragment() {

    companion object


    private var _binding: CreateCompanyAssociationFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Stays empty until the three fields together hold nine characters. After that it keeps the
     * last complete code even if a field is later shortened; in that case checkCodeLengths keeps
     * the confirm button disabled.
     */
    private var companyCode: String = ""


    private val viewModel: CreateCompanyAssociationFragmentViewModel by inject()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CreateCompanyAssociationFragmentBinding.inflate(inflater, container, false)
        _binding = binding
        return _binding!!.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // First field: a nine-character paste is split across all three fields, and a fourth typed
        // character spills into the second field.
        binding.etNumber1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateCompanyCode()
                // A pasted full code is spread over the three fields
                if (s.toString().length == 9) {
                    val aux1 = s.toString().length
                    val aux2 = s.subSequence(3, 6)
                    val aux3 = s.subSequence(6, 9)
                    binding.etNumber2.text.append(aux2)
                    binding.etNumber3.text.append(aux3)
                    s.delete(3, aux1)
                    binding.etNumber3.requestFocus()
                } else if (s.toString().length > 3) {
                    val aux = s.toString().length
                    val copy = s[s.length - 1]
                    binding.etNumber2.text.append(copy)
                    s.delete(aux - 1, aux)
                    binding.etNumber2.requestFocus()
                }
                checkCodeLengths()
                onCodeComplete()
            }
        })

        binding.etNumber2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateCompanyCode()
                // Same spill rule as the first field, pushing the fourth character into field
                // three.
                if (s.toString().length > 3) {
                    val aux = s.toString().length
                    val copy = s[s.length - 1]
                    binding.etNumber3.text.append(copy)
                    s.delete(aux - 1, aux)
                    binding.etNumber3.requestFocus()
                }

                // An emptied second field, such as after backspacing its last character, sends
                // focus back to the first field.
                if (s.toString().length == 0) {
                    binding.etNumber1.requestFocus()
                }
                checkCodeLengths()
                onCodeComplete()
            }
        })

        binding.etNumber3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateCompanyCode()
                // An emptied third field returns focus to the second field, so backspace can walk
                // back through the code.
                if (s.toString().length == 0) {
                    binding.etNumber2.requestFocus()
                }
                checkCodeLengths()

                // This watcher does not call onCodeComplete; it validates only once field three
                // itself holds three characters.
                if (s.toString().length == 3) {
                    validateCode(s.toString())
                }
            }
        })

        binding.btnConfirm.setOnClickListener { createAssociation() }

        // This local value shadows the companyCode field. The field is filled by the watchers as
        // each setText below fires, and it becomes complete after the third one, before the
        // confirmation dialog can call createAssociation.
        val companyCode = arguments?.getString("company_code")?.toString() ?: ""
        if (companyCode.isNotBlank() && companyCode.isValidCheckDigit()){
            // The slices assume a nine-character code; shorter input would throw here even if its
            // check digit passed.
            binding.etNumber1.setText(companyCode.subSequence(0,3))
            binding.etNumber2.setText(companyCode.subSequence(3,6))
            binding.etNumber3.setText(companyCode.subSequence(6,9))
            AlertUtil.showAlert(
                this@CreateCompanyAssociationFragment.requireContext(),
                AlertUtil.AlertConfig(
                    messageRes = R.string.link_to_company_confirmation,
                    positiveRes = R.string.dialog_ok,
                    negativeRes = R.string.dialog_cancel
                ),
                {
                    createAssociation()
                },
                {}
            )
            // Clearing the arguments stops a recreated view from prefilling and prompting again.
            arguments?.clear()
        } else if (companyCode.isNotBlank() && !companyCode.isValidCheckDigit()) {
            showError(getString(R.string.app_link_invalid_code_error))
        }
    }

    /**
     * This can only disable the button; enabling it again is left to updateCompanyCode and
     * validateCode.
     */
    private fun checkCodeLengths() {
        if (binding.etNumber1.text.length != 3 || binding.etNumber2.text.length != 3 || binding.etNumber3.text.length != 3) {
            binding.textError.visibility = View.VISIBLE
            binding.btnConfirm.isEnabled = false
            return
        }
    }

    /**
     * Runs at the start of every watcher, before any overflow handling, so it sees the fields as
     * they are mid-edit.
     */
    private fun updateCompanyCode() {
        val aux1 = binding.etNumber1.text.toString()
        val aux2 = binding.etNumber2.text.toString()
        val aux3 = binding.etNumber3.text.toString()
        val code = aux1 + aux2 + aux3

        // The aux1 check skips the moment a whole nine-character paste still sits in the first
        // field. Example: "123456789" in field one with the others empty gives a nine-character
        // code, but it is not stored until the split makes field one "123".
        if (code.length == 9 && aux1.length != 9) {
            companyCode = code
            binding.btnConfirm.isEnabled = true
        }
    }

    /**
     * Any watcher can complete the code, so this checks the combined length rather than a single
     * field.
     */
    private fun onCodeComplete() {
        val length = binding.etNumber1.text.length + binding.etNumber2.text.length + binding.etNumber3.text.length
        if (length == 9) {
            validateCode(binding.etNumber3.text.toString())
        }
    }

    /**
     * s is the third segment; the first two are read from their fields. A passing check digit
     * hides the error and enables confirm, and a failing one shows the error and disables confirm.
     */
    private fun validateCode(s:String) {
        if ((binding.etNumber1.text.toString() + binding.etNumber2.text + s).isValidCheckDigit()) {
            binding.textError.visibility = View.GONE
            binding.btnConfirm.isEnabled = true
        }
        else {
            binding.textError.visibility = View.VISIBLE
            binding.btnConfirm.isEnabled = false
        }
    }

    /**
     * Shows a loading indicator, then observes the view model's result with the view's lifecycle
     * owner. Every branch of the result hides the indicator again.
     */
    fun createAssociation() {
        this@CreateCompanyAssociationFragment.showLoadingRes(R.string.hint_please_wait)
        val data = viewModel.createAssociation(companyCode)
        observeResult(data, viewLifecycleOwner) { res ->
            res.fold(
                {
                    // This is the success branch of fold: a dialog that cannot be cancelled and
                    // navigates to settings only when its button is pressed.
                    this@CreateCompanyAssociationFragment.hideLoading()
                    AlertUtil.showAlert(
                        this@CreateCompanyAssociationFragment.requireContext(),
                        AlertUtil.AlertConfig(
                            message = getString(R.string.company_create_association_success),
                            isCancelable = false
                        ),
                        {
                            val bundle = Bundle()
                            bundle.putBoolean("COLOR_CHANGED", true)
                            findNavController().navigate(R.id.action_createCompanyAssociationFragment_to_navigation_settings, bundle)
                        },
                        null
                    )
                },
                { e ->
                    Log.e(
                        "CreateCompanyAssociationFragment",
                        "handleFailure: ${e.printStackTrace()}",
                        e
                    )
                    // UserSessionExpired is only acted on when the error is also a BaseException,
                    // because it is tested inside the isBase branch.
                    val isBase = e is BaseException
                    val isUser = e is UserSessionExpired
                    Log.e(
                        "CreateCompanyAssociationFragment",
                        "handleFailure: is base: $isBase is UserSessionExpired $isUser "
                    )
                    this@CreateCompanyAssociationFragment.hideLoading()

                    if(isBase){
                        if (isUser) {
                            Log.d("CreateCompanyAssociationFragment", "onTokenExpired() called")
                            val config = AlertUtil.AlertConfig(
                                messageRes = R.string.dialog_invalid_token,
                                isCancelable = false
                            )
                            AlertUtil.showAlert(this@CreateCompanyAssociationFragment.requireContext(), config, {
                                Log.d("CreateCompanyAssociationFragment", "showInvalidTokenDialog: status is not authorized")
                                // User data is cleared before the sign-in screen starts. NEW_TASK
                                // together with CLEAR_TASK removes the existing task, so back
                                // cannot return here.
                                AMUtils.clearUserDataAndSignOut2()
                                val intent = Intent(activity, SignInActivity::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                }
                                startActivity(intent)
                            })
                        }else{
                            val code = (e as BaseException).code
                            // Each listed error code has its own string resource; any other code
                            // falls back to the generic association error.
                            val message = when (code) {
                                1993 -> getString(R.string.company_not_found)
                                1994 -> getString(R.string.company_not_validated_receipt)
                                1995 -> getString(R.string.company_expired_subscription)
                                1996 -> getString(R.string.company_account_max_number_reached)
                                1997 -> getString(R.string.company_missing_data)
                                1998 -> getString(R.string.company_user_not_found)
                                2000 -> getString(R.string.company_user_has_company)
                                else -> {
                                    getString(R.string.company_create_association_error_dynamo)
                                }
                            }
                            val config = AlertUtil.AlertConfig(
                                message = message,
                                isCancelable = true,
                                positiveRes = R.string.dialog_ok
                            )
                            AlertUtil.showAlert(this@CreateCompanyAssociationFragment.requireContext(), config, null, null)
                        }
                    } else {
                        // Errors that are not BaseException carry no code, so only the generic
                        // error message is shown.
                        AlertUtil.showErrorAlert(this@CreateCompanyAssociationFragment.requireContext(), R.string.company_create_association_error_dynamo)
                    }
                }
            )
        }
    }

}
