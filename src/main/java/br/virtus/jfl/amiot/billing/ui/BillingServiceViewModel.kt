/*
 * Holds the company profile and branding fields that the billing screens bind to, and drives
 * company saving, fetching and logo upload through injected use cases and a shared S3 client. Each
 * public action runs on a main-thread coroutine scope and reports its outcome by setting status to
 * a BillingServiceStatus value, which the UI reads through statusLiveData. A fetched company is
 * copied into the LiveData fields by applyCompanyToFields, and applyThemeColors then pushes those
 * colours into StateService. Saving reads the same fields back into a CompanyModel, so a logo
 * upload must complete before saving for the saved model to carry the new logo URL and
 * modification time.
 */
package br.virtus.jfl.amiot.billing.ui

import android.graphics.Color
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.auth.CognitoSessionManager
import br.virtus.amiot.utils.AMUtils
import br.virtus.jfl.amiot.AMApplication
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.BitmapUtils
import br.virtus.amiot.utils.CompanyLogoUpdater
import br.virtus.amiot.utils.getAccountEmail
import br.virtus.amiot.utils.getLogoImage
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.model.subscription.hasActiveSubscription
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.usecase.CreateOrUpdateCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchActivePurchasesUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase
import br.virtus.jfl.amiot.billing.utils.toCompanyEmployees
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.domain.CompanyModel
import br.virtus.jfl.amiot.domain.Employee
import br.virtus.jfl.amiot.domain.toEmployeeList
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.GetObjectMetadataRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * applicationDataProvider and stateService stay public, while the other five dependencies are used
 * only inside this class.
 */
