package androidx.recyclerview.widget

import android.content.Context

/**
 * A divider line between the rows of a vertical list.
 */
class i_2(context: Context?) : DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL)
