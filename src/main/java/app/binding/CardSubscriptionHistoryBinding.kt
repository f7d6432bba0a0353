package app.binding

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import binding.ViewBinding
import br.virtus.jfl.amiot.R
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import player.ViewFinder

/**
 * One binding for five small layouts: a camera row, the serial QR scanner, a subscription row
 * (all three through bind), the about screen and a company row (built by their callers). Only the
 * views of the layout that filled it are set; reading another layout's view throws.
 */
class CardSubscriptionHistoryBinding private constructor(val root: View) : ViewBinding {
    lateinit var tvCamName: TextView
    lateinit var tvStatus: TextView
    lateinit var cbSelectCamera: CheckBox
    lateinit var cameraStatusIcon: ImageView
    lateinit var cameraStatusCard: ConstraintLayout
    lateinit var qrDecoderView: DecoratedBarcodeView
    lateinit var btIKnow: AppCompatButton
    lateinit var tvSubscriptionName: TextView
    lateinit var tvSubscriptionDate: TextView
    lateinit var tvAppVersion: TextView
    lateinit var tvContact: TextView
    lateinit var tvPrivateTerm: TextView
    lateinit var tvServiceProviderContract: TextView
    lateinit var tvVersionNumber: TextView
    lateinit var divider: View
    lateinit var dateText: TextView
    lateinit var nameText: View
    lateinit var imageView: ImageView

    /** The about screen. */
    constructor(
        root: ConstraintLayout,
        tvAppVersion: TextView,
        tvContact: TextView,
        tvPrivateTerm: TextView,
        tvServiceProviderContract: TextView,
        tvVersionNumber: TextView,
    ) : this(root) {
        this.tvAppVersion = tvAppVersion
        this.tvContact = tvContact
        this.tvPrivateTerm = tvPrivateTerm
        this.tvServiceProviderContract = tvServiceProviderContract
        this.tvVersionNumber = tvVersionNumber
    }

    /** A company row: the name goes to dateText and the web site to nameText. */
    constructor(
        root: ConstraintLayout,
        divider: View,
        name: TextView,
        webSite: TextView,
        image: ImageView,
        layout: ConstraintLayout,
    ) : this(root) {
        this.divider = divider
        this.dateText = name
        this.nameText = webSite
        this.imageView = image
    }

    companion object {
        /**
         * The layout is told by its views: a QR decoder makes it the scanner, a camera name the
         * camera row, anything else the subscription row. The first required view missing is named
         * in the exception.
         */
        @JvmStatic
        fun bind(view: View): CardSubscriptionHistoryBinding {
            val binding = CardSubscriptionHistoryBinding(view)
            val decoder = ViewFinder.findView(R.id.qr_decoder_view, view)
            val cameraName = ViewFinder.findView(R.id.tv_cam_name, view)
            when {
                decoder != null -> {
                    binding.qrDecoderView = decoder as DecoratedBarcodeView
                    binding.btIKnow = required(R.id.bt_i_know, view) as AppCompatButton
                }
                cameraName != null -> {
                    binding.tvCamName = cameraName as TextView
                    binding.tvStatus = required(R.id.tv_status, view) as TextView
                    binding.cbSelectCamera = required(R.id.cb_select_camera, view) as CheckBox
                    binding.cameraStatusIcon = required(R.id.camera_status_icon, view) as ImageView
                    binding.cameraStatusCard = required(R.id.camera_status_card, view) as ConstraintLayout
                }
                else -> {
                    binding.tvSubscriptionName = required(R.id.tv_subscription_name, view) as TextView
                    binding.tvSubscriptionDate = required(R.id.tv_subscription_date, view) as TextView
                }
            }
            return binding
        }

        private fun required(id: Int, view: View): View =
            ViewFinder.findView(id, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
