/*
 * Holds a single Fragment reference in a read-only property.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.fragment.app.Fragment

class FragmentHolder(val fragment: Fragment)
