/*
 * Picks a dialog by type when run. 0 shows the unsupported-version warning, 1 closes the wait
 * dialog, and hideWaitScreen posts this type. 2 shows the unauthenticated error, 3 the
 * removed-master-user text on showTryConnectAgain, and any other value a timeout. For the timeout,
 * it compares TrueTime's network time with the device clock. It swaps in the wrong-clock text when
 * they differ by five minutes or more.
 */
package app.soltavo;

import android.util.Log;

import br.virtus.jfl.amiot.R;

import com.instacart.library.truetime.TrueTime;

import java.util.Date;

public final class ShowDialogTask implements Runnable {
	public final ConnectionPresenter presenter;
	public final int type;

	public ShowDialogTask(ConnectionPresenter presenter, int type) {
		this.presenter = presenter;
		this.type = type;
	}

	@Override
	public void run() {

		switch (this.type) {
			case 0:
				ConnectionPresenter.notifyView(presenter.view, presenter.context.getResources().getString(R.string.unsupported_version_central), ConnectionView::showWarningMessage);
				break;
			case 1:
				if (presenter.view != null) {
					presenter.view.hideWaitDialog();
				}
				break;
			case 2:
				String message = presenter.context.getResources().getString(R.string.user_not_authenticated_error);
				ConnectionPresenter.notifyView(presenter.view, message, ConnectionView::showSoltaVoConnectError);
				break;
			case 3:
				ConnectionPresenter.notifyView(presenter.view, presenter.context.getResources().getString(R.string.response_removed_master_user), ConnectionView::showTryConnectAgain);
				break;
			default: {
				String not = presenter.context.getResources().getString(R.string.alarm_station_no_connected_timeout);
				try {
					final Date trueDate = TrueTime.now();
					final Date deviceDate = new Date();
					// device clock differs from NTP time by five minutes or more
					if (Math.abs(trueDate.getTime() - deviceDate.getTime()) >= 300000) {
						not = presenter.context.getResources().getString(R.string.alarm_station_timeout_wrongTime);
					}
				} catch (Exception ex) {
					// A failure to get network time replaces the text with the NTP-error one
					// rather than aborting, so a timeout message is still shown.
					Log.e("t4.g", " m\u00e9todo isDeviceTimeWrong: Erro ao obter a hora do servidor NTP: " + ex.getMessage());
					not = presenter.context.getResources().getString(R.string.alarm_station_ntp_error);
				}

				ConnectionPresenter.notifyView(presenter.view, not, ConnectionView::showSoltaVoTimeOut);
			}
		}

	}
}