class BillingServiceViewModel(
    val applicationDataProvider: ApplicationDataProvider,
    private val fetchCompanyUseCase: FetchCompanyUseCase,
    private val fetchAssociationsUseCase: FetchCompanyAssociationUseCase,
    val stateService: StateService,
    private val createOrUpdateCompanyUseCase: CreateOrUpdateCompanyUseCase,
    private val cognitoManager: CognitoSessionManager,
    private val fetchActivePurchasesUseCase: FetchActivePurchasesUseCase
) : ViewModel() {

    /**
     * SupervisorJob keeps one failed launch from cancelling its siblings, and Dispatchers.Main
     * lets every launched block set LiveData values directly; onCleared cancels this scope, so
     * later launches from upload callbacks do not run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * The initial BillingIdle is set from a coroutine dispatched on the main thread, so status can
     * still be null when it is first read.
     */
    val status = MutableLiveData<BillingServiceStatus>().apply {
        scope.launch {
            value = BillingIdle
        }
    }

    /**
     * Read-only view of status for observers; every write goes through status.
     */
    val statusLiveData: LiveData<BillingServiceStatus> = status

    val companyName = MutableLiveData("")

    val companyWebSite = MutableLiveData("")

    val companyCode = MutableLiveData("")

    val primaryColor = MutableLiveData("#FFFFFF")

    val secondaryColor = MutableLiveData("#FFFFFF")

    /**
     * titleSize, subtitleSize and bodySize start at -1 and are never written in this class.
     */
    val titleSize = MutableLiveData(-1)

    val subtitleSize = MutableLiveData(-1)

    val bodySize = MutableLiveData(-1)

    val entryBackgroundColor = MutableLiveData("#FFFFFF")

    /**
     * subscriptionValidated and subscriptionState start at -1 and are never written in this class.
     */
    val subscriptionValidated: MutableLiveData<Int> = MutableLiveData(-1)

    val subscriptionState: MutableLiveData<Int> = MutableLiveData(-1)

    val entryTextColor = MutableLiveData("#FFFFFF")

    val logoUri: MutableLiveData<Uri?> = MutableLiveData(null)

    val logoUrl = MutableLiveData("")

    /**
     * Read once at construction; createCompanyWithActiveSubscription copies its validated flag,
     * state and expiry into the model it saves.
     */
    var subscription: Subscription? = applicationDataProvider.purchaseSubscription

    /**
     * This class never writes it, but when it is non-null getCompanyLogo returns it, and a
     * completed upload stores it through setByteArrayCompanyLogo.
     */
    val companyLogoBytes = MutableLiveData<ByteArray?>(null)

    val lastLogoModificationMillis = MutableLiveData("")

    val logoWidth = MutableLiveData(-1)

    val logoHeight = MutableLiveData(-1)

    /**
     * The last model passed to applyCompanyToFields, which can be null. createOrUpdateCompany
     * reads its subscription data, because the LiveData fields do not hold those values.
     */
    var company: CompanyModel? = null

    val employeeList = MutableLiveData<List<Employee>>()

    private val tag = "BillingServiceViewModel"
    /**
     * Read once at construction; both save paths send this value as the company's userId.
     */
    private val userId = CognitoSessionManager.getIdentityId()

    // Shared S3 client, created on first use
    private val s3Client: AmazonS3Client = if (CognitoSessionManager.s3Client == null) {
        // Built only when CognitoSessionManager has no client yet, using its credentials provider
        // and the us-east-1 region.
        AmazonS3Client(CognitoSessionManager.credentialsProvider, Region.getRegion(Regions.fromName("us-east-1")))
            .also { CognitoSessionManager.s3Client = it }
    } else CognitoSessionManager.s3Client!!

    /**
     * Builds the model from the current field values. An unset employeeList becomes an empty list,
     * and version is fixed to "1.0". No subscription data is sent.
     */
    private suspend fun createOrUpdateCompany() {
        CompanyModel(
            userId = userId,
            companyName = companyName.value,
            companyWebSite = companyWebSite.value,
            companyCode = companyCode.value,
            primaryColor = primaryColor.value,
            secondaryColor = secondaryColor.value,
            entryTextColor = entryTextColor.value,
            logoUrl = logoUrl.value,
            lastLogoModificationMillis = lastLogoModificationMillis.value,
            entryBackgroundColor = entryBackgroundColor.value,
            employeeList = employeeList.value
                ?.toCompanyEmployees()
                ?.toEmployeeList()
                ?: listOf(),
            version = "1.0"
        ).let { companyModel ->
            createOrUpdateCompanyUseCase.perform(companyModel).fold({
                // After a successful save, the previous company's validated flag, subscription
                // status and expiry are copied onto the new model. applyCompanyToFields then
                // replaces company with it, so these values are kept. With no earlier company, all
                // three become null.
                companyModel.validated = company?.validated
                companyModel.subscriptionStatus = company?.subscriptionStatus
                companyModel.expirationDateMillis = company?.expirationDateMillis
                applyCompanyToFields(companyModel)
                // Colours reach StateService only for a signed-in user, but the fields above are
                // updated in either case.
                if (stateService.isSignedIn()) applyThemeColors()
                status.value = CompanyCreatedOrUpdated
            }, {
                status.value = Fail
            })
        }
    }

    fun checkActivitePurchases() {
        scope.launch {
            fetchActivePurchasesUseCase.perform()
                .fold({ purchase ->
                    status.value = if (purchase
                            .filter {
                                it.accountIdentifiers?.obfuscatedAccountId != applicationDataProvider.cognitoUserId
                            }.isEmpty()
                    )
                        MakePurchase else ExistPurchaseError
                }, {
                    status.value = FetchActivePurchaseError
                })
        }
    }

    /**
     * Shows BillingLoading before saving; the save then sets CompanyCreatedOrUpdated or Fail.
     */
    fun createCompany() {
        scope.launch {
            status.value = BillingLoading
            createOrUpdateCompany()
        }
    }

    fun createCompanyAlreadyPremium() {
        scope.launch {
            status.value = BillingLoading
            createCompanyWithActiveSubscription()
        }
    }

    /**
     * Unlike createOrUpdateCompany, this takes its subscription data from subscription, using 0
     * for validated and state and null for expiry when subscription is null. It passes no version.
     * On success it sets only status, without updating company, the fields or the colours.
     */
    suspend fun createCompanyWithActiveSubscription() {
        val model = CompanyModel(
            userId = userId,
            companyName = companyName.value,
            companyWebSite = companyWebSite.value,
            companyCode = companyCode.value,
            primaryColor = primaryColor.value,
            secondaryColor = secondaryColor.value,
            entryTextColor = entryTextColor.value,
            logoUrl = logoUrl.value,
            lastLogoModificationMillis = lastLogoModificationMillis.value,
            entryBackgroundColor = entryBackgroundColor.value,
            employeeList = employeeList.value
                ?.toCompanyEmployees()
                ?.toEmployeeList()
                ?: listOf(),
            validated = subscription?.validated ?: 0,
            expirationDateMillis = subscription?.expiryTimeMillis,
            subscriptionStatus = subscription?.state ?: 0,
        )

        createOrUpdateCompanyUseCase.perform(model).fold({
            status.value = CompanyCreatedOrUpdated
        }, {
            status.value = Fail
        })
    }

    /**
     * The block runs when the returned LiveData gets an active observer; the success branch is
     * empty, so only the failure path has side effects.
     */
    fun fetchAssociation() = liveData {
        val response = fetchAssociationsUseCase.perform()
        response.fold({
        }, {
            // On failure, a client of a company (an associated company id stored) is logged out. The response
            // is emitted either way.
            if (stateService.getAssociatedCompanyId().isNotEmpty()) {
                stateService.logout()
            }
        })
        emit(response)
    }

    fun fetchCompany(): LiveData<FResult<CompanyModel>> = liveData {
        // Waits 500 ms before fetching, and the wait happens again each time the block runs.
        delay(500)
        val response =
            if (stateService.getAssociatedCompanyId().isEmpty()) {
                // Not a company's client (an owner also has a company): the user's own company (no id passed).
                fetchCompanyUseCase.perform(null)
            } else {
                fetchCompanyUseCase.perform(stateService.getAssociatedCompanyId())
            }

        // On success the fields and colours are applied before the session checks and before the
        // emit, so observers already see the new values.
        if (response.isSuccess) {
            applyCompanyToFields(response.success)
            applyThemeColors()
            // The company counts as the user's own when its userId matches the Cognito user or the
            // associated company id. An own company without an active subscription clears state and resets
            // the session; any other owner clears the session instead.
            if (response.success?.userId == applicationDataProvider.cognitoUserId || response.success?.userId == stateService.getAssociatedCompanyId()) {
                if (response.success?.hasActiveSubscription() != true) {
                    stateService.clearState()
                    stateService.resetSession()
                }
            } else {
                stateService.clearSession()
            }

            emit(response)
        } else {
            // On failure the user is logged out and a new Failure carrying the same error is
            // emitted; this relies on failure being non-null whenever isSuccess is false.
            stateService.logout()
            emit(FResult.Failure(response.failure!!))
        }
    }

    /** The business typed on the business screen: its name, and its registration (CNPJ) kept as the company's second line. */
    fun upsertBusiness(name: String, contact: String) {
        // The second argument is stored in companyWebSite, which both save paths send as the
        // company's web-site field.
        companyName.value = name
        companyWebSite.value = contact
    }

    fun getPrimaryColorIcon(): String = AccountUtils.getPrimaryColorIcon(AMApplication.applicationContext())

    /**
     * Falls back in three steps: the bytes held in companyLogoBytes, then the stored logo image
     * for the account's email, then the default light logo.
     */
    fun getCompanyLogo(): ByteArray? {
        return if (companyLogoBytes.value != null)
            companyLogoBytes.value
        else {
            val defaultCompanyLogoBytes = getLogoImage(
                applicationDataProvider.context,
                getAccountEmail(
                    applicationDataProvider.context
                )
            )
            defaultCompanyLogoBytes ?: BitmapUtils.amiotDefaultLogoLight()
        }
    }

    /**
     * The company is stored even when it is null; in that case every field keeps its old value,
     * but CompanyLogoUpdater is still called. Null properties become empty strings or an empty
     * list, which applyThemeColors treats as missing.
     */
    private fun applyCompanyToFields(company: CompanyModel?) {
        this.company = company
        company?.let {
            companyName.value = it.companyName.orEmpty()
            companyWebSite.value = it.companyWebSite.orEmpty()
            primaryColor.value = it.primaryColor.orEmpty()
            secondaryColor.value = it.secondaryColor.orEmpty()
            entryBackgroundColor.value = it.entryBackgroundColor.orEmpty()
            entryTextColor.value = it.entryTextColor.orEmpty()
            companyCode.value = it.companyCode.orEmpty()
            logoUrl.value = it.logoUrl.orEmpty()
            lastLogoModificationMillis.value = it.lastLogoModificationMillis.orEmpty()
            employeeList.value = it.employeeList.orEmpty()
        }
        CompanyLogoUpdater.updateLogo(company, stateService, applicationDataProvider)
    }

    /**
     * The change goes through a main-thread launch, so it can land after a status set directly
     * within the same frame.
     */
    fun setIdleStatus() {
        scope.launch {
            status.value = BillingIdle
        }
    }

    fun applyThemeColors() {

        // The colours are cleared first, so nothing from the previous theme survives.
        stateService.clearDeviceColors()
        // Each setter falls back to a fixed hex when the value is null or empty (a company without
        // colours: applyCompanyToFields writes "" for them).
        stateService.setPrimaryColor(primaryColor.value?.ifEmpty { null } ?: "#FED01E")
        // The darker shade is computed by AMUtils.darken from the parsed primary colour. A
        // non-empty value that Color.parseColor cannot read makes it throw, which leaves the
        // method after the first setter has already run.
        stateService.setDarkerPrimaryColor(
            primaryColor.value?.ifEmpty { null }?.let {
                AMUtils.darken(Color.parseColor(it))
            } ?: "#E3AF12"
        )
        stateService.setSecondaryColor(secondaryColor.value?.ifEmpty { null } ?: "#009AD8")
        stateService.setEntryBackgroundColor(entryBackgroundColor.value?.ifEmpty { null } ?: "#FF585858")
        stateService.setEntryTextColor(entryTextColor.value?.ifEmpty { null } ?: "#FFFFFFFF")
    }

    /**
     * Shows BillingLoading, then waits for a Cognito session. With a logo Uri it copies the image
     * to a temp file and uploads it to the company-logos bucket under logoObjectKey. Without a Uri
     * it switches to the default logo. Every error path ends in Fail.
     */
    fun uploadImage() {
        scope.launch {
            status.value = BillingLoading

            cognitoManager.fetchSession(object : CognitoSessionManager.TokensCallback {
                override fun onSuccess(accessToken: String?, idToken: String) {
                    try {
                        val imageUri = logoUri.value
                        if (imageUri != null) {
                            val imageStream =
                                applicationDataProvider.context.contentResolver.openInputStream(imageUri)
                            // The temp file's suffix is the last path segment with the characters
                            // \ / : " * ? < > | removed; for example, "a:b.png" becomes "ab.png".
                            // A null segment makes createTempFile use ".tmp".
                            val file = File.createTempFile(
                                "image",
                                imageUri.lastPathSegment?.replace("[\\/:\"*?<>|]+".toRegex(), "")
                            )
                            val fos = FileOutputStream(file)
                            // The whole image is read into memory and both streams are closed by
                            // use. A null stream from the resolver throws here, and the outer
                            // catch turns that into Fail.
                            fos.use { imageStream!!.use { ins -> fos.write(ins.readBytes()) } }
                            // A new TransferUtility is built for each upload, on top of the shared
                            // s3Client.
                            val transferObserver = TransferUtility.builder()
                                .context(applicationDataProvider.context)
                                .s3Client(s3Client)
                                .build()
                                .upload("company-logos", logoObjectKey(), file)
                            transferObserver.setTransferListener(object : TransferListener {
                                override fun onStateChanged(id: Int, state: TransferState) {
                                    // The temp file is removed in each terminal state, including
                                    // after a failed or cancelled upload.
                                    if (state == TransferState.COMPLETED || state == TransferState.FAILED || state == TransferState.CANCELED) file.delete()
                                    if (state == TransferState.COMPLETED) {

                                        scope.launch {
                                            try {
                                            withContext(Dispatchers.IO) {
                                                // The object's lastModified Date is turned into
                                                // epoch milliseconds as a string. Awaiting it
                                                // immediately makes the call run in sequence on the
                                                // IO dispatcher.
                                                val getLastTimeModified = async {
                                                    s3Client.getObjectMetadata(
                                                        GetObjectMetadataRequest(
                                                            "company-logos",
                                                            logoObjectKey()
                                                        )
                                                    ).lastModified.time.toString()
                                                }
                                                val lastTimeModified =
                                                    getLastTimeModified.await()
                                                // The code switches back to Main because
                                                // LiveData.value may only be set on the main thread.
                                                withContext(Dispatchers.Main) {
                                                    lastLogoModificationMillis.value =
                                                        lastTimeModified

                                                    // The logo's S3 modification time, in epoch millis
                                                    // as a string, is stored as the logo's update time.
                                                    stateService.setLastCompanyLogoUpdateTimestamp(lastTimeModified)
                                                    // The stored logo bytes are replaced only when
                                                    // companyLogoBytes holds some bytes; otherwise the
                                                    // stored logo is left unchanged.
                                                    companyLogoBytes.value?.let {
                                                        applicationDataProvider.setByteArrayCompanyLogo(it)
                                                    }
                                                }

                                                // This is launched on the main scope after the
                                                // timestamp is stored, so logoUrl is set before
                                                // LogoUploaded is published. createOrUpdateCompany
                                                // then sends that URL.
                                                scope.launch {
                                                    try {
                                                        Log.d(tag, "Retrieving a resource url")
                                                        val amazonPath = "https://company-logos.s3.example/${logoObjectKey()}"
                                                        Log.d(tag, "URL: $amazonPath")
                                                        if (amazonPath.isNotBlank()) {
                                                            logoUrl.value = amazonPath
                                                            status.value =
                                                                LogoUploaded
                                                        } else status.value = Fail
                                                    } catch (e: Exception) {
                                                        status.value = Fail
                                                        Log.d(tag, "exc: ${e.stackTraceToString()}")
                                                    }
                                                }
                                            }
                                            } catch (e: Exception) {
                                                status.value = Fail
                                                Log.d(tag, "exc: ${e.stackTraceToString()}")
                                            }
                                        }
                                    } else if (state == TransferState.FAILED)
                                        status.value = Fail
                                }

                                override fun onProgressChanged(
                                    id: Int,
                                    bytesCurrent: Long,
                                    bytesTotal: Long
                                ) {
                                }

                                override fun onError(id: Int, ex: Exception) {
                                    status.value = Fail
                                }
                            })

                        } else {

                            // With no Uri, logoUrl becomes a single space and the stored logo
                            // becomes an empty byte array before LogoDefault is reported.
                            logoUrl.value = " "
                            applicationDataProvider.setByteArrayCompanyLogo(ByteArray(0))
                            status.value = LogoDefault
                        }
                    } catch (e: Exception) {
                        status.value = Fail
                        Log.d(tag, "exc: ${e.stackTraceToString()}")
                    }
                }

                // If the session cannot be fetched, no upload is attempted and the status changes
                // from loading to Fail.
                override fun onFailure(exception: java.lang.Exception?) {
                    status.value = Fail
                }
            })
        }
    }

    /**
     * Cancelling the scope stops any coroutines still running here, such as a metadata fetch in
     * progress, before the ViewModel is released.
     */
    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

    /**
     * Each colon in the Cognito user id is replaced by "--"; for example, "a:b" gives the key
     * "a--b--logo.png". Each user therefore has one object key, and every upload overwrites the
     * previous logo.
     */
    private fun logoObjectKey(): String {
        val cognitoUserId = applicationDataProvider.cognitoUserId.replace(":","--")
        return "$cognitoUserId--logo.png"
    }

    companion object
}
