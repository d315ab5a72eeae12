/*
 * Gives typed access to the views of the locked launcher layout, built by inflating it or by
 * binding a view already inflated from it. inflate creates the root without attaching it, adds it
 * to parent when asked, and passes it to bind. bind finds ten required children by id in a fixed
 * order and throws on the first one absent. Only when all are present does it cast the root and
 * call the private constructor, so every public field is non-null once a binding exists.
 */
package app.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.cyvanor.core.widgets.containers.CyvanorRootContainer;
import com.cyvanor.core.widgets.headers.IconHeader;
import com.cyvanor.core.widgets.statusbar.CyvanorStatusBar;
import com.cyvanor.launcher.R;

public final class LauncherLockedBinding {
    private final CyvanorRootContainer root;

    /**
     * Unlike LauncherBinding, the view with id applicationList is a ConstraintLayout here, so the
     * same id is bound to a different type in each layout.
     */
    public final ConstraintLayout applicationList;

    public final IconHeader header;

    public final TextView date;

    public final TextView details;

    public final ImageView image;

    public final TextView message;

    public final TextView reason;

    public final TextView title;

    public final LinearLayoutCompat lockCard;

    public final CyvanorStatusBar statusBar;

    private LauncherLockedBinding(CyvanorRootContainer root, ConstraintLayout applicationList,
                                  IconHeader header, TextView date, TextView details,
                                  ImageView image, TextView message, TextView reason,
                                  TextView title, LinearLayoutCompat lockCard,
                                  CyvanorStatusBar statusBar) {
        this.root = root;
        this.applicationList = applicationList;
        this.header = header;
        this.date = date;
        this.details = details;
        this.image = image;
        this.message = message;
        this.reason = reason;
        this.title = title;
        this.lockCard = lockCard;
        this.statusBar = statusBar;
    }

    public CyvanorRootContainer getRoot() {
        return root;
    }

    public static LauncherLockedBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // attachToParent is passed as false so the inflater returns the layout root rather than
        // parent; it is added by hand below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.launcher_locked, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LauncherLockedBinding bind(View rootView) {
        // A missing child leaves the block with its id kept for the error below.
        int id;
        missingId: {
            // applicationList is checked first, so it is the one reported when it and later
            // children are all missing.
            id = R.id.applicationList;
            ConstraintLayout applicationList = ViewBindings.findChildViewById(rootView, id);
            if (applicationList == null) {
                break missingId;
            }

            id = R.id.header;
            IconHeader header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            // The lock card's texts and image use ids prefixed with launcher_locked_, while the
            // fields drop that prefix.
            id = R.id.launcher_locked_date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.launcher_locked_details;
            TextView details = ViewBindings.findChildViewById(rootView, id);
            if (details == null) {
                break missingId;
            }

            id = R.id.launcher_locked_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.launcher_locked_message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.launcher_locked_reason;
            TextView reason = ViewBindings.findChildViewById(rootView, id);
            if (reason == null) {
                break missingId;
            }

            id = R.id.launcher_locked_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.lockCard;
            // LinearLayoutCompat is the required type; a view of another type at this id makes the
            // implicit cast of the generic result throw ClassCastException rather than the
            // missing-id error.
            LinearLayoutCompat lockCard = ViewBindings.findChildViewById(rootView, id);
            if (lockCard == null) {
                break missingId;
            }

            id = R.id.statusBar;
            CyvanorStatusBar statusBar = ViewBindings.findChildViewById(rootView, id);
            if (statusBar == null) {
                break missingId;
            }

            // The root is not looked up, since child lookups never match it. It must be a
            // CyvanorRootContainer or this cast throws ClassCastException after all children were
            // found.
            return new LauncherLockedBinding((CyvanorRootContainer) rootView, applicationList,
                    header, date, details, image, message, reason, title, lockCard, statusBar);
        }
        // For example, if only launcher_locked_reason is absent, every check before it passes and
        // this yields a name ending in "id/launcher_locked_reason".
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so callers need no throws clause and a layout
        // mismatch surfaces as a crash at bind time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
