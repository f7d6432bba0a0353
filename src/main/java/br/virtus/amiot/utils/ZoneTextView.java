/*
 * Text view that shows a zone's status text over a background recoloured by status. The
 * constructor installs the zone background drawable, and setTextAndBackgroundColor tints it on
 * each call, so that method relies on the background being set first.
 */
package br.virtus.amiot.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.domain.Zone;

public class ZoneTextView extends androidx.appcompat.widget.AppCompatTextView {
	public ZoneTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackground(context);
	}

	private void setBackground(Context context) {
		setBackground(ContextCompat.getDrawable(context, R.drawable.zone_status_background));
	}

	public void setTextAndBackgroundColor(final Zone zone) {
		int colorFilterCode = 0;
		Log.d("ZoneTextView", "getStatus() = [" + zone.getStatus() + "]");
		// White is the default text colour; only INHIBITED switches it to black below.
		this.setTextColor(Color.WHITE);
		this.setText(zone.getStatus().getDescriptionCode());
		// Statuses are grouped by colour: firing for IN_SHOOTING and IN_ALARM, closed for NORMAL
		// and CLOSED, and problem for tamper, battery, problem, short circuit and no signal.
		switch (zone.getStatus()) {
			// Both disabled states use opaque black with white text.
			case PARTIALLY_DISABLED:
			case DISABLED:
				colorFilterCode = Color.BLACK;
				break;
			case INHIBITED:
				setTextColor(Color.BLACK);
				colorFilterCode = getResources().getColor(R.color.zoneInhibited, getContext().getTheme());
				break;
			case IN_SHOOTING:
			case IN_ALARM:
				colorFilterCode = getResources().getColor(R.color.zoneOnFiring, getContext().getTheme());
				break;
			case NORMAL:
			case CLOSED:
				colorFilterCode = getResources().getColor(R.color.zoneClosed, getContext().getTheme());
				break;
			case OPENED:
				colorFilterCode = getResources().getColor(R.color.zoneOpened, getContext().getTheme());
				break;
			case OPENED_TAMPER:
			case LOW_BATTERY:
			case PROBLEM:
			case IN_SHORT_CIRCUIT:
			case NO_SIGNAL:
				colorFilterCode = getResources().getColor(R.color.zoneProblem, getContext().getTheme());
				break;
			case IN_TEST:
				colorFilterCode = getResources().getColor(R.color.zoneInTest, getContext().getTheme());
				break;
		}

		// A status not in the switch keeps colour 0, which is fully transparent, and SRC mode
		// draws it in place of the background's own colours.
		PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
			colorFilterCode, PorterDuff.Mode.SRC);
		this.getBackground().setColorFilter(colorFilter);
	}
}
