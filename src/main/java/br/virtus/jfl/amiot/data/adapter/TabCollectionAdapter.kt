/*
 * Feeds a ViewPager2 with fragments built on demand from factory lambdas, with a parallel tabNames
 * list giving each page's title by index. Page count follows constructors only.
 */
package br.virtus.jfl.amiot.data.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class TabCollectionAdapter(
    fragment: Fragment,
    private val constructors: ArrayList<() -> Fragment> = ArrayList(),
    private val tabNames: ArrayList<String>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = constructors.size

    override fun createFragment(position: Int): Fragment {
        return constructors[position]()
    }

    fun getTabNameAt(position: Int): String = tabNames[position]

    fun getTabPositionByName(tabName: String?): Int {
        // A null name and an absent name both give -1.
        return if (tabName != null) tabNames.indexOf(tabName)
        else return NOT_FOUND
    }
}
