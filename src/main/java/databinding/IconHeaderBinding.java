/*
 * Wraps an inflated icon header view in an object with typed fields for its icon, title and root
 * layout. inflate creates the view and hands it to bind. bind looks up each required child by id
 * and throws with the resource name of the first one it cannot find, so a layout that lacks a view
 * fails at binding rather than later at use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.cyvanor.launcher.R;

/**
 * Holds typed references to the views of the icon header layout.
 */
public final class IconHeaderBinding {
    private final ConstraintLayout root;

    public final ImageView headerIcon;

    public final ConstraintLayout headerLayout;

    public final TextView headerTitle;

    private IconHeaderBinding(ConstraintLayout root, ImageView headerIcon, ConstraintLayout headerLayout,
                              TextView headerTitle) {
        this.root = root;
        this.headerIcon = headerIcon;
        this.headerLayout = headerLayout;
        this.headerTitle = headerTitle;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static IconHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // Inflating with attach false returns the layout's own root rather than the parent, which
        // bind needs. Attaching afterwards keeps that, and a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.icon_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IconHeaderBinding bind(View rootView) {
        int id;
        // A failed lookup breaks out of this block with id still holding that view's id, so the
        // code after the block can name the missing view.
        missingId: {
            id = R.id.headerIcon;
            ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
            if (headerIcon == null) {
                break missingId;
            }

            // The layout is the root itself, which child lookups skip.
            ConstraintLayout headerLayout = (ConstraintLayout) rootView;

            id = R.id.headerTitle;
            TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
            if (headerTitle == null) {
                break missingId;
            }

            return new IconHeaderBinding((ConstraintLayout) rootView, headerIcon, headerLayout, headerTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
