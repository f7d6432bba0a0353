/*
 * Serves several zoom-control layouts through View-typed fields filled by three constructors that
 * take different view classes. bind checks an inflated tree for eleven required ids in a fixed
 * order. It stores eight of the found views through the Guideline and ImageButton constructor, and
 * on the first missing id it throws a NullPointerException naming that id. The other two
 * constructors take views from the caller.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import br.virtus.jfl.amiot.R;

import player.ViewFinder;

/**
 * Классический View Binding, общий для нескольких макетов; {@link #bind(View)}
 * создаёт экземпляр для макета с кнопками масштабирования.
 */
public final class ZoomControlsBinding implements binding.ViewBinding {

    /**
     * Корневой контейнер макета.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * An AppCompatButton from the first two constructors, and a Guideline from the third, which
     * bind uses.
     */
    @NonNull
    public final View glZoomInTop;

    /**
     * A View in the first two constructors and an ImageButton in the third.
     */
    @NonNull
    public final View zoomOutButton;

    @NonNull
    public final View glZoomOutBottom;

    @NonNull
    public final View glZoomOutTop;

    @NonNull
    public final View glZoomsLeft2;

    @NonNull
    public final View glZoomsRight2;

    @NonNull
    public final View zoomInButton;

    /**
     * A TextView from the first constructor and an ImageView from the other two.
     */
    @NonNull
    public final View imageView20;

