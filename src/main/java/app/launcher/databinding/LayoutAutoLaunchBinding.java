/*
 * Wraps the auto-launch layout, whose root is exposed as a ConstraintLayout and which has no bound
 * children, so binding only checks the root and casts it.
 */
package app.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvanor.launcher.R;

public final class LayoutAutoLaunchBinding {
    private final ConstraintLayout rootView;

    private LayoutAutoLaunchBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static LayoutAutoLaunchBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_auto_launch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutAutoLaunchBinding bind(View rootView) {
        // With no child lookup to fail first, null is rejected explicitly; a root that is not a
        // ConstraintLayout instead throws ClassCastException at the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new LayoutAutoLaunchBinding((ConstraintLayout) rootView);
    }
}
