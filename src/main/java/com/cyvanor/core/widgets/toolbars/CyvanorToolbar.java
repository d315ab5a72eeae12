package com.cyvanor.core.widgets.toolbars;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cyvanor.core.widgets.delegates.LookAndFeelDelegate;

import graphics.NavigationArrowDrawable;

import app.cyvanor.CyvanorStyle;
import app.cyvanor.LookAndFeelRepository;

public final class CyvanorToolbar extends Toolbar implements DefaultLifecycleObserver, LookAndFeelDelegate.StyleListener {
    private LookAndFeelDelegate lookAndFeelDelegate;
    private CyvanorStyle style;

    @Override
    public void a(LifecycleOwner owner) {
        androidx.lifecycle.d_2.d(this, owner);
    }

    @Override
    public void b(LifecycleOwner owner) {
        androidx.lifecycle.d_2.b(this, owner);
        this.lookAndFeelDelegate.b(owner);
    }

    @Override
    public void d(LifecycleOwner owner) {
        androidx.lifecycle.d_2.a(this, owner);
        this.lookAndFeelDelegate.d(owner);
    }

    @Override
    public void onStyleChanged(CyvanorStyle style) {
        this.style = style;
        setBackgroundColor(Color.parseColor(style.getHeaderColor()));
        setTitleTextColor(Color.parseColor(style.getHeaderTextColor()));
    }

    @Override
    public void g(LifecycleOwner owner) {
        androidx.lifecycle.d_2.c(this, owner);
    }

    @Override
    public void h(LifecycleOwner owner) {
        androidx.lifecycle.d_2.e(this, owner);
    }

    @Override
    public void l(LifecycleOwner owner) {
        androidx.lifecycle.d_2.f(this, owner);
    }

    @Override
    public void setNavigationIcon(Drawable drawable) {
        String accentColor;
        NavigationArrowDrawable arrowDrawable = drawable instanceof NavigationArrowDrawable ? (NavigationArrowDrawable) drawable : null;

        if (arrowDrawable != null) {
            CyvanorStyle currentStyle = style;
            // Fall back to the default style's accent color when no style has been applied yet
            if (currentStyle == null || (accentColor = currentStyle.getAccentColor()) == null) {
                LookAndFeelRepository.DefaultStyleFactory factory = LookAndFeelRepository.Companion;
                Context context = getContext();
                accentColor = factory.defaultStyle(context).getAccentColor();
            }
            arrowDrawable.setColor(Color.parseColor(accentColor));
        }
        super.setNavigationIcon(drawable);
    }

    protected CyvanorToolbar() {
        super(null, null);
    }
}
