package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import br.virtus.jfl.amiot.R

/**
 * The terms the company wizard's step two opens (webViewFragment in the graph): the service contract
 * page in a WebView.
 */
class WebViewFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply { loadUrl(getString(R.string.link_service_contract)) }
}
