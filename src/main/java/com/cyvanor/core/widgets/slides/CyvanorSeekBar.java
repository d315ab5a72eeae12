/*
 * A seek bar colored from the current LookAndFeelStyle. Its LookAndFeelDelegate is built in the
 * constructor and follows lifecycle create and destroy. New styles are reported through
 * onStyleChanged.
 */
package com.cyvanor.core.widgets.slides;

import android.content.Context;
import android.util.AttributeSet;
import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cyvanor.core.widgets.delegates.LookAndFeelDelegate;

import app.cyvanor.LookAndFeelStyle;

public final class CyvanorSeekBar extends AppCompatSeekBar implements DefaultLifecycleObserver, LookAndFeelDelegate.StyleListener {
    private LookAndFeelDelegate lookAndFeelDelegate;

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        // Forwarded so the delegate follows the owner's lifecycle. The remaining callbacks only
        // run the interface defaults.
        this.lookAndFeelDelegate.onCreate(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        this.lookAndFeelDelegate.onDestroy(owner);
    }

    @Override
    public void onStyleChanged(LookAndFeelStyle style) {
        // The thumb gets the accent at full strength. The progress gets the same color with its
        // alpha replaced by 100 of 255, about 39 percent. Example: accent #FF0000 gives an opaque
        // red thumb and a progress of 0x64FF0000. An unparseable accent string makes parseColor
        // throw, and neither tint is applied.
        ColorStateList valueOf = ColorStateList.valueOf(Color.parseColor(style.getAccentColor()));
        ColorStateList withAlpha = valueOf.withAlpha(100);
        setThumbTintList(valueOf);
        setProgressTintList(withAlpha);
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

    public CyvanorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        lookAndFeelDelegate = new LookAndFeelDelegate(getContext(), this);
    }

    protected CyvanorSeekBar(Context context) {
        this(context, null);
    }
}
