package br.virtus.jfl.amiot.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.databinding.DialogDeleteUserBinding
import br.virtus.jfl.amiot.domain.SoltaVoUser
import br.virtus.jfl.amiot.domain.Entities

/**
 * The user and listener come from companion fields shared by every instance, and they must be set
 * before the dialog is shown.
 */
class DeleteUserDialog : DialogFragment() {

    interface DeleteUserListener {
        fun onConfirm()
        fun onCancel()
    }

    private var binding: DialogDeleteUserBinding?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the fragment manager from saved state (a retained instance is kept instead):
        // the user and listener were not saved, so the dialog closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.dialog_delete_user,container,false)
        binding=DialogDeleteUserBinding.bind(view)
        return binding!!.root
    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps view teardown on rotation
        // from dismissing the dialog.
        if (dialog!=null&&retainInstance)
            dialog!!.setDismissMessage(null)
        super.onDestroyView()
        // The binding is dropped after super so that no view reference outlives the view.
        binding=null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The master user is shown by the localized master label instead of a name. A dialog
        // rebuilt without its user has no name to show; it is closing (see onCreate).
        val name = if (selectedUser?.code == Entities.MASTER_USER) getString(R.string.mestre) else selectedUser?.name

        val string = getString(R.string.deleting_user_message)
        // The message's format placeholder receives the name.
        val message = String.format(string, name)

        binding!!.tvMessageDialogUserDelete.text=message

        binding!!.btConfirmDeleteUserDialog.setOnClickListener(ConfirmClickListener())

        binding!!.btCancelDeleteUserDialog.setOnClickListener(CancelClickListener())

    }

    companion object {
        var selectedUser: SoltaVoUser? = null

        var listener: DeleteUserListener? = null
    }
}
