/*
 * A Material switch colored from the current LookAndFeelStyle: the accent when checked and
 * inactive_tint when unchecked, for thumb and track alike. Its LookAndFeelDelegate is created in
 * the constructor and follows lifecycle create and destroy. New styles are handed to
 * onStyleChanged.
 */
package com.cyvanor.core.widgets.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.graphics.Color;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cyvanor.core.widgets.delegates.LookAndFeelDelegate;

import androidx.core.content.ContextCompat;

import app.cyvanor.LookAndFeelStyle;

import com.google.android.material.switchmaterial.SwitchMaterial;

import com.cyvanor.launcher.R;

public final class CyvanorSwitch extends SwitchMaterial implements DefaultLifecycleObserver, LookAndFeelDelegate.StyleListener {
    private LookAndFeelDelegate lookAndFeelDelegate;

    public CyvanorSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        lookAndFeelDelegate = new LookAndFeelDelegate(getContext(), this);
    }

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
        // An unparseable accent string throws here, and neither tint is changed.
        int parseColor = Color.parseColor(style.getAccentColor());
        int color = ContextCompat.getColor(getContext(), R.color.inactive_tint);
        // Entries are matched in order. The negated state_checked entry applies when the switch is
        // unchecked.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}}, new int[]{parseColor, color});
        // The track reuses both colors with alpha replaced by 100 of 255, so it looks lighter than
        // the thumb in either state.
        ColorStateList withAlpha = colorStateList.withAlpha(100);
        setThumbTintList(colorStateList);
        setTrackTintList(withAlpha);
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


}
