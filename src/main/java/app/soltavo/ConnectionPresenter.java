/*
 * Drives connecting to a SoltaVo. connectToSoltaVo checks the network, then asks
 * CognitoSessionManager for the user's details through a CredentialsCheckCallback. On success it
 * stores the SoltaVo and either connects with its saved password or asks the view for one; on an
 * auth failure it clears the stored account and shows an invalid session. connectWithPassword
 * hands the SoltaVo to SoltaVoSession, which answers later through the SoltaVoListener methods.
 * Errors, wait dialogs and the connected notice go through task objects posted to the handler,
 * while some checks call the view directly; notifyView skips anything when no view is attached.
 */
package app.soltavo;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import br.virtus.jfl.amiot.AMApplication;
import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.data.DatabaseHelper;
import br.virtus.jfl.amiot.data.datasource.CFTVCredentialsImpl;
import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.SoltaVoModel;
import br.virtus.amiot.utils.AMUtils;
import br.virtus.amiot.utils.SoltaVoHelper;
import br.virtus.amiot.utils.NetworkUtils;
import br.virtus.amiot.utils.AccountUtils;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

import app.auth.CognitoSessionManager;
import app.auth.UserDetailsListener;
import programming.SoltaVoSession;

public final class ConnectionPresenter implements SoltaVoListener {

	static final String TAG = "ConnectionPresenter";
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the presenter, and every posted task runs on that thread.
	 */
	public final Handler handler = new Handler();
	public Context context;
	public ConnectionView view;
	public boolean connecting;
	public SoltaVo soltaVo;
	public static ConnectionPresenter instance;
	/**
	 * Static, so it is shared by every presenter: onSoltaVoConnected sets it and ConnectionTask of
	 * type 1 clears it.
	 */
	public static boolean connected = false;

	public ConnectionPresenter() {
		final Context ctx = AMApplication.Companion.getAppContext();
		this.context = ctx;
		connecting = false;
		// Registering here means session callbacks reach the presenter before any connect call is
		// made.
		SoltaVoSession.getInstance().addListener(this);
	}

	/**
	 * Builds the presenter on the first call; later calls return the same object with whatever
	 * view and SoltaVo it already holds.
	 */
	public static ConnectionPresenter getInstance() {
		if (instance == null) {
			instance = new ConnectionPresenter();
		}
		return instance;
	}

	/** Attaches the view that shows this presenter's dialogs. */
	public void setView(ConnectionView view) {
		this.view = view;
	}

	/** The attached view, which hosts the dialogs. */
	public ConnectionView getHost() {
		return view;
	}

	/** The station being connected (the field soltaVo). */
	public SoltaVo getCurrentSoltaVo() {
		return soltaVo;
	}

	public void setCurrentSoltaVo(SoltaVo soltaVo) {
		this.soltaVo = soltaVo;
	}

	/** Connects again to the current station, or to the saved one when none is held. */
	public void forceConnectionWithSoltaVo() {
		connectToSoltaVo(soltaVo != null ? soltaVo : getSavedSoltaVo());
	}

	/** Shows the connecting dialog on the given view (notifyView with the dialog's action). */
	public static void showConnectingDialog(ConnectionView view, String message, ViewMessageAction action) {
		notifyView(view, message, action);
	}

	/**
	 * Runs the action on the view only when a view is attached.
	 */
	public static void notifyView(ConnectionView view, String message, ViewMessageAction action) {
		if (view != null) {
			action.show(view, message);
		}
	}

	@Override
	public void onUpdatingProgramming() {

	}

	@Override
	public void onProgrammingUpdated() {

	}

	@Override
	public void onStatusUpdated() {
		Log.wtf(TAG, "** onStatusUpdated **");
	}

	@Override
	public void onSoltaVoConnected() {
		Log.w(TAG, "** onSoltaVoConnected **");
		connected = true;
		// The session must already hold a station when this fires, since its place name is read
		// unguarded. The session calls this on its socket thread: the view shows it on the handler's.
		handler.post(new ShowMessageTask(this, SoltaVoSession.getInstance().getSoltaVo().getPlaceName(), 0));
		if (view == null) {
			Log.w(TAG, "** view is null **");
		}
	}

	@Override
	public void onSoltaVoDisconnected(Boolean autoConnect) {
		Log.wtf(TAG, "** onSoltaVoDisconnected **");
	}

