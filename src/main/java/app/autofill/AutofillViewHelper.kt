/*
 * Binds a View to an AutofillTree and to the system AutofillManager.
 */
package app.autofill

import android.view.View
import android.view.autofill.AutofillManager

class AutofillViewHelper(view: View, autofillTree: AutofillTree) : AutofillNode {

    val view : View
    val autofillTree: AutofillTree
    val autofillManager : AutofillManager

    init {
        this.view = view
        this.autofillTree = autofillTree
        // Construction fails with IllegalStateException when the context yields no
        // AutofillManager.
        this.autofillManager = view.context.getSystemService(AutofillManager::class.java)
            ?: throw IllegalStateException("Autofill service could not be located.")
        // The view is marked for autofill as soon as the helper is built.
        view.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
    }
}
