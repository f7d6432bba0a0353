/*
 * A ViewWrapper built from a View, adding no members.
 */
package view

import android.view.View

class ViewHolderImpl(view: View) : ViewWrapper
