package br.virtus.jfl.amiot.ui.home

/*
 * HomeViewModel posts these statuses under the names below; HomeStatusObserver and
 * SubscriptionStatusCallback read them under the names they point to.
 */

/** Signed out: the observer signs the user out. */
internal typealias SignedOutStatus = HiddenState

/** A failed refresh, carrying the error text. */
typealias ErrorStatus = RefreshErrorState

/** The refresh stored the stations: the observer updates the list. */
internal typealias RefreshFinishedStatus = SuccessState

/** The launcher icon changed: the observer recreates the activity. */
internal typealias IconUpdatedState = ReadyState

/** The purchase status went back to idle. */
typealias PurchaseIdleAction = DeleteAction

/** A refresh is running. */
object RefreshingDataState : HomeStatus()

/** No network for the refresh. */
object NoInternetConnection : HomeStatus()

/** The company association / purchase check of the user finished. */
object UserTypeVerified : HomeStatus()

/** The stored subscription is active (read as HomeSingletonTwo). */
typealias ActiveAction = HomeSingletonTwo

/** The credentials check failed: the observer signs out and shows the invalid session. */
typealias RefreshDataErrorState = HomeSingletonOne
