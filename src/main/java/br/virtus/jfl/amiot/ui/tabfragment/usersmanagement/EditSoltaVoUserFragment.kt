/*
 * Shows a form for editing one user of the station held by the shared session, and sends the
 * edited user back to the station as a programming command. onCreateView inflates the binding, and
 * onViewCreated uses it to load the user named by the arguments. It then sets which fields are
 * editable from whether the session profile is the master user. The base class's update callbacks
 * reload the user and repaint the form. submitEdit writes the form into the loaded user, sends it,
 * and closes the screen when the session's programmingDone subject emits true.
 */
package br.virtus.jfl.amiot.ui.tabfragment.usersmanagement

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.amiot.utils.SoltaVoVersionChecker
import br.virtus.amiot.utils.ProgrammingCommand
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import br.virtus.jfl.amiot.domain.SoltaVoUser
import br.virtus.jfl.amiot.domain.Entities
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import navigation.NavigationHelper
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import app.binding.EditSoltaVoUserBinding
import programming.SoltaVoSession

class EditSoltaVoUserFragment : BaseFragment() {

    /**
     * Station taken from the session in onViewCreated; its model decides which permission rows
     * populateViews shows.
     */
    var soltaVo: SoltaVo? = null
    /**
     * Code of the user being edited, read from the arguments; -1 until then, and also when the
     * argument key is missing.
     */
    private var associatedUserId = -1
    /**
     * Object returned by SoltaVoUser.copy for the edited user; submitEdit writes the form values
     * into it before sending.
     */
    private var associatedUser: SoltaVoUser? = null
    /**
     * True when the session's own profile is the master user; this decides which fields are
     * enabled and which command is sent.
     */
    private var isMasterUser = false
    /**
     * Must be true for submitEdit to do anything; nothing in this class sets it.
     */
    var isEditing = false
    /**
     * Set in onCreateView and cleared in onDestroy, so every !! on it assumes the fragment is
     * still alive.
     */
    var binding: EditSoltaVoUserBinding? = null
    /**
     * Listener on the session's programmingDone subject; it is replaced on each confirm and
     * disposed in onDestroy.
     */
    private var programmingDoneDisposable: Disposable? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the session's station or the arguments there is nothing to edit, so the screen closes before
        // any later step can force-unwrap associatedUser.
        if (SoltaVoSession.getInstance().getSoltaVo() == null || arguments == null) {
            NavigationHelper.navigatorFor(this).navigateUp()
            return
        }
        // onCreateView always runs before this, so the binding is set here.
        binding!!.let { binding ->
            val passwordTextWatcher = PasswordTextWatcher(this)
            binding.etAssociatedUserPass.addTextChangedListener(passwordTextWatcher)
            if (arguments != null) {
                soltaVo = SoltaVoSession.getInstance().getSoltaVo()
                // With the default of -1, a missing argument and any code of 0 or below both fail
                // the next test and close the screen.
                associatedUserId = requireArguments().getInt(KEY_ASSOCIATED_USER, -1)
                if (associatedUserId > 0) {
                    soltaVo?.let { soltaVo ->
                        associatedUser = SoltaVoUser.copy(soltaVo.getUserById(associatedUserId), null)
                        isMasterUser =
                            soltaVo.userProfile!!.user == Entities.MASTER_USER
                        associatedUser?.let {
                            // Master editing itself can change only the password; master editing
                            // another user gets name and permissions but no password; a non-master
                            // can change name and password but no permissions.
                            when {
                                (it.code == Entities.MASTER_USER) && isMasterUser -> {
                                    binding.etAssociatedUserPass.isEnabled = true
                                    binding.nameLayout.visibility = View.GONE
                                    binding.permissionLayout.visibility = View.GONE
                                }
                                isMasterUser -> {
                                    binding.etAssociatedUserPass.isEnabled = false
                                    binding.nameLayout.visibility = View.VISIBLE
                                    binding.permissionLayout.visibility = View.VISIBLE
                                }
                                else -> {
                                    binding.etAssociatedUserPass.isEnabled = true
                                    binding.nameLayout.visibility = View.VISIBLE
                                    binding.permissionLayout.visibility = View.GONE
                                }
                            }
                            // The label uses the code's default name, while the text field below
                            // gets the user's stored name from populateViews.
                            binding.tvAssociatedUserName.text = getString(R.string.edit_user_name, it.code.defaultName)
                            if (it.code == Entities.MASTER_USER) {
                                binding.tvAssociatedUserPass.text =
                                    getString(R.string.edit_user_password, resources.getString(R.string.usuario_mestre))
                            } else {
                                binding.tvAssociatedUserPass.text =
                                    getString(R.string.edit_user_password, it.code.defaultName)
                            }
                            populateViews(true)
                        }
                    }
                } else {
                    NavigationHelper.navigatorFor(this).navigateUp()
                    return
                }
            }
            binding.buttonConfirmEdition.setOnClickListener { submitEdit() }
            // Reached only when a user was loaded above, because the else branch has already
            // returned.
            val titleId = when (associatedUser!!.code) {
                Entities.MASTER_USER -> R.string.edit_associated_user_adm
                else -> R.string.edit_associated_user_user
            }
            (activity as AppCompatActivity?)!!.supportActionBar!!.setTitle(getString(titleId))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Kept in the binding field so that the other methods can reach the views.
        return (EditSoltaVoUserBinding.inflate(
            inflater,
            container,
            false
        ).also { binding = it }).root
    }

