/*
 * Gives typed access to the views of the launcher layout, either by inflating that layout or by
 * binding a view already inflated from it. inflate produces the root and always hands it to bind.
 * bind finds each required child by id in a fixed order, delegates the nested panel to
 * PanelBinding, and then builds the binding through the private constructor. Every field is final
 * and set once there, so a binding never changes after bind returns, and a missing view ends in an
 * exception rather than a partly filled binding.
 */
package app.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.cyvanor.core.widgets.containers.CyvanorRootContainer;
import com.cyvanor.core.widgets.headers.IconHeader;
import com.cyvanor.core.widgets.statusbar.CyvanorStatusBar;
import com.cyvanor.launcher.R;

public final class LauncherBinding {
    private final CyvanorRootContainer root;

    public final RecyclerView applicationList;

    public final CoordinatorLayout coordinator;

    public final Guideline guideBottom;

    public final IconHeader header;

    public final ConstraintLayout mainContainer;

    /**
     * Holds the nested panel's own binding, not a view; the panel's views are reached through its
     * fields.
     */
    public final PanelBinding panel;

    public final CyvanorStatusBar statusBar;

    private LauncherBinding(CyvanorRootContainer root, RecyclerView applicationList,
                            CoordinatorLayout coordinator, Guideline guideBottom, IconHeader header,
                            ConstraintLayout mainContainer, PanelBinding panel,
                            CyvanorStatusBar statusBar) {
        this.root = root;
        this.applicationList = applicationList;
        this.coordinator = coordinator;
        this.guideBottom = guideBottom;
        this.header = header;
        this.mainContainer = mainContainer;
        this.panel = panel;
        this.statusBar = statusBar;
    }

    public CyvanorRootContainer getRoot() {
        return root;
    }

    public static LauncherBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                          boolean attachToParent) {
        // Inflating with attachToParent false makes the inflater return the layout's own root
        // instead of parent, which is the view bind needs; attaching is then done by hand.
        View root = inflater.inflate(R.layout.launcher, parent, false);
        if (attachToParent) {
            // parent may be null only when attachToParent is false, since addView is called on it
            // here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static LauncherBinding bind(View rootView) {
        // A missing child leaves the block with its id kept for the error below.
        int id;
        missingId: {
            // Checks run in this order, so when several children are missing, the first one in
            // this sequence is the one reported.
            id = R.id.applicationList;
            RecyclerView applicationList = ViewBindings.findChildViewById(rootView, id);
            if (applicationList == null) {
                break missingId;
            }

            id = R.id.coordinator;
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
            if (coordinator == null) {
                break missingId;
            }

            id = R.id.guideBottom;
            Guideline guideBottom = ViewBindings.findChildViewById(rootView, id);
            if (guideBottom == null) {
                break missingId;
            }

            id = R.id.header;
            IconHeader header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.main_container;
            ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainContainer == null) {
                break missingId;
            }

            id = R.id.panel;
            // Looked up as a plain View because PanelBinding.bind casts it to CardView and finds
            // the panel's own children.
            View panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }
            // A missing view inside the panel throws from PanelBinding.bind here with that child's
            // id, before the status bar is checked.
            PanelBinding binding_panel = PanelBinding.bind(panel);

            id = R.id.statusBar;
            CyvanorStatusBar statusBar = ViewBindings.findChildViewById(rootView, id);
            if (statusBar == null) {
                break missingId;
            }

            // The root is cast rather than looked up, because child lookups skip it. It must be a
            // CyvanorRootContainer or this throws ClassCastException.
            return new LauncherBinding((CyvanorRootContainer) rootView, applicationList, coordinator,
                    guideBottom, header, mainContainer, binding_panel, statusBar);
        }
        // getResourceName gives "package:type/entry", for example
        // "com.cyvanor.launcher:id/coordinator" when coordinator is the first missing child.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a binding with an empty
        // field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
