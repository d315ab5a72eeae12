package com.cyvanor.core.widgets.switches;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.d_2;

import com.cyvanor.core.widgets.delegates.LookAndFeelDelegate;

import compat.ColorResolver;

import app.cyvanor.CyvanorStyle;

import material.SwitchView;

import resources.Colors;

public final class CyvanorSwitch extends SwitchView implements DefaultLifecycleObserver, LookAndFeelDelegate.StyleListener {
    private LookAndFeelDelegate lookAndFeelDelegate;

    @Override
    public void a(LifecycleOwner owner) {
        d_2.d(this, owner);
    }

    @Override
    public void b(LifecycleOwner owner) {
        d_2.b(this, owner);
        this.lookAndFeelDelegate.b(owner);
    }

    @Override
    public void d(LifecycleOwner owner) {
        d_2.a(this, owner);
        this.lookAndFeelDelegate.d(owner);
    }

    @Override
    public void onStyleChanged(CyvanorStyle style) {
        int parseColor = Color.parseColor(style.getAccentColor());
        int color = ColorResolver.getColor(getContext(), Colors.inactiveTint);
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}}, new int[]{parseColor, color});
        ColorStateList withAlpha = colorStateList.withAlpha(100);
        setThumbTintList(colorStateList);
        setTrackTintList(withAlpha);
    }

    @Override
    public void g(LifecycleOwner owner) {
        d_2.c(this, owner);
    }

    @Override
    public void h(LifecycleOwner owner) {
        d_2.e(this, owner);
    }

    @Override
    public void l(LifecycleOwner owner) {
        d_2.f(this, owner);
    }


}
