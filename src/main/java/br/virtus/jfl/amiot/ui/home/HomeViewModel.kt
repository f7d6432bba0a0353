/*
 * Drives the home screen of alarm stations. refreshData checks the network and credentials, then
 * runs three steps in order: it syncs the server's stations into the local repository, applies or
 * resets company branding colors, and checks whether the user belongs to a company. Results reach
 * the UI as HomeStatus values in stateLiveData and HomeAction values in purchaseStatusLiveData,
 * written on the main thread. Colors are compared with those kept in stateService, and the icon
 * state is only pushed when something changed. Push topics follow the account email stored in
 * APP_SETTINGS, so a new email unsubscribes the old one first.
 */
package br.virtus.jfl.amiot.ui.home

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.billing.model.subscription.hasActiveSubscription
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.service.BillingHealthService
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyAssociationUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchCompanyUseCase
import br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase
import br.virtus.jfl.amiot.data.AlarmSystemRepository
import br.virtus.jfl.amiot.data.DatabaseHelper
import br.virtus.jfl.amiot.data.extensions.isNotAuthorized
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.data.repository.CFTVRepository
import br.virtus.jfl.amiot.data.repository.CommandControlProvider
import br.virtus.jfl.amiot.data.usecase.CheckCredentialsUseCase
import br.virtus.jfl.amiot.data.usecase.FetchSoltaVoVoiceCommandUseCase
import br.virtus.jfl.amiot.data.usecase.FetchDVRSelectedCamerasUseCase
import br.virtus.jfl.amiot.data.usecase.GetUserAlarmStationsUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveHomeDevicesUseCase
import br.virtus.jfl.amiot.data.usecase.RemoveUserDataUseCase
import br.virtus.jfl.amiot.domain.AlarmSystemModel
import br.virtus.jfl.amiot.domain.CompanyModel
import br.virtus.jfl.amiot.domain.DvrAssociationType
import br.virtus.jfl.amiot.firebase.messaging.TopicEnum
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.SoltaVoUtils
import br.virtus.amiot.utils.AppIconManager
import br.virtus.amiot.utils.CompanyLogoUpdater
import br.virtus.amiot.utils.IconColorUtils
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.AccountUtils
import connection.AlarmConnectionManager
import io.reactivex.subjects.PublishSubject
import java.sql.SQLException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.apache.commons.lang3.StringUtils
import app.push.PushTopicManager
import app.push.SubscriptionResult

