/*
 * Binds the views of the panel, a CardView that holds an anchor image, an application list and a
 * peek area. It has no inflate method: here it is built by LauncherBinding.bind from the panel
 * view found there. It follows the same pattern of finding children in order and throwing on the
 * first one missing.
 */
package app.launcher.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.cyvanor.launcher.R;

public final class PanelBinding {
    private final CardView root;

    /**
     * Refers to the same CardView as root; both are set from the one rootView.
     */
    public final CardView panel;

    public final ImageView anchor;

    public final RecyclerView applicationList;

    public final FrameLayout peek;

    private PanelBinding(CardView root, CardView panel, ImageView anchor,
                         RecyclerView applicationList, FrameLayout peek) {
        this.root = root;
        this.panel = panel;
        this.anchor = anchor;
        this.applicationList = applicationList;
        this.peek = peek;
    }

    public static PanelBinding bind(View rootView) {
        // A missing child leaves the block with its id kept for the error below.
        int id;
        missingId: {
            // The root is cast before any lookup, so a view that is not a CardView throws
            // ClassCastException even when every child exists.
            CardView panel = (CardView) rootView;

            id = R.id.panelAnchor;
            ImageView anchor = ViewBindings.findChildViewById(rootView, id);
            if (anchor == null) {
                break missingId;
            }

            id = R.id.panelApplicationList;
            RecyclerView applicationList = ViewBindings.findChildViewById(rootView, id);
            if (applicationList == null) {
                break missingId;
            }

            id = R.id.panelPeek;
            FrameLayout peek = ViewBindings.findChildViewById(rootView, id);
            if (peek == null) {
                break missingId;
            }

            return new PanelBinding((CardView) rootView, panel, anchor, applicationList, peek);
        }
        // The id names a panel child, for example one ending in "id/panelPeek", and when called
        // from LauncherBinding.bind the exception passes through it unchanged.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
