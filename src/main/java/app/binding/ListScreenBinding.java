/*
 * Holds eight views from one of three screen layouts, each passed in through its own constructor,
 * which the argument types select. There is no factory or variant field, so the caller must know
 * which layout it bound before casting. Field names do not match the widgets: the third
 * constructor, for example, puts a SwipeRefreshLayout in footerText and a RecyclerView in
 * imageTwo.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.virtus.amiot.utils.RealTimeInputValidatorEditText;

public final class ListScreenBinding implements binding.ViewBinding {

  /**
   * Typed Object because the second constructor stores an IndexedViewBinding, which is not a View;
   * the other two store a ProgressBar.
   */
  public final Object progressBar;
  public final TextView titleText;
  public final View subtitleText;
  public final View footerText;
  public final View imageOne;
  public final View layoutTwo;
  public final View imageTwo;
  public final View layoutOne;

  public ListScreenBinding(ConstraintLayout rootView, ImageView imageOne,
      ImageView imageTwo, ConstraintLayout layoutOne,
      ProgressBar progressBar, ConstraintLayout layoutTwo,
      TextView titleText, TextView subtitleText,
      TextView footerText) {
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.layoutOne = layoutOne;
    this.progressBar = progressBar;
    this.layoutTwo = layoutTwo;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  /**
   * Form layout: a button in layoutOne, three validating edit texts in layoutTwo, imageOne and
   * imageTwo, and a nested binding in progressBar.
   */
  public ListScreenBinding(ConstraintLayout rootView, AppCompatButton layoutOne,
      RealTimeInputValidatorEditText layoutTwo, RealTimeInputValidatorEditText imageOne,
      RealTimeInputValidatorEditText imageTwo, IndexedViewBinding progressBar,
      TextView titleText, TextView subtitleText, TextView footerText) {
    this.layoutOne = layoutOne;
    this.layoutTwo = layoutTwo;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  /**
   * List layout: a card, a button, a RecyclerView, a LinearLayout and a SwipeRefreshLayout spread
   * over the View fields.
   */
  public ListScreenBinding(ConstraintLayout rootView, CardView layoutTwo,
      TextView titleText, AppCompatButton imageOne,
      ConstraintLayout layoutOne, RecyclerView imageTwo,
      ProgressBar progressBar, LinearLayout subtitleText,
      SwipeRefreshLayout footerText) {
    this.layoutTwo = layoutTwo;
    this.titleText = titleText;
    this.imageOne = imageOne;
    this.layoutOne = layoutOne;
    this.imageTwo = imageTwo;
    this.progressBar = progressBar;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }
}
