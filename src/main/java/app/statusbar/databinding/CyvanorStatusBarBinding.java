/*
 * Inflates the status bar layout and finds its battery, Bluetooth, clock, location and network
 * views by ID, keeping them in public final fields for the code that updates the bar. inflate
 * creates the view without attaching it, adds it to the parent itself when asked, and then hands
 * the root to bind. bind throws a NullPointerException naming the first ID it cannot find. A
 * layout change that drops or renames one of these views therefore fails at bind time rather than
 * later.
 */
package app.statusbar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.cyvanor.launcher.R;

/**
 * Holds typed references to the views of the status bar layout.
 */
public final class CyvanorStatusBarBinding {
    private final LinearLayout root;

    public final TextView statusBarBattery;

    public final ImageView statusBarBatteryIcon;

    public final LinearLayout statusBarBackground;

    public final ImageView statusBarBluetooth;

    public final TextView statusBarClock;

    public final ImageView statusBarLocation;

    public final ImageView statusBarNetwork;

    private CyvanorStatusBarBinding(LinearLayout root, TextView statusBarBattery,
                                    ImageView statusBarBatteryIcon, LinearLayout statusBarBackground,
                                    ImageView statusBarBluetooth, TextView statusBarClock,
                                    ImageView statusBarLocation, ImageView statusBarNetwork) {
        this.root = root;
        this.statusBarBattery = statusBarBattery;
        this.statusBarBatteryIcon = statusBarBatteryIcon;
        this.statusBarBackground = statusBarBackground;
        this.statusBarBluetooth = statusBarBluetooth;
        this.statusBarClock = statusBarClock;
        this.statusBarLocation = statusBarLocation;
        this.statusBarNetwork = statusBarNetwork;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static CyvanorStatusBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than the
        // parent, which bind then casts to LinearLayout; when attachToParent is true, parent must
        // not be null.
        View root = inflater.inflate(R.layout.cyvanor_status_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CyvanorStatusBarBinding bind(View rootView) {
        int id;
        // Each lookup stores its ID in id before searching, so breaking out of this labelled block
        // leaves id set to the view that was missing, and the message below names that view.
        missingId: {
            id = R.id.statusBarBattery;
            TextView statusBarBattery = ViewBindings.findChildViewById(rootView, id);
            if (statusBarBattery == null) {
                break missingId;
            }

            id = R.id.statusBarBatteryIcon;
            ImageView statusBarBatteryIcon = ViewBindings.findChildViewById(rootView, id);
            if (statusBarBatteryIcon == null) {
                break missingId;
            }

            // The background is the root itself, which child lookups skip.
            LinearLayout statusBarBackground = (LinearLayout) rootView;

            id = R.id.statusBarBluetooth;
            ImageView statusBarBluetooth = ViewBindings.findChildViewById(rootView, id);
            if (statusBarBluetooth == null) {
                break missingId;
            }

            id = R.id.statusBarClock;
            TextView statusBarClock = ViewBindings.findChildViewById(rootView, id);
            if (statusBarClock == null) {
                break missingId;
            }

            id = R.id.statusBarLocation;
            ImageView statusBarLocation = ViewBindings.findChildViewById(rootView, id);
            if (statusBarLocation == null) {
                break missingId;
            }

            id = R.id.statusBarNetwork;
            ImageView statusBarNetwork = ViewBindings.findChildViewById(rootView, id);
            if (statusBarNetwork == null) {
                break missingId;
            }

            // rootView is cast to LinearLayout here and for the background, so a root of another
            // type throws ClassCastException rather than the missing-ID error.
            return new CyvanorStatusBarBinding((LinearLayout) rootView, statusBarBattery,
                    statusBarBatteryIcon, statusBarBackground, statusBarBluetooth, statusBarClock,
                    statusBarLocation, statusBarNetwork);
        }
        // getResourceName turns the numeric ID into its resource name, such as one ending in
        // id/statusBarClock, which makes the error readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
