/*
 * Text view that shows a fire device's status as text over a background whose colour depends on
 * that status. The constructor installs the background, and setTextAndBackgroundColor recolours
 * it, so it relies on that background being set first.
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
import br.virtus.jfl.amiot.domain.FireDevice;

public class FireDeviceTextView extends androidx.appcompat.widget.AppCompatTextView {
	public FireDeviceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackground(context);
	}

	private void setBackground(Context context) {
		setBackground(ContextCompat.getDrawable(context, R.drawable.device_status_background));
	}

	public void setTextAndBackgroundColor(final FireDevice fireDevice) {
		int colorFilterCode = 0;
		Log.d("FireDeviceTextView", "getStatus() = [" + fireDevice.getStatus() + "]");
		this.setTextColor(Color.WHITE);
		this.setText(fireDevice.getStatus().getDescriptionCode());
		// Only BLOCKED switches the text to black; every other status keeps the white set above.
		switch (fireDevice.getStatus()) {
			case BLOCKED:
				setTextColor(Color.BLACK);
				colorFilterCode = getResources().getColor(R.color.zoneInhibited, getContext().getTheme());
				break;
			case IN_SHOOTING:
				colorFilterCode = getResources().getColor(R.color.zoneOnFiring, getContext().getTheme());
				break;
			case NORMAL:
				colorFilterCode = getResources().getColor(R.color.zoneClosed, getContext().getTheme());
				break;
			case PROBLEM:
				colorFilterCode = getResources().getColor(R.color.zoneProblem, getContext().getTheme());
				break;
		}

		// A status not listed leaves the colour at 0, which is fully transparent, and SRC mode
		// draws the filter colour in place of the drawable's own colours rather than tinting them.
		PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
			colorFilterCode, PorterDuff.Mode.SRC);
		this.getBackground().setColorFilter(colorFilter);
	}
}