    /**
     * In the first variant, EditText and TextView views go into slots that the third variant fills
     * with Guidelines and ImageButtons.
     */
    public ZoomControlsBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton glZoomInTop,
                               @NonNull View zoomOutButton, @NonNull View glZoomOutBottom,
                               @NonNull EditText glZoomOutTop, @NonNull EditText glZoomsLeft2,
                               @NonNull EditText glZoomsRight2, @NonNull TextView zoomInButton,
                               @NonNull TextView imageView20) {
        this.root = rootView;
        this.glZoomInTop = glZoomInTop;
        this.zoomOutButton = zoomOutButton;
        this.glZoomOutBottom = glZoomOutBottom;
        this.glZoomOutTop = glZoomOutTop;
        this.glZoomsLeft2 = glZoomsLeft2;
        this.glZoomsRight2 = glZoomsRight2;
        this.zoomInButton = zoomInButton;
        this.imageView20 = imageView20;
    }

    /**
     * The parameter order differs from the first constructor: glZoomOutBottom is third here, but
     * zoomOutButton is third there, so a call cannot be moved between the variants unchanged.
     */
    public ZoomControlsBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton glZoomInTop,
                               @NonNull AppCompatButton glZoomOutBottom, @NonNull AppCompatButton glZoomOutTop,
                               @NonNull CardView glZoomsLeft2, @NonNull CardView glZoomsRight2,
                               @NonNull ImageView imageView20, @NonNull TextView zoomInButton,
                               @NonNull View zoomOutButton) {
        this.root = rootView;
        this.glZoomInTop = glZoomInTop;
        this.glZoomOutBottom = glZoomOutBottom;
        this.glZoomOutTop = glZoomOutTop;
        this.glZoomsLeft2 = glZoomsLeft2;
        this.glZoomsRight2 = glZoomsRight2;
        this.imageView20 = imageView20;
        this.zoomInButton = zoomInButton;
        this.zoomOutButton = zoomOutButton;
    }

    /**
     * The variant bind uses, which takes five Guidelines, one ImageView and two ImageButtons.
     */
    public ZoomControlsBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline glZoomInTop,
                               @NonNull Guideline glZoomOutBottom, @NonNull Guideline glZoomOutTop,
                               @NonNull Guideline glZoomsLeft2, @NonNull Guideline glZoomsRight2,
                               @NonNull ImageView imageView20, @NonNull ImageButton zoomInButton,
                               @NonNull ImageButton zoomOutButton) {
        this.root = rootView;
        this.glZoomInTop = glZoomInTop;
        this.glZoomOutBottom = glZoomOutBottom;
        this.glZoomOutTop = glZoomOutTop;
        this.glZoomsLeft2 = glZoomsLeft2;
        this.glZoomsRight2 = glZoomsRight2;
        this.imageView20 = imageView20;
        this.zoomInButton = zoomInButton;
        this.zoomOutButton = zoomOutButton;
    }

    /**
     * Привязывает уже раздутое дерево view с кнопками масштабирования.
     *
     * @param rootView корневой view макета.
     * @return инициализированный экземпляр binding.
     * @throws NullPointerException если обязательный view отсутствует.
     */
    @NonNull
    public static ZoomControlsBinding bind(@NonNull View rootView) {
        // Каждый обязательный view ищется по id; при отсутствии выходим из блока с id недостающего view.
        int id;
        // Each step assigns id before its lookup, so a break leaves id holding the missing view's
        // id for the message after the block.
        missingId: {
            id = R.id.background;
            // The cast runs before the null check. A null passes the cast, while a view of another
            // class throws ClassCastException instead of the missing-view error.
            ConstraintLayout background = (ConstraintLayout) ViewFinder.findView(R.id.background, rootView);
            if (background == null) {
                break missingId;
            }

            id = R.id.glZoomInBottom;
            // glZoomInBottom is required but not passed to the constructor; the check only makes
            // bind fail when it is absent.
            Guideline glZoomInBottom = (Guideline) ViewFinder.findView(R.id.glZoomInBottom, rootView);
            if (glZoomInBottom == null) {
                break missingId;
            }

            id = R.id.glZoomInTop;
            Guideline glZoomInTop = (Guideline) ViewFinder.findView(R.id.glZoomInTop, rootView);
            if (glZoomInTop == null) {
                break missingId;
            }

            id = R.id.glZoomOutBottom;
            Guideline glZoomOutBottom = (Guideline) ViewFinder.findView(R.id.glZoomOutBottom, rootView);
            if (glZoomOutBottom == null) {
                break missingId;
            }

            id = R.id.glZoomOutTop;
            Guideline glZoomOutTop = (Guideline) ViewFinder.findView(R.id.glZoomOutTop, rootView);
            if (glZoomOutTop == null) {
                break missingId;
            }

            id = R.id.glZoomsLeft2;
            Guideline glZoomsLeft2 = (Guideline) ViewFinder.findView(R.id.glZoomsLeft2, rootView);
            if (glZoomsLeft2 == null) {
                break missingId;
            }

            id = R.id.glZoomsRight2;
            Guideline glZoomsRight2 = (Guideline) ViewFinder.findView(R.id.glZoomsRight2, rootView);
            if (glZoomsRight2 == null) {
                break missingId;
            }

            id = R.id.imageView20;
            ImageView imageView20 = (ImageView) ViewFinder.findView(R.id.imageView20, rootView);
            if (imageView20 == null) {
                break missingId;
            }

            id = R.id.imageView21;
            // Like glZoomInBottom, imageView21 must exist but is not stored.
            ImageView imageView21 = (ImageView) ViewFinder.findView(R.id.imageView21, rootView);
            if (imageView21 == null) {
                break missingId;
            }

            id = R.id.zoomInButton;
            ImageButton zoomInButton = (ImageButton) ViewFinder.findView(R.id.zoomInButton, rootView);
            if (zoomInButton == null) {
                break missingId;
            }

            id = R.id.zoomOutButton;
            ImageButton zoomOutButton = (ImageButton) ViewFinder.findView(R.id.zoomOutButton, rootView);
            if (zoomOutButton == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeed. Returning here skips the throw below,
            // which runs only after a break.
            return new ZoomControlsBinding((ConstraintLayout) rootView, glZoomInTop, glZoomOutBottom,
                    glZoomOutTop, glZoomsLeft2, glZoomsRight2, imageView20, zoomInButton, zoomOutButton);
        }
        // For example, if background and glZoomInBottom exist but glZoomInTop does not, id is
        // R.id.glZoomInTop, and the message ends with its resource name in package:type/entry
        // form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
