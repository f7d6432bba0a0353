/*
 * Shows the waiting dialog with its message and time, skipping it if the view was detached after
 * ConnectionPresenter.showWaitingMessage posted the task.
 */
package app.soltavo;

import android.util.Log;

public final class ShowWaitTask implements Runnable {

	public final ConnectionPresenter presenter;
	public final String message;
	public final long time;

	public ShowWaitTask(ConnectionPresenter presenter, String message, long time) {
		this.presenter = presenter;
		this.message = message;
		this.time = time;
	}

	@Override
	public void run() {
		Log.wtf(ConnectionPresenter.TAG, "** showWaitScreen **");
		if (presenter.view != null) {
			presenter.view.showWaitingMessage(this.message, this.time);
		}
	}
}
