/*
 * Callbacks ConnectionPresenter implements for SoltaVoSession events; only onOldFirmwareDetected
 * has a default, empty body.
 */
package app.soltavo;

public interface SoltaVoListener {

  public void onUpdatingProgramming();

  public void onProgrammingUpdated();

  public void onStatusUpdated();

  public default void onOldFirmwareDetected(String s) {
  }

  public void onSoltaVoDisconnected(Boolean autoConnect);

  public void onSoltaVoConnected();
}
