package com.cyvanor.core.widgets.headers;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.d_2;

import com.cyvanor.core.widgets.delegates.LookAndFeelDelegate;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import databinding.IconHeaderBinding;

import app.image.LoadListener;

import logging.AppLog;

import app.cyvanor.CyvanorStyle;

import resources.Dimens;
import resources.Drawables;

public final class IconHeader extends ConstraintLayout implements DefaultLifecycleObserver, LookAndFeelDelegate.StyleListener {
    private int iconResId = -1;
    private final IconHeaderBinding binding;
    private LookAndFeelDelegate lookAndFeelDelegate;

    public IconHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        Context context_ = getContext();
        lookAndFeelDelegate = new LookAndFeelDelegate(context_, this, true);
        IconHeaderBinding inflate = IconHeaderBinding.inflate(LayoutInflater.from(getContext()), this, true);

        binding = inflate;
    }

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

        if (logoCrc != iconResId) {
            // logo has changed : invalidate cache
            Picasso.g().i(logoUri);
        }

        iconResId = logoCrc;

        int iconSize = getResources().getDimensionPixelSize(Dimens.headerIconSize);

        RequestCreator load = Picasso.g().j(logoUri);

        load
                .h(iconSize, iconSize)
                .a()
                .g(Drawables.defaultLogo)
                .d(Drawables.defaultLogo)
                .f(binding.headerIcon, new ImageLoadCallback());
    }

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
        setTextColor(Color.parseColor(style.getHeaderTextColor()));
        setHeaderBackgroundColor(Color.parseColor(style.getHeaderColor()));
        loadIcon(style.getLogoUri(), style.getLogoCrc8());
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