class HomeViewModel(
    val getUserAlarmStationsUseCase: GetUserAlarmStationsUseCase,
    private val alarmSystemRepository: AlarmSystemRepository,
    private val cftvRepository: CFTVRepository,
    val applicationDataProvider: ApplicationDataProvider,
    val removeHomeDevicesUseCase: RemoveHomeDevicesUseCase,
    val fetchSoltaVoVoiceCommandUseCase: FetchSoltaVoVoiceCommandUseCase,
    val commandControlProvider: CommandControlProvider,
    val getSubscriptionsUseCase: GetSubscriptionsUseCase,
    val fetchCompanyUseCase: FetchCompanyUseCase,
    private val fetchCompanyAssociationUseCase: FetchCompanyAssociationUseCase,
    val billingHealthService: BillingHealthService,
    val stateService: StateService,
    private val checkCredentialsUseCase: CheckCredentialsUseCase,
    val removeUserDataUseCase: RemoveUserDataUseCase,
    private val fetchDvrSelectedCamerasUseCase: FetchDVRSelectedCamerasUseCase
) : ViewModel() {

    /**
     * Runs on the main thread, so LiveData.value can be set directly. The SupervisorJob keeps one
     * failed child from cancelling the others. Unlike viewModelScope, nothing in this class
     * cancels it.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Screen state for the UI: init sets HomeIdleStatus, and refresh, errors, sign-out and icon
     * updates replace it.
     */
    val stateLiveData = MutableLiveData<HomeStatus>()
    val purchaseStatusLiveData = MutableLiveData<HomeAction>()
    var personalizationApplied: Boolean = false
    /**
     * Result channel handed to PushTopicManager. init replaces this first subject with one that
     * has a SubscriptionObserver attached. While it is null, subscribing only logs.
     */
    private var topicSubject: PublishSubject<SubscriptionResult>? = PublishSubject.create()
    private var initialized: Boolean = false

    var refreshing = false

    /**
     * Applies company branding only while the company has an active subscription; otherwise it
     * falls back to the defaults. Each non-null color that differs from the one in stateService is
     * written there and marks a change. Example: a company primary of "#123456" against a stored
     * "#FED01E" stores the new primary plus its contrast color and sets colorsChanged.
     */
    internal fun checkPersonalization(companyModel: CompanyModel) {
        Log.d("HomeViewModel", "checkPersonalization() called with: companyModel = $companyModel")
        if (companyModel.hasActiveSubscription()) {
            Log.d("HomeViewModel", "setupColors() called with: companyModel = $companyModel")
            CompanyLogoUpdater.update(companyModel, stateService, applicationDataProvider)
            var colorsChanged = false
            val primaryColor = companyModel.primaryColor
            if (primaryColor != null && stateService.getPrimaryColor() != primaryColor) {
                stateService.setPrimaryColor(primaryColor)
                // Color.parseColor throws IllegalArgumentException on a malformed string. Called
                // from refreshData, that goes to handleError before the remaining colors are
                // stored.
                stateService.setPrimaryContrastColor(AMUtils.getContrastColor(Color.parseColor(primaryColor)))
                colorsChanged = true
            }
            val secondaryColor = companyModel.secondaryColor
            if (secondaryColor != null && stateService.getSecondaryColor() != secondaryColor) {
                stateService.setSecondaryColor(secondaryColor)
                colorsChanged = true
            }
            val entryBackgroundColor = companyModel.entryBackgroundColor
            if (entryBackgroundColor != null && stateService.getEntryBackgroundColor() != entryBackgroundColor) {
                stateService.setEntryBackgroundColor(entryBackgroundColor)
                colorsChanged = true
            }
            val entryTextColor = companyModel.entryTextColor
            if (entryTextColor != null && stateService.getEntryTextColor() != entryTextColor) {
                stateService.setEntryTextColor(entryTextColor)
                colorsChanged = true
            }
            // With no icon color stored, a disabled splash alias still forces an icon update
            val isChanged = if (getPrimaryColorIcon().isEmpty()) {
                val pm = getContext().packageManager
                val componentName = ComponentName(
                    getContext(),
                    "br.virtus.jfl.amiot.ui.splash.NewSplashActivity"
                )
                pm.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    colorsChanged
            } else colorsChanged
            Log.d("HomeViewModel", "setupColors IS CHANGED ??? $isChanged")
            // checkChangeIcon is what posts IconUpdatedState, so when nothing changed, no icon
            // state is posted.
            if (isChanged) {
                Log.d("HomeViewModel", "setupColors: UPDATE_COLORS")
                checkChangeIcon()
            }
        } else {
            changeToDefaultColors()
        }
    }

    /**
     * Not-authorized failures sign the user out. Any other exception shows its message, or an
     * empty text when the message is null. The value is set directly, so this must run on the main
     * thread.
     */
    internal fun handleError(exception: Exception) {
        if (exception.isNotAuthorized()) {
            stateLiveData.value = SignedOutStatus
        } else {
            stateLiveData.value = ErrorStatus(exception.message ?: "")
        }
    }

    /**
     * Mirrors the server's station list locally. Each remote station is parsed, typed DVR or
     * CAMERA and upserted, and local stations the server no longer returns are deleted. DVR
     * cameras are fetched again when a station names a video device not stored locally. It
     * finishes with RefreshFinishedStatus.
     */
    suspend fun onRefreshDataSuccess(alarmStations: List<AlarmSystemModel>) {
        Log.d("HomeViewModel", "onRefreshDataSuccess() called with: alarmStations = $alarmStations")
        // Remote dynamoSortKey values, compared below with each local station's alarmUUID.
        val remoteSortKeys = ArrayList<String?>()
        // Read once before the loop and used to spot video devices not yet stored locally.
        val localDeviceSerials = cftvRepository.fetchLocalDeviceSerials()
        var hasNewVideoDevice = false
        for (alarmSystem in alarmStations) {
            remoteSortKeys.add(alarmSystem.dynamoSortKey)
            val parsedSoltaVo = AlarmSystemModel.parseLegacySoltaVo(alarmSystem)
            // Only the first associated device decides the type: DVR when it is a locally known
            // DVR, otherwise CAMERA, including when no local device matches.
            if (!parsedSoltaVo.getAssociatedVideoDevices().isNullOrEmpty()) {
                val device = cftvRepository.fetchDeviceBySerialNumber(
                    parsedSoltaVo.getAssociatedVideoDevices()!!.first(), true
                )
                parsedSoltaVo.dvrAssociationType =
                    if (device != null && device.isDVR) DvrAssociationType.DVR else DvrAssociationType.CAMERA
            }
            Log.d("HomeFragmentViewModel", "refreshData called with soltavo:$alarmSystem")
            alarmSystemRepository.createOrUpdateUserAlarmStations(parsedSoltaVo)
            // Uses the unparsed station's device list; once the flag is true it stays true.
            hasNewVideoDevice = hasNewVideoDevice ||
                alarmSystem.associatedVideoDevices?.any { !localDeviceSerials.contains(it) } == true
        }
        // Drop local stations that are no longer on the server
        for (station in alarmSystemRepository.getUserAlarmStations()) {
            // A station that shares its placeName with the selected station has its alarm
            // connection closed before it is deleted.
            if (!remoteSortKeys.contains(station.alarmUUID)) {
                val selectedStation = SoltaVoUtils.getSelectedSoltaVo()
                if (selectedStation != null) {
                    val placeName = selectedStation.placeName
                    if (placeName != null && station.placeName == placeName) {
                        AlarmConnectionManager.getInstance().disconnect()
                    }
                }
                alarmSystemRepository.delete(station)
            }
            // The key is removed after each match, so a second local row with the same alarmUUID
            // no longer finds it and is deleted. Example: local rows a, a, b against remote a, b
            // keep the first a and b.
            remoteSortKeys.remove(station.alarmUUID)
        }
        if (hasNewVideoDevice) {
            // Fetches the selected cameras of every locally stored DVR for the signed-in email,
            // not only the new ones.
            val dvrDevices = cftvRepository.fetchDevices(false).filter { it.isDVR }
            val email = CognitoSessionManager.getUserEmail()
            for (device in dvrDevices) {
                fetchDvrSelectedCamerasUseCase.getCameras(device.serialNumber, email, true)
            }
        }
        // Waits 1500 ms before clearing the refresh flag and reporting the finished state.
        delay(1500L)
        applicationDataProvider.disableRefreshingOnHomeFragmentViewCreated()
        stateLiveData.value = RefreshFinishedStatus
    }

    /**
     * Passes the stored icon color and two tints to AppIconManager. It always ends with
     * IconUpdatedState, even when the update throws.
     */
    private fun checkChangeIcon() {
        val state = stateLiveData
        Log.d("HomeViewModel", "checkChangeIcon() called")
        try {
            val iconColor = if (getPrimaryColorIcon().isNotEmpty()) {
                val colorPrimary = getPrimaryColorIcon()
                Log.d("ColorReplaceIcon", "replaceIconColor() called with: colorPrimary = $colorPrimary")
                // Normalizes to eight lowercase hex digits without '#', filling a missing alpha
                // with 'f'. Example: "#1A2B3C" becomes "ff1a2b3c" and "#801A2B3C" becomes
                // "801a2b3c".
                colorPrimary.removePrefix("#").padStart(8, 'f').lowercase(Locale.ROOT)
            } else {
                getPrimaryColorIcon()
            }
            // The tints come from the current primary color and from "#FED01E", the default
            // primary that changeToDefaultColors checks against.
            AppIconManager.updateIconState(
                iconColor, IconColorUtils.getTintToApplyToIcon(stateService.getPrimaryColor()),
                IconColorUtils.getTintToApplyToIcon("#FED01E"), true
            )
            state.value = IconUpdatedState
        } catch (e: Exception) {
            Log.e("HomeViewModel", "checkChangeIcon: ", e)
            state.value = IconUpdatedState
        }
    }

    fun setPurchaseSubscriptionStatusToIdle() {
        // Launched on viewModelScope so the value is set on the main thread, whichever thread
        // calls this.
        viewModelScope.launch {
            purchaseStatusLiveData.value = PurchaseIdleAction
        }
    }

    /** The user is gone from the server and the local data was removed: the screen shows signed out. */
    internal fun onUserDataRemoved() {
        // postValue allows a call from any thread; the UI sees the value once the main thread
        // handles it.
        stateLiveData.postValue(SignedOutStatus)
    }

    fun signOut() {
        coroutineScope.launch {
            AMUtils.clearUserDataAndSignOut()
            stateLiveData.value = SignedOutStatus
        }
    }

    /**
     * The idle states are set through coroutineScope, so the writes land on the main thread even
     * if the ViewModel is built elsewhere.
     */
    init {
        coroutineScope.launch {
            stateLiveData.value = HomeIdleStatus
            purchaseStatusLiveData.value = PurchaseIdleAction
        }
        initialized = false
        val subject = PublishSubject.create<SubscriptionResult>()
        topicSubject = subject
        subject.subscribe(SubscriptionObserver())
    }

    /**
     * Read once when the ViewModel is created; UserDetailsHandler requires it to be non-null.
     */
    val session: CognitoSessionManager? = CognitoSessionManager.instance

    /**
     * With no network it only reports LoadingState, and with invalid credentials it reports
     * SignedOutStatus. With valid credentials it may first redo the push subscription, then syncs
     * stations, applies branding and checks the company link in that order. An exception at any
     * step skips the later steps and goes to handleError.
     */
    fun refreshData() {
        coroutineScope.launch {
            if (NetworkUtils.isNetworkAvailable()) {
                checkCredentialsUseCase.perform { isValid ->
                    if (isValid) {
                        // A new FCM token (ActiveIoTMessagingService.onNewToken) sets this flag:
                        // the account's topics are subscribed again with it.
                        if (applicationDataProvider.hasToForceNotificationSubscription()) {
                            // Cleared before resubscribing, so the forced subscription runs once
                            // each time the flag is set.
                            applicationDataProvider.setForceNotificationSubscriptionStatus(false)
                            forceSubscribe()
                        }
                        coroutineScope.launch {
                            try {
                                onRefreshDataSuccess(getUserAlarmStationsUseCase.perform())
                                // A null success leaves the current colors as they are.
                                fetchCompanyUseCase.perform(null).success?.let { checkPersonalization(it) }
                                verifyUserTypeFlow()
                            } catch (e: Exception) {
                                handleError(e)
                            }
                        }
                    } else {
                        stateLiveData.value = SignedOutStatus
                    }
                }
            } else {
                stateLiveData.value = LoadingState
            }
        }
    }

    /**
     * Always subscribes the current account email, even when it matches the stored one, and
     * unsubscribes a different stored email first. Example: stored "a@x" and account "b@x"
     * unsubscribes a@x, subscribes b@x and stores b@x.
     */
    fun forceSubscribe() {
        val previousEmail = getContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
            .getString("subscribed_user_email", "")
        val accountEmail = AccountUtils.getAccountEmail(getContext())
        Log.d("HomeViewModel", "forceSubscribe: $accountEmail")
        if (previousEmail != accountEmail) {
            unsubscribeToTopic(previousEmail!!)
        }
        subscribeToTopic(accountEmail)
        AccountUtils.setSubscribedUserEmail(getContext(), accountEmail)
    }

    /**
     * Registers the email twice with PushTopicManager, once with the flag true and once with it
     * false, both reporting through topicSubject.
     */
    fun subscribeToTopic(accountEmail: String) {
        Log.d("HomeViewModel", "subscribeToTopic() called with: accountEmail = [$accountEmail]")
        topicSubject?.let {
            PushTopicManager.handleSubscription(
                it, accountEmail, true
            )
            PushTopicManager.handleSubscription(
                it, accountEmail, false
            )
        } ?: Log.d(
            "HomeViewModel",
            "subscribeToTopic() called with: accountEmail = [$accountEmail]::null"
        )
    }

    private fun unsubscribeToTopic(accountEmail: String) {
        Log.d("HomeViewModel", "unsubscribeToTopic() called with: accountEmail = [$accountEmail]")
        topicSubject?.let {
            PushTopicManager.unsubscribeAll(
                it, accountEmail
            )
        }
    }

    /**
     * Does nothing when the stored email equals the account email. Otherwise it subscribes and
     * stores the account email, and unsubscribes the stored email only when that is not blank, as
     * on a first sign-in.
     */
    fun tryToSubscribe() {
        val accountEmail = AccountUtils.getAccountEmail(getContext())
        val previousEmail = getContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
            .getString("subscribed_user_email", "")
        Log.d("HomeViewModel", "tryToSubscribe: $accountEmail")
        if (previousEmail != accountEmail) {
            if (!StringUtils.isBlank(previousEmail)) {
                unsubscribeToTopic(previousEmail!!)
            }
            subscribeToTopic(accountEmail)
            AccountUtils.setSubscribedUserEmail(getContext(), accountEmail)
        }
    }

    /**
     * If any stored color differs from the built-in defaults, or the splash component is disabled
     * while no icon color is stored, it clears the stored device colors and refreshes the icon. It
     * writes no default value directly.
     */
    fun changeToDefaultColors() {
        Log.d("HomeViewModel", "changeToDefaultColors() called")

        var colorsChanged = stateService.getPrimaryColor() != "#FED01E"
        if (stateService.getSecondaryColor() != "#009AD8") {
            colorsChanged = true
        }
        if (stateService.getEntryBackgroundColor() != "#FF585858") {
            colorsChanged = true
        }
        if (stateService.getEntryTextColor() != "#FFFFFFFF") {
            colorsChanged = true
        }
        // With no icon color stored, a disabled splash alias still forces an icon update
        val isChanged = if (getPrimaryColorIcon().isEmpty()) {
            val pm = getContext().packageManager
            val componentName = ComponentName(
                getContext(),
                "br.virtus.jfl.amiot.ui.splash.NewSplashActivity"
            )
            pm.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                colorsChanged
        } else colorsChanged

        Log.d("HomeViewModel", "changeToDefaultColors: IS CHANGED ? $isChanged")
        if (isChanged) {
            Log.d("HomeViewModel", "setupColors: UPDATE_COLORS")
            stateService.clearDeviceColors()
            checkChangeIcon()
        }
    }

    fun getContext(): Context = AMApplication.applicationContext()
    /**
     * The account's stored icon color; the color checks treat an empty result as none stored.
     */
    fun getPrimaryColorIcon(): String = AccountUtils.getPrimaryColorIcon(AMApplication.applicationContext())
    /**
     * Stores the notification sound URI for one email and topic type. Both must be non-null, and
     * only a SQLException from the database update is caught and logged.
     */
    fun updateSound(selectedEmail: String?, type: TopicEnum?, uri: Uri) {
        try {
            DatabaseHelper.getInstance().apply {
                pushNotificationSubscription.updateSubscriptionSound(
                    selectedEmail!!, type!!, uri.toString()
                )
            }
        } catch (e: SQLException) {
            Log.e("HomeViewModel", "updateSound: ${e.message}")
        }
    }

    /**
     * A non-blank companyId marks the user as associated, stores the id and loads that company; a
     * null or blank one changes nothing. On failure, users who were already associated get the
     * default colors; everyone else has their purchase state checked.
     */
    private fun verifyUserTypeFlow() {
        viewModelScope.launch {
            fetchCompanyAssociationUseCase.perform().fold(
                { state ->
                    state.companyId?.let { id ->
                        if (id.isNotBlank()) {
                            stateService.setAssociated(true)
                            stateService.setAssociatedCompanyId(id)
                            Log.d("HomeViewModel", "getAssociatedCompany() called with: id = $id")
                            viewModelScope.launch {
                                getAssociatedCompany(id)
                            }
                        }
                    }
                },
                { failure ->
                    if (stateService.isAssociated()) {
                        changeToDefaultColors()
                        // Users who were already associated skip the purchase-state check.
                        return@fold
                    }
                    Log.d("HomeViewModel", "checkUserPurchaseState() called")
                    viewModelScope.launch {
                        checkUserPurchaseState()
                    }
                }
            )
            // Set as soon as fold returns, without waiting for the coroutines launched inside it.
            stateLiveData.value = UserTypeVerified
        }
    }
}