	/**
	 * Matches the text itself against the invalid-password resource string, so only that exact
	 * localized text triggers the reset. In that case soltaVo must be set: its password is cleared
	 * and saved, so the next connectToSoltaVo opens the password dialog instead of retrying the
	 * old one. Every message then ends as a connect error through ShowMessageTask type 1.
	 */
	public void handleError(final String errMsg) {
		if (errMsg.equals(context.getResources().getString(R.string.alarm_station_communication_not_possible_invalid_password))) {
			soltaVo.setPassword(null);

			SoltaVo soltaVo = this.soltaVo;
			try {
				DatabaseHelper.getInstance().getSoltaVoDAO().update(soltaVo);
			} catch (Exception e) {
				// A failed save is only logged; the error message below is still shown.
				Log.e("br.virtus.jfl.amiot.utils.q", "An error was found in the updateSoltaVo method", e);
			}
		}
		handler.post(new ShowMessageTask(this, errMsg, 1));
	}

	/**
	 * soltaVo must be set first, as connectToSoltaVo does. A code of the wrong length
	 * only shows a warning and nothing is sent.
	 */
	public void connectWithPassword(final String programmingPassword) {
		Log.wtf("PasswordDialog", " connectInSoltaVo !!!");

		// The accepted code length depends on the type of the SoltaVo's model, as NetworkUtils
		// judges it.
		if (NetworkUtils.isValidCodeLength(programmingPassword, soltaVo.getModel().getType())) {
			SoltaVoSession.getInstance().addListener(this);

			SoltaVo soltaVo = this.soltaVo;
			try {
				SoltaVoSession session = SoltaVoSession.getInstance();
				// An ACTIVE_20_BUS whose PGM list does not hold exactly 16 entries is reset before
				// connecting, as is a cloud model with a null or empty user list; for example, 8
				// PGMs on that model triggers resetSoltaVo.
				if (soltaVo.getModel() == SoltaVoModel.ACTIVE_20_BUS && soltaVo.getPgms().size() != 16) {
					soltaVo.resetSoltaVo();
				}

				if (SoltaVoHelper.isCloudModel(soltaVo.getModel())) {
					if (soltaVo.getUsers() == null || soltaVo.getUsers().isEmpty()) {
						soltaVo.resetSoltaVo();
					}
				}

				// The result does not come back here: success arrives later through
				// onSoltaVoConnected.
				session.connect(soltaVo, programmingPassword);

				// Saving after connect stores any reset made above; a failed save is only logged
				// and does not stop the attempt.
				try {
					DatabaseHelper.getInstance().getSoltaVoDAO().update(soltaVo);
				} catch (Exception e) {
					Log.e("br.virtus.jfl.amiot.utils.q", "An error was found in the updateSoltaVo method", e);
				}
			} catch (Exception e) {
				// An exception from the reset or connect steps closes the wait dialog and shows
				// the generic connection error.
				Log.e("GeneralError", e.getMessage(), e);
				hideWaitScreen();
				handleError(context.getResources().getString(R.string.alarm_station_connection_error));
			}
		} else {
			notifyView(view, context.getString(R.string.invalid_password), ConnectionView::showWarningMessage);
		}
	}

	/**
	 * Reads the id stored under pref_alarm_station_connected in APP_SETTINGS and looks it up in
	 * the database. A missing, blank or whitespace-only id, or a lookup that throws, gives null.
	 */
	public SoltaVo getSavedSoltaVo() {
		SoltaVo soltaVo = null;
		final String savedSoltaVoId = context.getSharedPreferences("APP_SETTINGS", 0).getString("pref_alarm_station_connected", "");
		if (savedSoltaVoId != null && !savedSoltaVoId.trim().isEmpty()) {
			try {
				soltaVo = DatabaseHelper.getInstance().getSoltaVoDAO().getSoltaVo(savedSoltaVoId);
			} catch (Exception e) {
			}
		}
		return soltaVo;
	}


	/**
	 * Posts ShowDialogTask type 1, so the dialog closes on the handler's thread, and only if a
	 * view is attached when the task runs.
	 */
	public void hideWaitScreen() {
		handler.post(new ShowDialogTask(this, 1));
	}

	/**
	 * The view is checked here and again when ShowWaitTask runs, so a view detached in between is
	 * skipped.
	 */
	public void showWaitingMessage(final long seconds, final String message) {
		Log.d("t4.g", "showWaitingMessage() called with: message = [" + message + "]");

		if (view != null) {
			handler.post(new ShowWaitTask(this, message, seconds));
		}
	}