    /**
     * Disposing the listener stops the long-lived session subject from calling back into this
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
        programmingDoneDisposable?.dispose()
    }

    /**
     * A programming change reloads the switches too, so they match the station.
     */
    override fun onProgrammingUpdated() {
        super.onProgrammingUpdated()
        reloadAssociatedUser(true)
    }

    /**
     * A status change keeps the switch states the user has set, but the name and password text are
     * still rewritten.
     */
    override fun onStatusUpdated() {
        super.onStatusUpdated()
        reloadAssociatedUser(false)
    }

    /**
     * Shows the permission rows that fit the station model and fills the name and password fields.
     * Switches are filled only when updatePermissions is true. For example, on ECR_10W_CLOUD the
     * arm and disarm rows are shown, while the inhibit, PGM and gate rows are hidden.
     */
    fun populateViews(updatePermissions: Boolean) {
        binding!!.let { binding ->
            binding.etAssociatedUserName.setText(associatedUser!!.name)
            binding.etAssociatedUserPass.setText(associatedUser!!.pass)
            if (SoltaVoHelper.isGateModel(soltaVo?.model)) {
                // Gate models only offer the gate permissions
                binding.llOpenPerm.visibility = View.VISIBLE
                binding.llClosePerm.visibility = View.VISIBLE
                binding.llStopePerm.visibility = View.VISIBLE
                binding.llArmPerm.visibility = View.GONE
                binding.llDisarmPerm.visibility = View.GONE
                binding.llInhibitPerm.visibility = View.GONE
                binding.llSchedulePerm.visibility = View.GONE
            } else {
                binding.llArmPerm.visibility = View.VISIBLE
                binding.llDisarmPerm.visibility = View.VISIBLE
                binding.llInhibitPerm.visibility = View.VISIBLE
                binding.llOpenPerm.visibility = View.GONE
                binding.llClosePerm.visibility = View.GONE
                binding.llStopePerm.visibility = View.GONE
                // With no other branch, other non-gate models leave the PGM rows as the layout set
                // them.
                when {
                    (soltaVo?.model == SoltaVoModel.IOT_SMART_CLOUD_20)
                            || (soltaVo?.model == SoltaVoModel.ECR_10W_CLOUD) -> {
                        binding.llActivatePgmPerm.visibility = View.GONE
                        binding.llDeactivatePgmPerm.visibility = View.GONE
                        if ((soltaVo?.model == SoltaVoModel.ECR_10W_CLOUD)) {
                            binding.llInhibitPerm.visibility = View.GONE
                        }
                    }
                }
                // The schedule row appears only when the station's version passes
                // SoltaVoVersionChecker.
                soltaVo?.let { soltaVo ->
                    binding.llSchedulePerm.visibility =
                        if (!SoltaVoVersionChecker.isVersionSupported(soltaVo)) View.GONE else View.VISIBLE
                }
            }
            // A false value leaves every switch as it is, so a reload does not undo toggles the
            // user has not yet submitted.
            if (updatePermissions) {
                binding.switchPermOpen.isChecked = associatedUser!!.hasOpenGatePermission()
                binding.switchPermClose.isChecked = associatedUser!!.hasCloseGatePermission()
                binding.switchPermStop.isChecked = associatedUser!!.hasStopGatePermission()
                binding.switchPermArm.isChecked = associatedUser!!.hasArmPermission()
                binding.switchPermDisarm.isChecked = associatedUser!!.hasDisarmPermission()
                binding.switchPermInhibit.isChecked = associatedUser!!.hasInhibitPermission()
                binding.switchPermNotify.isChecked = associatedUser!!.hasNotificationPermission()
                binding.switchPermActivatePgm.isChecked = associatedUser!!.hasActivatePgmPermission()
                binding.switchPermDeactivatePgm.isChecked =
                    associatedUser!!.hasDeactivatePgmPermission()
                binding.switchPermConnection.isChecked = associatedUser!!.hasConnectionPermission()
                binding.switchPermSchedule.isChecked = associatedUser!!.hasSchedulePermission()
            }
        }
    }

