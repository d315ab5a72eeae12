package com.cyvanor.core.widgets.images;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.n_2;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.d_2;

import com.cyvanor.core.widgets.delegates.LookAndFeelDelegate;

import compat.ColorResolver;

import app.cyvanor.CyvanorStyle;

import resources.Colors;

public final class CyvanorTintedImageView extends n_2 implements DefaultLifecycleObserver, LookAndFeelDelegate.StyleListener {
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
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}}, new int[]{Color.parseColor(style.getAccentColor()), ColorResolver.getColor(getContext(), Colors.inactiveTint)});
        Drawable drawable = getDrawable();

        if (drawable != null) {
            drawable.setTintList(colorStateList);
        }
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

    protected CyvanorTintedImageView() {
        super(null);
    }
}
