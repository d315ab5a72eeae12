/*
 * An image view whose drawable is tinted from the current LookAndFeelStyle: the accent color while
 * enabled, and a fixed inactive color while disabled. Its LookAndFeelDelegate is created in the
 * constructor and receives lifecycle create and destroy calls. Style changes come back through
 * onStyleChanged.
 */
package com.cyvanor.core.widgets.images;

import android.content.Context;
import android.util.AttributeSet;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cyvanor.core.widgets.delegates.LookAndFeelDelegate;

import androidx.core.content.ContextCompat;

import app.cyvanor.LookAndFeelStyle;

import com.cyvanor.launcher.R;

public final class CyvanorTintedImageView extends AppCompatImageView implements DefaultLifecycleObserver, LookAndFeelDelegate.StyleListener {
    private LookAndFeelDelegate lookAndFeelDelegate;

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
        // The second state set uses a negated attribute, which means "state absent", so a disabled
        // view picks inactive_tint. The sets are checked in order and the first match wins.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}}, new int[]{Color.parseColor(style.getAccentColor()), ContextCompat.getColor(getContext(), R.color.inactive_tint)});
        Drawable drawable = getDrawable();

        // With no drawable the style is dropped. A drawable set afterwards keeps its own colors
        // until the next style change.
        if (drawable != null) {
            drawable.setTintList(colorStateList);
        }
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

    public CyvanorTintedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lookAndFeelDelegate = new LookAndFeelDelegate(getContext(), this);
    }

    /**
     * Chains with null attributes, so the delegate is created on both construction paths.
     */
    protected CyvanorTintedImageView(Context context) {
        this(context, null);
    }
}
