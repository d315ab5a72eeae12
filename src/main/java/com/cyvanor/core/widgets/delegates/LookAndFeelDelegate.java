package com.cyvanor.core.widgets.delegates;

import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.cyvanor.LookAndFeelRepository;
import app.cyvanor.LookAndFeelStyle;
import app.log.AppLog;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Joins the look-and-feel style to a lifecycle: on create it loads the style and hands the cached
 * and then the loaded style to the listener; on destroy it releases the loads and the service.
 */
public final class LookAndFeelDelegate implements DefaultLifecycleObserver, LookAndFeelRepository.StyleCallback {

    public interface StyleListener {
        void onStyleChanged(LookAndFeelStyle style);
    }

    private final Context context;
    private final StyleListener listener;
    private final boolean refresh;
    private final LookAndFeelRepository repository = new LookAndFeelRepository();

    public LookAndFeelDelegate(Context context, StyleListener listener) {
        this(context, listener, false);
    }

    /**
     * @param refresh whether the logo is fetched from the service too
     */
    public LookAndFeelDelegate(Context context, StyleListener listener, boolean refresh) {
        this.context = context;
        this.listener = listener;
        this.refresh = refresh;
    }

    /**
     * Bit 4 of mask gives refresh its default, false.
     */
    public LookAndFeelDelegate(Context context, StyleListener listener, boolean refresh, int mask,
                               DefaultConstructorMarker marker) {
        this(context, listener, (mask & 4) == 0 && refresh);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        repository.loadStyle(context, this, refresh);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        repository.release(context);
    }

    @Override
    public void onStyleLoaded(LookAndFeelStyle style) {
        listener.onStyleChanged(style);
    }

    @Override
    public void onStyleCached(LookAndFeelStyle style) {
        listener.onStyleChanged(style);
    }

    @Override
    public void onError(Throwable throwable) {
        AppLog.error(throwable, "The look and feel could not be loaded");
    }
}
