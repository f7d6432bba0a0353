/*
 * Inflates generic_card_item and exposes its CardView root and item-name text, failing fast when
 * the text view is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.virtus.jfl.amiot.R;

import player.ViewFinder;

public final class GenericCardItemBinding implements binding.ViewBinding {

  public final TextView tvItemName;
  public final CardView rootView;

  public GenericCardItemBinding(CardView rootView, TextView nameText) {
    this.rootView = rootView;
    this.tvItemName = nameText;
  }

  public CardView getRoot() {
    return rootView;
  }

  public static GenericCardItemBinding inflateGenericCard(LayoutInflater layoutInflater, ViewGroup viewGroup) {
    // Never attached to viewGroup; the caller adds the root itself, and viewGroup only supplies
    // layout parameters.
    View root = layoutInflater.inflate(R.layout.generic_card_item, viewGroup, false);
    TextView name = (TextView) ViewFinder.findView(R.id.tvItemName, root);
    if (name != null) {
      CardView rootView = (CardView) root;
      return new GenericCardItemBinding(rootView, name);
    }
    // Reached only when tvItemName is absent; the message carries that ID's full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.tvItemName)));
  }
}
