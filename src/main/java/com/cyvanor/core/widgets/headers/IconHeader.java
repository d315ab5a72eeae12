/*
 * A themed header view: a ConstraintLayout that inflates a bound layout holding an icon, a title
 * and a background, and restyles them whenever its LookAndFeelDelegate reports a new
 * LookAndFeelStyle through onStyleChanged. Lifecycle creation and destruction are forwarded to the
 * delegate, so the view only takes part when it is registered as an observer of a lifecycle. Each
 * style sets the text and background colors, then loads the logo through Picasso. Picasso's cached
 * copy of the logo is cleared whenever the logo checksum differs from the last one seen.
 */
package com.cyvanor.core.widgets.headers;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cyvanor.core.widgets.delegates.LookAndFeelDelegate;
import com.squareup.picasso.Picasso;

import databinding.IconHeaderBinding;

import app.image.LoadListener;

import app.log.AppLog;

import app.cyvanor.LookAndFeelStyle;

import com.cyvanor.launcher.R;

public final class IconHeader extends ConstraintLayout implements DefaultLifecycleObserver, LookAndFeelDelegate.StyleListener {
    /**
     * Checksum of the last logo loaded. Starting at -1 makes the first load invalidate the cache
     * unless the style also reports -1.
     */
    private int logoCrc8 = -1;
    private final IconHeaderBinding binding;
    private LookAndFeelDelegate lookAndFeelDelegate;

    public IconHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        lookAndFeelDelegate = new LookAndFeelDelegate(getContext(), this, true);
        binding = IconHeaderBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    /**
     * Only logs the outcome of a logo load. On failure the view still shows the error drawable
     * that loadIcon sets.
     */
    static final class ImageLoadCallback implements LoadListener {

        @Override
        public void onError(Exception e) {
            AppLog.error(e);
        }

        @Override
        public void onSuccess() {
            AppLog.debug("Load image success");
        }
    }

    private void loadIcon(Uri logoUri, int logoCrc) {

        // Example: the stored value is -1 and the style reports 42, so Picasso drops its cached
        // image for logoUri and 42 is stored. A later style that also reports 42 skips this and
        // may be served the cached bitmap.
        if (logoCrc != logoCrc8) {
            // logo has changed : invalidate cache
            Picasso.get().invalidate(logoUri);
        }

        logoCrc8 = logoCrc;

        // The size comes from a dimension resource in pixels, so it follows screen density.
        int iconSize = getResources().getDimensionPixelSize(R.dimen.header_icon_size);

        // The same default logo covers both loading and failure, and the image is scaled to fit a
        // square of iconSize pixels without cropping.
        Picasso.get().load(logoUri)
                .resize(iconSize, iconSize)
                .centerInside()
                .placeholder(R.drawable.default_logo)
                .error(R.drawable.default_logo)
                .into(binding.headerIcon, new ImageLoadCallback());
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        // Creation and destruction are forwarded so the delegate follows the owner's lifecycle.
        // The other callbacks only run the interface defaults.
        this.lookAndFeelDelegate.onCreate(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        this.lookAndFeelDelegate.onDestroy(owner);
    }

    @Override
    public void onStyleChanged(LookAndFeelStyle style) {
        // Color.parseColor throws IllegalArgumentException for an unparseable color string, which
        // would also skip the background and the logo load.
        setTextColor(Color.parseColor(style.getHeaderTextColor()));
        setHeaderBackgroundColor(Color.parseColor(style.getHeaderColor()));
        loadIcon(style.getLogoUri(), style.getLogoCrc8());
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    public final void setHeaderBackgroundColor(int color) {
        binding.headerLayout.setBackgroundColor(color);
    }

    public final void setTextColor(int color) {
        binding.headerTitle.setTextColor(color);
    }

    public final void setTitle(String str) {
        binding.headerTitle.setText(str);
    }
}
