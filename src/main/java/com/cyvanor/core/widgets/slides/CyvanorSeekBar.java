package com.cyvanor.core.widgets.slides;

import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.appcompat.widget.t_2;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.d_2;

import com.cyvanor.core.widgets.delegates.LookAndFeelDelegate;

import app.cyvanor.CyvanorStyle;

public final class CyvanorSeekBar extends t_2 implements DefaultLifecycleObserver, LookAndFeelDelegate.StyleListener {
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
        ColorStateList valueOf = ColorStateList.valueOf(Color.parseColor(style.getAccentColor()));
        ColorStateList withAlpha = valueOf.withAlpha(100);
        setThumbTintList(valueOf);
        setProgressTintList(withAlpha);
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

    protected CyvanorSeekBar() {
        super(null, null);
    }
}
