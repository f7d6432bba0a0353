/*
 * Runs a fragment UI step by id: 0 refreshes the station adapter, and any other value shows all
 * alarm stations.
 */
package br.virtus.jfl.amiot.ui.home

internal class HomeNotifyRunnable(private val fragment: HomeFragment, private val id: Int) : Runnable {
        override fun run() {
            when (id) {
                0 -> {
                    fragment.stationAdapter?.notifyDataSetChanged()
                }
                else -> {
                    fragment.showAllAlarmStations()
                }
            }
        }
    }
