/*
 * Binds alarm stations to cards in a RecyclerView. Rows come from filteredStations, which starts
 * as the same list object as stations. StationFilter swaps it for the stations whose placeName
 * contains the query, ignoring case. Each bind sets the image, name, serial and connect/disconnect
 * buttons from commandControlProvider's login state and connected station, then attaches fresh
 * click listeners that report through the nullable callbacks.
 */
package br.virtus.jfl.amiot.ui.home

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.click.ItemClickListener
import app.ui.click.MultiClickListener

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.databinding.CardSoltaVoBinding
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.ConnectionMode
import br.virtus.amiot.utils.BitmapUtils

import com.makeramen.roundedimageview.RoundedImageView

import java.util.Locale

class SoltaVoAdapter(stationList: ArrayList<SoltaVo>, homeViewModel: HomeViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder?>(),
    Filterable {
    /**
     * The full list the filter searches. filteredStations shares this object until a filter result
     * replaces it.
     */
    val stations = stationList
    val viewModel: HomeViewModel = homeViewModel
    val fragment: HomeMarker? = null
    var filteredStations = stationList
    var onItemSelected: ((SoltaVo) -> Unit)? = null
    /**
     * Called by StationClickListener after a disconnect tap; when null, the tap only resets the
     * buttons.
     */
    var onDisconnectClick: ((SoltaVo) -> Unit)? = null
    /**
     * Called by StationClickListener for a tap on the connected row; when null, the tap does
     * nothing.
     */
    var onStationClick: ((SoltaVo) -> Unit)? = null
    var onDeleteClick: ((SoltaVo) -> Unit)? = null
    var onOverflowClick: ((SoltaVo) -> Unit)? = null

    /**
     * Counts the filtered rows, not the full list.
     */
    override fun getItemCount(): Int {
        return filteredStations.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int)
            : RecyclerView.ViewHolder =
        StationViewHolder(
            CardSoltaVoBinding
                .inflate(
                    LayoutInflater.from(viewGroup.context),
                    viewGroup, false
                )
        )

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = viewHolder as StationViewHolder
        val station = filteredStations[position]
        // Decodes the station's stored image bytes, or the default JPEG bytes when it has none.
        // BitmapFactory returns null for bytes it cannot decode, which leaves the view with no
        // bitmap.
        if (station.getProfileImage() != null) {
            viewHolder.profileImageView.setImageBitmap(
                BitmapFactory.decodeByteArray(
                    station.getProfileImage(),
                    0,
                    station.getProfileImage()!!.size
                )
            )
        } else {
            val bytes = BitmapUtils.defaultJpegBytes
            viewHolder.profileImageView.setImageBitmap(
                BitmapFactory.decodeByteArray(
                    bytes,
                    0,
                    bytes.size
                )
            )
        }
        viewHolder.nameView.text = station.placeName
        val prefixSerial: String = AMApplication.getAppContext()
            .getString(R.string.prefix_serial)
        // Direct connections hide the serial but keep its space (INVISIBLE, not GONE). A null
        // serial shows empty text, and serial 123 shows the prefix_serial text, a colon, then 123.
        if (station.connectionMode == ConnectionMode.DIRECT) {
            viewHolder.serialView.visibility = View.INVISIBLE
        } else {
            viewHolder.serialView.visibility = View.VISIBLE
            viewHolder.serialView.text = station.getSerialNumber()?.let {
                "$prefixSerial: $it"
            } ?: ""
        }

        // While authenticated, every connect button is disabled and only the row equal to
        // connectedSoltaVo offers disconnect. Otherwise every row offers an enabled connect.
        // Example: connected to station A, row A shows disconnect and row B a disabled connect.
        val isAuthenticated: Boolean = viewModel.commandControlProvider.isAuthenticated()

        if (isAuthenticated) {
            viewHolder.connectButton.isEnabled = false
            val connectedSoltaVo: SoltaVo? = viewModel.commandControlProvider
                .connectedSoltaVo
            if (connectedSoltaVo != null && station == connectedSoltaVo) {
                viewHolder.connectButton.visibility = View.GONE
                viewHolder.disconnectButton.visibility = View.VISIBLE
                viewHolder.disconnectButton.isEnabled = true
            } else {
                viewHolder.connectButton.visibility = View.VISIBLE
                viewHolder.disconnectButton.visibility = View.GONE
                viewHolder.disconnectButton.isEnabled = false
            }
        } else {
            viewHolder.connectButton.visibility = View.VISIBLE
            viewHolder.connectButton.isEnabled = true
            viewHolder.disconnectButton.visibility = View.GONE
            viewHolder.disconnectButton.isEnabled = false
        }

        // Listeners are rebuilt on every bind so they hold the station this recycled holder now
        // shows. The row tap uses action 0 and disconnect uses action 1.
        viewHolder.itemView.setOnClickListener(StationClickListener(viewHolder, this, station, 0))
        viewHolder.connectButton.tag = station.code
        viewHolder.connectButton
            .setOnClickListener(ItemClickListener(7, this, station))
        viewHolder.disconnectButton
            .setOnClickListener(StationClickListener(viewHolder, this, station, 1))
        viewHolder.overflowButton
            .setOnClickListener(MultiClickListener(this, 3, viewHolder, station))
    }

    override fun getFilter(): Filter {
        return StationFilter(this)
    }

    class StationFilter(private val adapter: SoltaVoAdapter) : Filter() {
        /**
         * Runs on Filter's worker thread. An empty query returns the stations list object itself;
         * any other query builds a new list of matches with Locale.ROOT lowercasing. Example:
         * "CASA" matches "Minha casa".
         */
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            val charString = charSequence.toString()
            val result =
                if (charString.isEmpty()) {
                    adapter.stations
                } else {
                    val filteredList = ArrayList<SoltaVo>()
                    for (station in adapter.stations) {
                        // Requires every station to have a placeName while a query is active.
                        if (station.placeName!!.lowercase(Locale.ROOT)
                                .contains(charString.lowercase(Locale.ROOT))
                        ) {
                            filteredList.add(station)
                        }
                    }
                    filteredList
                }
            val filterResults = FilterResults()
            filterResults.values = result
            return filterResults
        }

        /**
         * Runs on the UI thread; it replaces filteredStations and redraws every row.
         */
        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
            adapter.filteredStations = filterResults?.values as ArrayList<SoltaVo>
            adapter.notifyDataSetChanged()
        }
    }

    inner class StationViewHolder(binding: CardSoltaVoBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val profileImageView: RoundedImageView
        val nameView: TextView
        val serialView: TextView
        val connectButton: Button
        val disconnectButton: Button
        val overflowButton: ImageView

        /**
         * Views are looked up once per holder, when it is created.
         */
        init {
            profileImageView = binding.ivImage
            nameView = binding.tvName
            serialView = binding.tvSerial
            connectButton = binding.btConnect
            disconnectButton = binding.btDisconnect
            overflowButton = binding.btOverflow
        }
    }

    companion object {
        var lastClickTime: Long? = 0L
    }
}
