/*
 * Requests a company association for a code on a background coroutine and returns the outcome as
 * LiveData. When the result succeeds with a non-blank UserId, the association flag, company id and
 * theme colors are stored in StateService. A logo download then starts asynchronously, and its
 * bitmap is saved later as PNG bytes along with its modification timestamp. The result is emitted
 * unchanged whether it succeeded, failed or lacked a UserId.
 */
package br.virtus.jfl.amiot.billing.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.BitmapUtils
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.usecase.CreateCompanyAssociationUseCase
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class CreateCompanyAssociationFragmentViewModel(
        private val createCompanyAssociationUseCase: CreateCompanyAssociationUseCase,
        private val applicationDataProvider: ApplicationDataProvider,
        private val stateService: StateService): ViewModel() {

    /**
     * Adding Dispatchers.IO to viewModelScope's context runs the liveData block off the main
     * thread and cancels it when the ViewModel is cleared.
     */
    private val coroutineContext: CoroutineContext = viewModelScope.coroutineContext + Dispatchers.IO

    fun createAssociation(companyCode: String) = liveData(coroutineContext) {
        Log.d("CreateCompanyAssociation", "createAssociation: $companyCode")
        val result = createCompanyAssociationUseCase.perform(companyCode)
        result.fold({ companyResult ->
                if (companyResult.UserId.isNullOrBlank()) return@fold
                stateService.setAssociated(true)
                stateService.setAssociatedCompanyId(companyResult.UserId)
                stateService.setPrimaryColor(companyResult.PrimaryColor)
                // The darker shade is not part of the result; it is derived by parsing
                // PrimaryColor into an ARGB int and darkening it.
                stateService.setDarkerPrimaryColor(AMUtils.darken(Color.parseColor(companyResult.PrimaryColor)))
                stateService.setSecondaryColor(companyResult.SecondaryColor)
                stateService.setEntryBackgroundColor(companyResult.EntryBackgroundColor)
                stateService.setEntryTextColor(companyResult.EntryTextColor)

                // The try only covers starting the Glide request; the download finishes later in
                // onResourceReady, possibly after emit has already run.
                try {
                    Log.d("CreateCompanyAssociation", "setupLogo: Downloading logo")
                    if (!companyResult.LogoUrl.isNullOrBlank()) {
                        // The application context ties the request to the app's lifetime rather
                        // than a view, and with both caches disabled the logo is fetched fresh
                        // each time.
                        Glide.with(AMApplication.getAppContext())
                            .asBitmap()
                            .load(companyResult.LogoUrl)
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .into(object : CustomTarget<Bitmap>() {

                                // Nothing needs releasing, since the bitmap is converted to bytes
                                // as soon as it arrives and is not kept.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                }

                                override fun onResourceReady(resource: Bitmap,
                                                             transition: Transition<in Bitmap>?) {
                                    // The timestamp is stored only after the logo bytes, so it is
                                    // never recorded for a logo that was not saved.
                                    applicationDataProvider.setByteArrayCompanyLogo(BitmapUtils.toPngBytes(resource))
                                    stateService.setLastCompanyLogoUpdateTimestamp(companyResult.LogoLastModificationMillis)
                                }
                            })
                    }
                } catch (e: Exception) {
                    Log.e("CreateCompanyAssociation", "setupLogo: ", e)
                }
            }, {})
        emit(result)
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