	/**
	 * The SoltaVo is stored only once the user details come back, so a failed or offline check
	 * leaves the previous soltaVo in place.
	 */
	public void connectToSoltaVo(final SoltaVo soltaVo) {
		Log.d("t4.g", "initSoltaVoConnection() called with: soltaVo = [" + soltaVo + "]");
		final UserDetailsListener listener = new UserDetailsListener() {

			@Override
			public void onSuccess(CognitoUserDetails details) {
				Log.d("t4.g", "details:  " + details);

				ConnectionPresenter.this.soltaVo = soltaVo;
				// With no view attached, the success path stores the SoltaVo and stops there. A
				// null SoltaVo ends in the generic connection error.
				if (view != null) {
					if (soltaVo != null) {

						// A stored non-empty password connects at once; a null or empty one makes
						// the view show the password dialog.
						if (soltaVo.getPassword() != null && !soltaVo.getPassword().isEmpty()) {
							connectWithPassword(soltaVo.getPassword());
						} else {
							view.showConnectPasswordDialog();
						}
					} else {
						handleError(context.getResources().getString(R.string.alarm_station_connection_error));
					}
				}
			}

			@Override
			public void onFailure(Exception e) {
				Log.e("t4.g", "Exception onFailure: ", e);
				// Only auth errors reach here, because CredentialsCheckCallback routes the rest to
				// the server error. A missing user has each saved account value emptied for the
				// stored email; any other auth error goes through clearUserDataAndSignOut2. Both
				// paths end with the invalid-session screen when a view is attached.
				if (e instanceof UserNotFoundException) {

					final String userTrimmedEmail = AccountUtils.getAccountEmail(AMApplication.Companion.getAppContext());

					//Remove todos os dados do usuário que estão no dispositivo
					AccountUtils.saveCertiUrl(AMApplication.Companion.getAppContext(), userTrimmedEmail, "");
					AccountUtils.saveDvrAccountId(AMApplication.Companion.getAppContext(), userTrimmedEmail, "");
					AccountUtils.saveCognitoIdToken(AMApplication.Companion.getAppContext(), userTrimmedEmail, "");
					AccountUtils.saveCognitoIdentityId(AMApplication.Companion.getAppContext(), userTrimmedEmail, "");
					AccountUtils.saveCognitoUserName(AMApplication.Companion.getAppContext(), userTrimmedEmail, "");
					AccountUtils.setSubscribedUserEmail(AMApplication.Companion.getAppContext(), "");

					AccountUtils.clearLastUserEmail(AMApplication.Companion.getAppContext());
					AccountUtils.removeBiometrics(AMApplication.Companion.getAppContext());
					AccountUtils.setUserLoggedIn(AMApplication.Companion.getAppContext(), false);
					AccountUtils.clearAccountEmail(AMApplication.Companion.getAppContext());
					AccountUtils.clearUserPassword(AMApplication.Companion.getAppContext());

					// Saves empty CFTV credentials over the stored ones for that email.
					CFTVCredentialsImpl cftvCredentials = new CFTVCredentialsImpl("", "", "", "", 0l, "");
					AccountUtils.saveCftvCredentials(AMApplication.Companion.getAppContext(), userTrimmedEmail, cftvCredentials);
					if (view != null) {
						view.showInvalidSession();
					}
				} else {
					AMUtils.clearUserDataAndSignOut2();
					if (view != null) {
						view.showInvalidSession();
					}
				}
			}
		};

		// Without a network the Cognito check never starts and only a warning is shown. If
		// starting the check throws, the wait dialog closes and the server error is shown.
		if (NetworkUtils.isNetworkAvailable()) {
			try {
				CognitoSessionManager.getUserDetails(new CredentialsCheckCallback(this, listener));

			} catch (Exception e) {
				Log.e("t4.g", "checkCredentials: ", e);
				hideWaitScreen();
				notifyView(view, context.getString(R.string.error_server_connection), ConnectionView::showSoltaVoConnectError);
			}
		} else {
			notifyView(view, context.getString(R.string.error_no_internet_connection), ConnectionView::showWarningMessage);
		}
	}

	/**
	 * Lets notifyView take a ConnectionView method reference, such as
	 * ConnectionView::showWarningMessage, as the call to make with the message.
	 */
	@FunctionalInterface
	public interface ViewMessageAction {
		void show(ConnectionView view, String message);
	}

}
