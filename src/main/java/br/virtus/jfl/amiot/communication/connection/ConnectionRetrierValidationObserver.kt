/*
 * Decides, for each ConnectionIntent emitted during validation, whether to resend the failed
 * command, reopen the connection, or give up and report an error. It acts on a shared
 * NewConnectionManager, which holds the state counter that counts resends and the retryCount that
 * limits direct connections to one reopen. Apart from a resend, the branches normally finish by
 * clearing the static NewConnectionManager.connecting flag.
 */
package br.virtus.jfl.amiot.communication.connection

import android.util.Log
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.communication.scalablesocketserver.Utils
import br.virtus.jfl.amiot.domain.ConnectionMode
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import app.connection.ConnectionIntent
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class ConnectionRetrierValidationObserver(@JvmField val connectionManager: NewConnectionManager) : Observer<ConnectionIntent> {

    /**
     * The Disposable is only logged and not kept, so this observer cannot cancel its own
     * subscription.
     */
    override fun onSubscribe(d: Disposable) {
        Log.d("NewConnectionManager", String.format("onSubscribe() called with: d = [%s]", d))
    }

    /**
     * Tests are made in a fixed order and only the first match runs: missing validationPublisher,
     * action 4, resends used up (state above 1), live transport, and otherwise a lost connection.
     */
    override fun onNext(connectionIntent: ConnectionIntent) {
        Log.d("NewConnectionManager", "getConnectionRetrierValidationObserver - onNext() called with: connectionIntent = [$connectionIntent]")

        with(connectionManager) {
            // Only whether the publisher is null matters; its value is not otherwise used.
            val subscription = this.validationPublisher

            if (subscription != null) {
                // Action 4 releases the manager and stops without any retry, whatever the state
                // count.
                if (connectionIntent.action == 4) {
                    release()
                    Log.d("NewConnectionManager", "release() called")
                    NewConnectionManager.connecting = false
                } else if (state > 1) {
                    // Only direct connections get a reopen; every other mode goes straight to the
                    // error report below.
                    if (NewConnectionManager.soltaVo.connectionMode == ConnectionMode.DIRECT) {
                        // A direct connection is reopened once before giving up
                        if (retryCount < 1) {
                            try {
                                // retryCount is raised before reopening, so a failure during the
                                // reopen still uses up the one allowed attempt. release() and
                                // disconnectTransport() run before the fresh connection is built.
                                retryCount++
                                release()
                                disconnectTransport()
                                createConnection(NewConnectionManager.soltaVo.sslEnabled, ConnectionListenerWrapper(this@ConnectionRetrierValidationObserver))
                            } catch (e: com.amazonaws.services.cognitoidentity.model.NotAuthorizedException) {
                                Log.d("NewConnectionManager", "tryOpenConnection() called " + "NotAuthorizedException | com.amazonaws.services.cognitoidentity.model.NotAuthorizedException")
                                Log.e("GeneralError", e.message, e)
                                disconnectTransport()
                                connectSubject.onNext(ConnectionIntent(6))
                            } catch (e: NotAuthorizedException) {
                                Log.d("NewConnectionManager", "tryOpenConnection() called " + "NotAuthorizedException | com.amazonaws.services.cognitoidentity.model.NotAuthorizedException")
                                Log.e("GeneralError", e.message, e)
                                disconnectTransport()
                                connectSubject.onNext(ConnectionIntent(6))
                            } catch (e: Exception) {
                                Log.e("GeneralError", e.message, e)
                                disconnectTransport()
                                connectSubject.onNext(ConnectionIntent(6))
                            }
                        } else {
                            // Resetting to 0 lets the next exhausted cycle reopen once again
                            // before it gives up.
                            retryCount = 0
                            try {
                                disconnectTransport()
                                Log.d("NewConnectionManager", "connection direct closeConnection try: generic error called")
                                // Reached when resends are used up again after the one reopen, so
                                // the user is told reconnection failed.
                                notifyTimeoutError(AMApplication.instance.resources.getString(R.string.reconnect_error_msg))
                            } catch (e: Exception) {
                                Log.e("GeneralError", e.message, e)
                                e.message
                                // If disconnecting or reporting throws, the whole session is torn
                                // down instead.
                                NewConnectionManager.disconnectSession(this)
                            } finally {
                                NewConnectionManager.connecting = false
                            }
                        }
                    } else {
                        // Non-direct modes report the reconnect error at once, without reopening.
                        try {
                            disconnectTransport()
                            Log.d("NewConnectionManager", "onNext closeConnection try: generic error called")
                            notifyTimeoutError(AMApplication.instance.resources.getString(R.string.reconnect_error_msg))
                        } catch (e: Exception) {
                            Log.e("GeneralError", e.message, e)
                            // The error is reported even when dropping the transport threw, so the
                            // user still sees it.
                            notifyTimeoutError(AMApplication.instance.resources.getString(R.string.reconnect_error_msg))
                        } finally {
                            NewConnectionManager.connecting = false
                        }
                    }
                    Log.d("NewConnectionManager", "release() called")
                    // Runs after every outcome of this branch, including a reopen that was just
                    // started, so connecting is false while a new connection is being set up.
                    NewConnectionManager.connecting = false
                }
                else if (transport?.let { NewConnectionManager.soltaVo != null && it.isConnected } == true) {
                    // Action 3 is the only action that triggers a resend; any other action on a
                    // live transport just clears the connecting flag.
                    if (connectionIntent.action == 3) {
                        Log.d("NewConnectionManager", "increaseConnectionAttempt() called")
                        // state is raised before sending, so it counts resends.
                        // connectionIntent.data must be an array with the command bytes at index 0
                        // and a String at index 1, or the casts throw ClassCastException.
                        state++
                        val data = connectionIntent.data as Array<*>
                        Log.d("NewConnectionManager", "onNext() REQUEST_FAILED called with: data[0] = [" + Utils.toHexString(data[0] as ByteArray) + "]")
                        NewConnectionManager.sendCommand(this,data[0] as ByteArray, data[1] as String)
                    } else {
                        Log.d("NewConnectionManager", "release() called")
                        NewConnectionManager.connecting = false
                    }
                } else {
                    val status = NewConnectionManager.SendCommandToSoltaVoStatus.FAIL
                    // FAIL is written while holding the monitor of the manager instance, so
                    // readers that lock the same object see it before the user is told the
                    // connection was lost.
                    synchronized(NewConnectionManager.getInstance()) {
                        NewConnectionManager.sendStatus = status
                    }
                    Log.i("Socket", "Abortado porque foi desconectado")
                    notifyTimeoutError(AMApplication.getAppContext().resources.getString(R.string.connection_lost_with_central))
                    Log.d("NewConnectionManager", "release() called")
                    NewConnectionManager.connecting = false
                }
            }
            else {
                // With no validation publisher the intent is ignored, apart from clearing the
                // flag.
                Log.d("NewConnectionManager", "release() called")
                NewConnectionManager.connecting = false
            }
        }
    }

    /**
     * Under the Rx contract no further intents arrive after an error. Nothing here resets
     * connecting, state or retryCount.
     */
    override fun onError(e: Throwable) {
        Log.d("NewConnectionManager", String.format("onError() called with: e = [%s]", e))
    }

    /**
     * Completion only logs; the manager's counters and flags are left as they are.
     */
    override fun onComplete() {
        Log.d("NewConnectionManager", "onComplete() called")
    }

}
