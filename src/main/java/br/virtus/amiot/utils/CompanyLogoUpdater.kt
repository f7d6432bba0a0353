/*
 * Keeps the stored company logo in step with the logo modification time the company model reports.
 * updateLogo compares that time with the stamp kept by StateService to decide whether a download
 * is needed. downloadLogo then hands the chosen source to Glide, and CompanyLogoTarget stores the
 * PNG bytes followed by the new stamp. When the model, its time or its URL is missing, the default
 * PNG bytes are loaded instead with an empty stamp, so the next model that has a time passes the
 * stamp check. Failures are logged, not thrown.
 */
package br.virtus.amiot.utils

import android.util.Log
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.domain.CompanyModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.io.Serializable

object CompanyLogoUpdater {
    /** The home screen's name for updateLogo. */
    fun update(companyModel: CompanyModel?, stateService: StateService, applicationDataProvider: ApplicationDataProvider) =
        updateLogo(companyModel, stateService, applicationDataProvider)

    fun updateLogo(
        companyModel: CompanyModel?,
        stateService: StateService,
        applicationDataProvider: ApplicationDataProvider
    ) {

        // A null companyModel makes both checks true, so null also leads to the default logo.
        if (companyModel?.lastLogoModificationMillis.isNullOrBlank() || companyModel?.logoUrl.isNullOrBlank()) {
            downloadLogo(
                BitmapUtils.getDefaultPngBytes(),
                applicationDataProvider,
                stateService,
                ""
            )
            return
        }

        try {


            // Both stamps are parsed as Long milliseconds: a model time of 1700 against a stored
            // 1800 returns early, while 1900 downloads. A non-numeric value throws and ends in the
            // catch.
            if (stateService.getLastCompanyLogoUpdateTimestamp().isNotBlank() && companyModel!!.lastLogoModificationMillis!!.toLong() <= stateService.getLastCompanyLogoUpdateTimestamp().toLong()) {
                Log.d("PackageManagerIcon", "setupColors: LogoUpdate not necessary")
                return
            }

            val logoUrl = companyModel!!.logoUrl
            val lastModifiedMillis = companyModel.lastLogoModificationMillis!!
            downloadLogo(logoUrl, applicationDataProvider, stateService, lastModifiedMillis)
        } catch (ex: Exception) {
            Log.e("PackageManagerIcon", "setupColors: ", ex)
        }
    }

    private fun downloadLogo(
        source: Serializable?,
        applicationDataProvider: ApplicationDataProvider,
        stateService: StateService,
        lastModifiedMillis: String
    ) {
        Log.d("PackageManagerIcon", "setupColors: Downloading logo")

        // Memory and disk caches are both skipped, so each call decodes the source anew instead of
        // reusing an earlier bitmap for the same URL.
        Glide.with(AMApplication.getAppContext())
            .asBitmap()
            .load(source)
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .into(
                CompanyLogoTarget(
                    applicationDataProvider,
                    stateService,
                    lastModifiedMillis
                )
            )
    }
}
