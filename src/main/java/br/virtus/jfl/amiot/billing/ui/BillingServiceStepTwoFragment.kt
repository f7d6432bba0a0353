/*
 * Shows the second billing setup step, counter "2 / 8", on the `NotificationItemBinding` layout.
 * Ticking `statusIcon` enables `actionIcon`, tapping the card opens a web view, and `actionIcon`
 * goes to step three. An `EDIT_MODE` argument relabels the button as finish and enables it. In
 * that mode it also hides the text and the checkbox, and the counter item is not made visible.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.NotificationItemBinding
import br.virtus.jfl.amiot.R

class BillingServiceStepTwoFragment : Fragment() {

    /**
     * Assigned in `onCreateView` and cleared in `onDestroy`; the listeners dereference it with
     * `!!`.
     */
    var binding: NotificationItemBinding? = null
    /**
     * The menu provider reads this when the menu is created, while its value comes from the
     * arguments later in `onViewCreated`.
     */
    var editMode = false

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = NotificationItemBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MenuHost).addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_billing_counter, menu)

                    val counterItem = menu.findItem(R.id.counter)
                    counterItem.setActionView(R.layout.page_indicator)
                    counterItem.actionView?.findViewById<TextView>(R.id.tv_counter)?.text = "2 / 8"

                    // In edit mode the item keeps whatever visibility the menu resource gives it.
                    if (!editMode) {
                        counterItem.isVisible = true
                    }
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return false
                }
            },
            viewLifecycleOwner,
        )

        // Accepting the terms unlocks the next step
        (binding!!.statusIcon as CompoundButton).setOnCheckedChangeListener { _, isChecked ->
            binding!!.actionIcon.isEnabled = isChecked
        }

        binding!!.cardRoot.setOnClickListener {
            findNavController().navigate(R.id.action_billingServiceStepTwoFragment_to_webViewFragment)
        }

        // Both modes navigate to step three; edit mode changes only the label.
        binding!!.actionIcon.setOnClickListener {
            findNavController().navigate(R.id.action_billingServiceStepTwoFragment_to_billingServiceStepThreeFragment)
        }

        // `getBoolean` yields false when the key is absent, so a missing or empty argument bundle
        // keeps the normal flow.
        arguments?.let {
            editMode = it.getBoolean("EDIT_MODE")
        }

        if (editMode) {
            (binding!!.actionIcon as Button).setText(R.string.finish)
            // The checkbox is hidden in edit mode and can't be ticked, so the button is enabled
            // directly.
            binding!!.actionIcon.isEnabled = true
            binding!!.eventText.visibility = View.GONE
            binding!!.statusIcon.visibility = View.GONE
        }
    }
}
