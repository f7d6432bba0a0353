/*
 * Shows one of three connection-loss messages on the presenter's view, chosen by type. 0 uses
 * showConnectingToSoltaVoDialog and 1 uses showTryConnectAgain. Any other value joins the no-data
 * title and message with a comma and shows them through showSoltaVoTimeOut. Nothing is shown when
 * no view is attached.
 */
package app.soltavo;

import br.virtus.jfl.amiot.R;

public final class NoConnectionTask implements Runnable {
	public final ConnectionPresenter presenter;
	public final int type;

	public NoConnectionTask(ConnectionPresenter presenter, int type) {
		this.presenter = presenter;
		this.type = type;
	}

	@Override
	public void run() {
		String message = "";
		switch (this.type) {
			case 0:
				ConnectionPresenter.notifyView(presenter.view, presenter.context.getResources().getString(R.string.not_process_or_connection_lost_reconnect), ConnectionView::showConnectingToSoltaVoDialog);
				break;
			case 1:
				ConnectionPresenter.notifyView(presenter.view, presenter.context.getResources().getString(R.string.connection_not_possible), ConnectionView::showTryConnectAgain);
				break;
			default:
				message = presenter.context.getResources().getString(R.string.dialog_title_no_data_connection_detected) + ", " + presenter.context.getResources().getString(R.string.dialog_message_no_data_connection_detected);
				ConnectionPresenter.notifyView(presenter.view, message, ConnectionView::showSoltaVoTimeOut);
		}

	}
}
