/*
 * Passes the CognitoSessionManager result on to the presenter's UserDetailsListener, and user
 * details go straight to its onSuccess. A failure is split by type. NotAuthorizedException,
 * CognitoNotAuthorizedException and UserNotFoundException go to the listener, which clears or
 * signs out the account. Any other exception closes the wait dialog and shows the
 * server-connection error. The presenter's view and context fields are read directly, so they must
 * be set by then.
 */
package app.soltavo;

import android.util.Log;

import br.virtus.jfl.amiot.R;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoNotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

import app.auth.CognitoSessionManager;
import app.auth.UserDetailsListener;

/**
 * Classe de callback para verificar as credenciais do usuário
 * junto ao Cognito.
 */
public final class CredentialsCheckCallback implements CognitoSessionManager.UserDetailsCallback {

	public final ConnectionPresenter presenter;
	public final UserDetailsListener listener;

	public CredentialsCheckCallback(ConnectionPresenter presenter, UserDetailsListener listener) {
		this.presenter = presenter;
		this.listener = listener;
	}

	@Override
	public void details(CognitoUserDetails userDetails) {
		listener.onSuccess(userDetails);
	}

	@Override
	public void onFailure(Exception e) {
		Log.e("t4.g", "checkCredentials onFailure: ", e);
		if (e instanceof NotAuthorizedException || e instanceof CognitoNotAuthorizedException || e instanceof UserNotFoundException) {
			Log.e("t4.g", "checkCredentials onFailure: ", e);
			listener.onFailure(e);
		} else {
			Log.e("t4.g", "checkCredentials onFailure: ", e);
			presenter.hideWaitScreen();
			// hideWaitScreen posts its close to the handler, while this error is shown directly on
			// the thread the callback arrives on.
			ConnectionPresenter.notifyView(presenter.view, presenter.context.getString(R.string.error_server_connection), ConnectionView::showSoltaVoConnectError);
		}
	}
}
