/*
 * A toolbar colored from the current LookAndFeelStyle: the header color for the background, the
 * header text color for the title, and the accent for a DrawerArrowDrawable navigation icon. The
 * last style is kept in a field because the arrow is colored only when setNavigationIcon runs.
 * That call can happen before any style arrives, and then the repository's default style supplies
 * the accent.
 */
package com.cyvanor.core.widgets.toolbars;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cyvanor.core.widgets.delegates.LookAndFeelDelegate;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import app.cyvanor.LookAndFeelStyle;
import app.cyvanor.LookAndFeelRepository;

public final class CyvanorToolbar extends Toolbar implements DefaultLifecycleObserver, LookAndFeelDelegate.StyleListener {
    private LookAndFeelDelegate lookAndFeelDelegate;
    /**
     * Null until the first onStyleChanged call.
     */
    private LookAndFeelStyle style;

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        // Forwarded so the delegate follows the owner's lifecycle. The other callbacks only run
        // the interface defaults.
        this.lookAndFeelDelegate.onCreate(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        this.lookAndFeelDelegate.onDestroy(owner);
    }

    @Override
    public void onStyleChanged(LookAndFeelStyle style) {
        // Storing the style does not recolor an icon that is already shown. A new accent reaches
        // the arrow only on the next setNavigationIcon call.
        this.style = style;
        setBackgroundColor(Color.parseColor(style.getHeaderColor()));
        setTitleTextColor(Color.parseColor(style.getHeaderTextColor()));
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

    @Override
    public void setNavigationIcon(Drawable drawable) {
        String accentColor;
        // Any other drawable type, and null, passes through uncolored.
        DrawerArrowDrawable arrowDrawable = drawable instanceof DrawerArrowDrawable ? (DrawerArrowDrawable) drawable : null;

        if (arrowDrawable != null) {
            LookAndFeelStyle currentStyle = style;
            // Fall back to the default style's accent color when no style has been applied yet
            if (currentStyle == null || (accentColor = currentStyle.getAccentColor()) == null) {
                LookAndFeelRepository.DefaultStyleFactory factory = LookAndFeelRepository.Companion;
                Context context = getContext();
                accentColor = factory.defaultStyle(context).getAccentColor();
            }
            // The arrow is recolored before it is handed to the base class.
            arrowDrawable.setColor(Color.parseColor(accentColor));
        }
        super.setNavigationIcon(drawable);
    }

    public CyvanorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        lookAndFeelDelegate = new LookAndFeelDelegate(getContext(), this);
    }

    protected CyvanorToolbar(Context context) {
        this(context, null);
    }
}
