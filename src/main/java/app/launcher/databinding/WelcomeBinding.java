/*
 * Gives typed access to the views of the welcome layout, built either by inflating it or by
 * binding a view already inflated from it. inflate creates the root unattached, adds it to parent
 * on request, and always finishes in bind. bind looks up ten children by id in a fixed order, from
 * hidden_view to wifiTitle, and throws on the first one missing, so a returned binding has every
 * field set.
 */
package app.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.cyvanor.core.widgets.containers.CyvanorRootContainer;
import com.cyvanor.launcher.R;
import com.google.android.material.card.MaterialCardView;

public final class WelcomeBinding {
    private final CyvanorRootContainer root;

    /**
     * Typed as plain View, so any view class at this id is accepted.
     */
    public final View hiddenView;

    public final ImageView imageView;

    public final MaterialCardView networkContainer;

    public final ImageView networkIcon;

    public final TextView networkTitle;

    public final TextView noAppsText;

    /**
     * Typed as AppCompatTextView rather than TextView, so the layout must hold that class or a
     * subclass at this id.
     */
    public final AppCompatTextView welcome;

    public final MaterialCardView wifiContainer;

    public final ImageView wifiIcon;

    public final TextView wifiTitle;

    private WelcomeBinding(CyvanorRootContainer root, View hiddenView, ImageView imageView,
                           MaterialCardView networkContainer, ImageView networkIcon,
                           TextView networkTitle, TextView noAppsText, AppCompatTextView welcome,
                           MaterialCardView wifiContainer, ImageView wifiIcon, TextView wifiTitle) {
        this.root = root;
        this.hiddenView = hiddenView;
        this.imageView = imageView;
        this.networkContainer = networkContainer;
        this.networkIcon = networkIcon;
        this.networkTitle = networkTitle;
        this.noAppsText = noAppsText;
        this.welcome = welcome;
        this.wifiContainer = wifiContainer;
        this.wifiIcon = wifiIcon;
        this.wifiTitle = wifiTitle;
    }

    public CyvanorRootContainer getRoot() {
        return root;
    }

    public static WelcomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        // Inflated with attachToParent false so the returned view is the welcome root, not parent;
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WelcomeBinding bind(View rootView) {
        // A missing child leaves the block with its id kept for the error below.
        int id;
        missingId: {
            id = R.id.hidden_view;
            // Each lookup searches only rootView's descendants, so the root's own id never
            // satisfies a check.
            View hiddenView = ViewBindings.findChildViewById(rootView, id);
            if (hiddenView == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.networkContainer;
            // networkContainer and wifiContainer are each followed by their icon and title, so
            // within each group a missing container is reported before its contents.
            MaterialCardView networkContainer = ViewBindings.findChildViewById(rootView, id);
            if (networkContainer == null) {
                break missingId;
            }

            id = R.id.networkIcon;
            ImageView networkIcon = ViewBindings.findChildViewById(rootView, id);
            if (networkIcon == null) {
                break missingId;
            }

            id = R.id.networkTitle;
            TextView networkTitle = ViewBindings.findChildViewById(rootView, id);
            if (networkTitle == null) {
                break missingId;
            }

            id = R.id.no_apps_text;
            TextView noAppsText = ViewBindings.findChildViewById(rootView, id);
            if (noAppsText == null) {
                break missingId;
            }

            id = R.id.welcome;
            // A view at this id that is not an AppCompatTextView fails with ClassCastException on
            // this assignment, not with the missing-id error below.
            AppCompatTextView welcome = ViewBindings.findChildViewById(rootView, id);
            if (welcome == null) {
                break missingId;
            }

            id = R.id.wifiContainer;
            MaterialCardView wifiContainer = ViewBindings.findChildViewById(rootView, id);
            if (wifiContainer == null) {
                break missingId;
            }

            id = R.id.wifiIcon;
            ImageView wifiIcon = ViewBindings.findChildViewById(rootView, id);
            if (wifiIcon == null) {
                break missingId;
            }

            id = R.id.wifiTitle;
            TextView wifiTitle = ViewBindings.findChildViewById(rootView, id);
            if (wifiTitle == null) {
                break missingId;
            }

            // The root must be a CyvanorRootContainer. It is cast only after every child was found.
            return new WelcomeBinding((CyvanorRootContainer) rootView, hiddenView, imageView,
                    networkContainer, networkIcon, networkTitle, noAppsText, welcome, wifiContainer,
                    wifiIcon, wifiTitle);
        }
        // For example, if hidden_view is present but imageView is absent, id still holds
        // R.id.imageView here and the name ends in "id/imageView".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
