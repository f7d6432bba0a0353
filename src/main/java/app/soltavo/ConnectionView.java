package app.soltavo;

/**
 * Contrato entre a view e o presenter
 */
public interface ConnectionView {

	void showWarningMessage(String messge);

	/**
	 * timeout is the value ShowWaitTask carries, passed unchanged from the seconds given to
	 * ConnectionPresenter.showWaitingMessage.
	 */
	void showWaitingMessage(String msg, long timeout);

	void hideWaitDialog();

	void showTryConnectAgain(String localizedMessage);

	void showSoltaVoConnectError(String msg);

	void showSoltaVoTimeOut(String msg);

	void showConnectedToSoltaVo(String msg);

	void showInvalidSession();

	void showConnectingToSoltaVoDialog(String localizedMessage);

	void showConnectPasswordDialog();
}
