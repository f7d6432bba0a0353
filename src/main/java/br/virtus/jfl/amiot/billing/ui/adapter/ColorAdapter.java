/*
 * Shows a list of color cells in a RecyclerView. Each card is drawn in its model's color, with a
 * close or check icon chosen from the selection flag and the primary and secondary positions.
 * Clicking a cell marks it selected, clears the previous ordinary selection and reports the color
 * through the listener. The listener is cast to ColorPaletteAdapter for that report. Binding and
 * click handling share selectedPosition, primaryPosition and secondaryPosition. The items list is
 * the caller's own list, so selection flags are written into the caller's models.
 */
package br.virtus.jfl.amiot.billing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.virtus.jfl.amiot.R;
import br.virtus.jfl.amiot.billing.model.colorPicker.ColorPaletteItemModel;
import br.virtus.amiot.utils.ColorItemShape;

import java.util.ArrayList;

import listener.OnColorClickListener;
import app.dialogs.ColorPaletteAdapter;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    public final ArrayList<ColorPaletteItemModel> items;
    public final Context context;
    public final OnColorClickListener listener;
    public final ColorItemShape shape;
    /**
     * -1 means no cell has been clicked yet. It is set to the clicked position at the end of each
     * click.
     */
    public int selectedPosition = -1;
    // Posição da cor primária
    public int primaryPosition = -1;
    // Posição da cor secundária
    public int secondaryPosition = -1;


    /**
     * The two int arguments are stored directly as list positions. For example, passing 3 as
     * primaryColor makes index 3 the primary cell.
     */
    public ColorAdapter(ArrayList<ColorPaletteItemModel> data, Context context, ColorItemShape shape,
                        OnColorClickListener listener, int primaryColor, int secondaryColor) {
        this.items = data;
        this.context = context;
        this.shape = shape;
        this.listener = listener;
        primaryPosition = primaryColor;
        secondaryPosition = secondaryColor;
    }

    /**
     * secondaryPosition stays -1 here, so the secondary branch in onBindViewHolder never applies.
     */
    public ColorAdapter(ArrayList<ColorPaletteItemModel> data, Context context, ColorItemShape shape,
                        OnColorClickListener listener, int primaryColor) {
        this.items = data;
        this.context = context;
        this.shape = shape;
        this.listener = listener;
        primaryPosition = primaryColor;
    }

    /**
     * Both the primary and secondary positions stay -1, so a selected cell only ever shows the
     * check icon.
     */
    public ColorAdapter(ArrayList<ColorPaletteItemModel> data, Context context, ColorItemShape shape,
                        OnColorClickListener listener) {
        this.items = data;
        this.context = context;
        this.shape = shape;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View sView =
                LayoutInflater.from(context).inflate(R.layout.layout_color_item, parent, false);
        return new ViewHolder(sView, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The model's int color is used directly as the card background.
        holder.cardView.setCardBackgroundColor(items.get(position).color);

        // Verifica se a cor está selecionada
        if (items.get(position).selected
                && primaryPosition != -1 && position == primaryPosition) {
            // Esta cor é primaria
            holder.closeImage.setVisibility(View.VISIBLE);
            holder.checkImage.setVisibility(View.GONE);
        } else if (items.get(position).selected
                && secondaryPosition != -1 && position == secondaryPosition) {
            // Esta cor é secundaria
            holder.closeImage.setVisibility(View.VISIBLE);
            holder.checkImage.setVisibility(View.GONE);
        } else if (items.get(position).selected && position != primaryPosition) {
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.closeImage.setVisibility(View.GONE);
        } else if (items.get(position).selected && position != secondaryPosition) {
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.closeImage.setVisibility(View.GONE);
        } else {
            // Esconde todos os ícones da célula da cor
            holder.checkImage.setVisibility(View.GONE);
            holder.closeImage.setVisibility(View.GONE);
        }

        // Caso esteja "forçado" ser redondo
        if (shape == ColorItemShape.CIRCLE) {
            // Converts 22.5 dp to pixels, adding 0.5 before truncation to round. At density 3.0
            // this is (int)(67.5 + 0.5) = 68 px.
            final float scale = context.getResources().getDisplayMetrics().density;
            int pixels = (int) (22.5f * scale + 0.5f);
            holder.cardView.setRadius(pixels);
        }
    }

    @Override
    public int getItemCount() {
        // The size of the shared items list, so changes made to it by the caller show up after a
        // notify call.
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final AppCompatImageView checkImage;
        public final AppCompatImageView closeImage;
        public final CardView cardView;
        public final OnColorClickListener listener;

        public ViewHolder(View itemView, OnColorClickListener listener) {
            super(itemView);

            cardView = itemView.findViewById(R.id.itemCardView);
            checkImage = itemView.findViewById(R.id.itemCheckImageView);
            closeImage = itemView.findViewById(R.id.itemCloseImageView);
            // Only the card listens for clicks, so taps elsewhere in the item view are ignored.
            cardView.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Caso haja alguma cor previamente selecionada, removemos a seleção dela
            if (selectedPosition != -1
                    && selectedPosition != position
                    && selectedPosition != primaryPosition
                    && selectedPosition != secondaryPosition) {
                items.get(selectedPosition).selected = false;
                notifyItemChanged(selectedPosition);
            }

            // Notifica que a cor atual foi selecionada
            items.get(position).selected = true;
            notifyItemChanged(position);

            // Repassamos a cor selecionada via listener da paleta
            ColorPaletteAdapter colorPalette = (ColorPaletteAdapter) listener;
            int rgb = colorPalette.items.get(position).color;
            colorPalette.colorListener.onColorSelected(rgb, position);

            // Guardamos a posição da cor selecionada
            selectedPosition = position;
        }
    }
}
