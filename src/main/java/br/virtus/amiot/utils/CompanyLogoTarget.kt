package br.virtus.amiot.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Set company logo to memory
 */
class CompanyLogoTarget(
    private val dataProvider: ApplicationDataProvider,
    private val stateService: StateService,
    private val lastModifiedMillis: String
) : CustomTarget<Bitmap>() {
    /**
     * The bitmap is not kept past onResourceReady, so there is nothing to release.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        // Noop
    }

    /**
     * The PNG bytes are stored before the stamp is set, so the stamp is recorded only once the bytes
     * have been saved.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bytes = BitmapUtils.toPngBytes(resource)
        dataProvider.setByteArrayCompanyLogo(bytes)
        stateService.setLastCompanyLogoUpdateTimestamp(lastModifiedMillis)
    }
}
