/*
 * Maps an animation fraction onto a table of evenly spaced control values. It finds the two values
 * around the input and the input's position inside their segment, and hands them to
 * CommonUtils.lerpFloat.
 */
package app.animation;

import android.view.animation.Interpolator;

import ObnoRix.Base.CommonUtils;

public abstract class ControlPointInterpolator implements Interpolator {

  public final float[] values;
  public final float step;

  public ControlPointInterpolator(float[] values) {
    this.values = values;
    this.step = 1.0F / (float)(values.length - 1);
  }

  @Override
  public final float getInterpolation(float input) {
    // Inputs at or past either end return exactly 0 or 1, whatever the first and last table values
    // are.
    if(input >= 1.0F) {
      return 1.0F;
    } else if(input <= 0.0F) {
      return 0.0F;
    } else {
      float[] points = this.values;
      // Segment that contains the input, clamped to the last one
      int index = Math.min((int)(input * (float)(points.length - 1)), points.length - 2);
      float step = this.step;
      // With five values, step is 0.25. An input of 0.6 gives index 2, offset 0.1, and a fraction
      // of 0.4 passed to lerpFloat.
      float offset = input - (float)index * step;
      float start = points[index];
      return CommonUtils.lerpFloat(points[index + 1], start, offset / step, start);
    }
  }
}
