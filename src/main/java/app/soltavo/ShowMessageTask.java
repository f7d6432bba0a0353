/*
 * Shows a given message on the presenter's view, with type choosing the view method. 0 is the
 * connected notice, falling back to the reconnect text on showTryConnectAgain when the message is
 * null or empty. 1 and 3 both show a connect error, 2 a warning, and any other value a retry
 * prompt. onSoltaVoConnected posts type 0 with the place name; handleError posts type 1.
 */
package app.soltavo;

import br.virtus.jfl.amiot.R;

public final class ShowMessageTask implements Runnable {
	public final ConnectionPresenter presenter;
	public final String message;
	public final int type;

	public ShowMessageTask(ConnectionPresenter presenter, String message, int type) {
		this.presenter = presenter;
		this.message = message;
		this.type = type;
	}

	@Override
	public void run() {
		switch (this.type) {
			case 0:
				if (message != null && !message.isEmpty()) {
					ConnectionPresenter.notifyView(presenter.view, message, ConnectionView::showConnectedToSoltaVo);
				} else {
					ConnectionPresenter.notifyView(presenter.view, presenter.context.getResources().getString(R.string.not_process_or_connection_lost_reconnect), ConnectionView::showTryConnectAgain);
				}
				break;
			case 1:
				ConnectionPresenter.notifyView(presenter.view, message, ConnectionView::showSoltaVoConnectError);
				break;
			case 2:
				ConnectionPresenter.notifyView(presenter.view, message, ConnectionView::showWarningMessage);
				break;
			case 3:
				ConnectionPresenter.notifyView(presenter.view, message, ConnectionView::showSoltaVoConnectError);
				break;
			default:
				ConnectionPresenter.notifyView(presenter.view, message, ConnectionView::showTryConnectAgain);
		}

	}
}