    /**
     * Only a master editing another user reloads, because only that screen shows permissions that
     * a station update may change.
     */
    private fun reloadAssociatedUser(updatePermissions: Boolean) {
        associatedUser?.let { associatedUser ->
            if (isMasterUser && associatedUser.code != Entities.MASTER_USER) {
                soltaVo?.let {
                    // Looked up again by code, so the form shows the station's current values.
                    this.associatedUser = SoltaVoUser.copy(it.getUserById(associatedUserId), null)
                }
                // populateViews writes views, so it is posted to the UI thread.
                ThreadUtils.runOnUiThread { populateViews(updatePermissions) }
            }
        }
    }

    /**
     * Copies the form into associatedUser, then sends it and waits for the session to confirm.
     * Nothing happens while isEditing is false.
     */
    fun submitEdit() {
        if (isEditing) {
            associatedUser!!.let { associatedUser ->
                binding!!.apply {
                    // Every field is copied, including switches on hidden rows, which still hold
                    // the values last loaded.
                    associatedUser.name = etAssociatedUserName.text.toString()
                    associatedUser.pass = etAssociatedUserPass.text.toString()
                    associatedUser.setHasOpenGatePermission(switchPermOpen.isChecked)
                    associatedUser.setHasCloseGatePermission(switchPermClose.isChecked)
                    associatedUser.setHasStopGatePermission(switchPermStop.isChecked)
                    associatedUser.setHasArmPermission(switchPermArm.isChecked)
                    associatedUser.setHasDisarmPermission(switchPermDisarm.isChecked)
                    associatedUser.setHasInhibitPermission(switchPermInhibit.isChecked)
                    associatedUser.setHasNotificationPermission(switchPermNotify.isChecked)
                    associatedUser.setHasActivatePgmPermission(switchPermActivatePgm.isChecked)
                    associatedUser.setHasDeactivatePgmPermission(switchPermDeactivatePgm.isChecked)
                    associatedUser.setHasConnectionPermission(switchPermConnection.isChecked)
                    associatedUser.setHasSchedulePermission(switchPermSchedule.isChecked)
                }
            }
        }
        // The form values have already been written above, so the send uses the edited object.
        if (isEditing) {
            val session = SoltaVoSession.getInstance()
            val associatedUser = associatedUser
            // The subject lives on the shared session, so it is created only when no earlier
            // screen left one there. A confirm tapped again replaces this screen's listener.
            if (session.programmingDone == null) {
                session.programmingDone = PublishSubject.create()
            }
            programmingDoneDisposable?.dispose()
            programmingDoneDisposable = session.programmingDone!!.subscribe({ t ->
                if (!t) {
                    return@subscribe
                }
                // The reply comes on the connection's thread, and an earlier edit screen not yet
                // destroyed hears it too: only the screen still shown goes back.
                ThreadUtils.runOnUiThread { if (isAdded) NavigationHelper.navigatorFor(this).navigateUp() }
            }, { error ->
                Log.e(
                    "EditSoltaVoUserFrag",
                    "submitEditUserCommand: " + error.stackTrace
                )
            })
            // Sent once the screen listens: the panel's reply may come before this method returns.
            // Master editing itself changes the admin password; otherwise the command depends on profile and model
            session.sendUserCommand(
                associatedUser,
                if (isMasterUser && associatedUser!!.code == Entities.MASTER_USER) ProgrammingCommand.ADM_PASSWORD else if (isMasterUser || (soltaVo?.model == SoltaVoModel.IOT_SMART_CLOUD_18)) ProgrammingCommand.USER_COMPLETE else ProgrammingCommand.USER_NAME_AND_PASSWORD
            )
        }
    }

    companion object {
        /**
         * Argument key whose int value is the code of the user to edit.
         */
        private const val KEY_ASSOCIATED_USER = "associated_user"
    }
}
