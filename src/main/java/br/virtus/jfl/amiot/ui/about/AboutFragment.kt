/*
 * Builds the About screen. It inflates the layout and looks up five text views in a fixed order,
 * then wraps them in a binding. If any view is missing, it throws an exception that names the
 * missing id. onViewCreated depends on onCreateView having already set both the lateinit view
 * model and the binding. It binds the observed version text to one view and attaches click
 * listeners to three others. onDestroyView drops the binding, so after that point any binding!!
 * access throws.
 */
package br.virtus.jfl.amiot.ui.about

import app.about.AboutLinkClickListener
import app.about.TextViewObserver
import app.about.VersionViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import app.binding.CardSubscriptionHistoryBinding
import views.ViewLookup

class AboutFragment : BaseFragment() {
    private lateinit var aboutViewModel: VersionViewModel
    private var binding: CardSubscriptionHistoryBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // ViewModelProvider(this) scopes the view model to this fragment, so it survives
        // configuration changes for as long as the fragment does.
        aboutViewModel = ViewModelProvider(this).get(VersionViewModel::class.java)

        val view = inflater.inflate(R.layout.fragment_about, container, false)

        // Id of the view looked up last, reported if it is missing
        var missingId = R.id.tvAppVersion
        // Each lookup runs only after the previous one succeeded, so missingId always names the
        // first view that was not found.
        val tvAppVersion = ViewLookup.findChildView(R.id.tvAppVersion, view) as TextView?
        if (tvAppVersion != null) {
            missingId = R.id.tv_contact
            val tvContact = ViewLookup.findChildView(R.id.tv_contact, view) as TextView?
            if (tvContact != null) {
                missingId = R.id.tv_private_term
                val tvPrivateTerm = ViewLookup.findChildView(R.id.tv_private_term, view) as TextView?
                if (tvPrivateTerm != null) {
                    missingId = R.id.tv_service_provider_contract
                    val tvServiceProviderContract =
                        ViewLookup.findChildView(R.id.tv_service_provider_contract, view) as TextView?
                    if (tvServiceProviderContract != null) {
                        missingId = R.id.tv_version_number
                        val tvVersionNumber = ViewLookup.findChildView(R.id.tv_version_number, view) as TextView?
                        if (tvVersionNumber != null) {
                            // The cast requires the root of fragment_about to be a
                            // ConstraintLayout; any other root type throws a ClassCastException
                            // here.
                            binding = CardSubscriptionHistoryBinding(
                                root = view as ConstraintLayout,
                                tvAppVersion = tvAppVersion,
                                tvContact = tvContact,
                                tvPrivateTerm = tvPrivateTerm,
                                tvServiceProviderContract = tvServiceProviderContract,
                                tvVersionNumber = tvVersionNumber
                            )

                            return binding!!.root
                        }
                    }
                }
            }
        }
        // This point is reached only after a failed lookup. For example, if tv_contact is absent,
        // missingId still holds R.id.tv_contact, and the message shows that id's full resource
        // name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed view's widgets while the fragment instance
        // itself may live on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing with viewLifecycleOwner stops the version updates when the view is destroyed,
        // even if the fragment remains.
        aboutViewModel.version.observe(
            viewLifecycleOwner,
            TextViewObserver(binding!!.tvVersionNumber)
        )

        // Both link views use AboutLinkClickListener, told apart only by the integer argument.
        binding!!.tvServiceProviderContract.setOnClickListener(
            AboutLinkClickListener(
                this,
                0
            )
        )

        binding!!.tvAppVersion.setOnClickListener(
            ActionClickListener(
                this,
                16
            )
        )

        binding!!.tvPrivateTerm.setOnClickListener(
            AboutLinkClickListener(
                this,
                1
            )
        )

        super.onViewCreated(view, savedInstanceState)
    }

}
