/*
 * Loads the launcher's look-and-feel style from a bound remote service and delivers a locally
 * cached copy first. loadStyle chains bindObservable (binding through connectService), then
 * fetchStyleOrFallback (an optional logo sync through syncLogo, then readStyle for the colours),
 * then ImmediateStyleCache.save. It reports the outcome to a StyleCallback on the Android main
 * thread. The serviceConnection field is shared between connectService and release, and both hold
 * the class lock. Subscriptions live in a CompositeDisposable, which release disposes before it
 * unbinds the service.
 */
package app.cyvanor;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleSource;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.cyvanor.launcher.R;

import com.cyvanor.fms.services.style.ILookAndFeel;

import app.di.ServiceLocator;
import app.util.Pair;

import app.log.AppLog;

public final class LookAndFeelRepository {


    /**
     * Receives the results of loadStyle: onStyleCached is called once, synchronously, with the
     * stored or default style, followed later by either onStyleLoaded or onError on the main
     * thread.
     */
    public interface StyleCallback {
        void onStyleLoaded(LookAndFeelStyle style);
        void onStyleCached(LookAndFeelStyle style);
        void onError(Throwable throwable);
    }

    /**
     * Static holder whose defaultStyle builds the built-in style from string resources.
     */
    public static final DefaultStyleFactory Companion =  new DefaultStyleFactory(null);

    /** The style to show before any has arrived: the default style. */
    public static LookAndFeelStyle instance(Context context) {
        // Builds a new default style on each call rather than returning a stored one.
        return Companion.defaultStyle(context);
    }

    /**
     * Holds every load subscription, so release can dispose all of them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The current binding; each connect replaces it and release clears it.
     */
    private ServiceConnection serviceConnection;

    public LookAndFeelRepository() {

    }


    /**
     * Delivers the cached style at once, then loads the style from the service.
     *
     * @param refresh whether to fetch the logo from the service
     */
    public final void loadStyle(Context context, StyleCallback resultCallback, final boolean refresh) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(resultCallback, "resultCallback");

        // 1. Immediate cache — delivered before the service answers
        final ImmediateStyleCache cache = new ImmediateStyleCache(context);
        // This runs on the caller's thread before any subscription, so the UI has a style even if
        // the service never answers.
        resultCallback.onStyleCached(cache.getCached());

        // 2. Background thread: bind → fetch logo → build style → cache → deliver

        Disposable disposable = bindObservable(context)
                .flatMap(new Function() {
                    // Runs once the binding yields a service; refresh is the value captured from
                    // loadStyle.
                    public final SingleSource<? extends LookAndFeelStyle> loadStyleFor(ILookAndFeel service) {
                        Intrinsics.checkNotNullParameter(service, "service");
                        return fetchStyle(LookAndFeelRepository.this, context, service, refresh);
                    }

                    @Override
                    public Object apply(Object o) {
                        return loadStyleFor((ILookAndFeel) o);
                    }
                })
                .doOnSuccess(new CacheStyleConsumer(cache))
                .subscribeOn(ServiceLocator.current())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StyleResultConsumer(resultCallback),new StyleErrorConsumer(resultCallback));
        // doOnSuccess sits before observeOn, so the cache is written upstream before the result
        // moves to the main thread. Any error, including a refused bind, goes to
        // StyleErrorConsumer.
        Intrinsics.checkNotNullExpressionValue(disposable, "subscribe(...)");
        // Keeping the disposable lets release cancel a load that is still waiting for the service.
        disposables.add(disposable);
    }

    /** Clears the subscriptions and unbinds the service. */
    public final void release(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Locked with connectService, so a connection that a load binds on its background thread
        // is either unbound here or never bound.
        synchronized (LookAndFeelRepository.class) {
            // clear disposes the pending loads, so an emitter still waiting on a connection is
            // already disposed when that connection arrives.
            disposables.clear();
            ServiceConnection connection = this.serviceConnection;
            if (connection != null) {
                context.unbindService(connection);
                // Nulling the field keeps connectService from unbinding the same connection a
                // second time.
                this.serviceConnection = null;
            }
        }
    }


    /**
     * Static entry point that lets the anonymous Function in loadStyle reach the private
     * fetchStyleOrFallback.
     */
    public static final Single fetchStyle(LookAndFeelRepository repository, Context context, ILookAndFeel service, boolean refresh) {
        return repository.fetchStyleOrFallback(context, service, refresh);
    }

    /**
     * Builds the style for one bound service. Any error from the logo step or the first colour
     * read is replaced by a second readStyle with no logo and CRC -1. If that second read also
     * fails, its error reaches loadStyle's subscriber.
     */
    private final Single<LookAndFeelStyle> fetchStyleOrFallback(final Context context, final ILookAndFeel service, boolean refresh) {
        Single logoSingle = Single.just(refresh).flatMap(new Function() {
            public final SingleSource<? extends Pair<Uri, Integer>> resolveLogo(boolean fetch) {
                Single logo;
                // With refresh false the logo is never requested. The pair (null, -1) yields a
                // style without a logo, and the cache then stores that style in place of any
                // earlier logo URI.
                if (fetch) {
                    logo = LookAndFeelRepository.fetchLogo(LookAndFeelRepository.this, context, service);
                } else {
                    logo = Single.just(new Pair<>(null, -1));
                    Intrinsics.checkNotNull(logo);
                }
                return logo;
            }

            @Override
            public Object apply(Object o) {
                return resolveLogo (((Boolean) o).booleanValue());
            }
        }).flatMap(new Function() {
            public final SingleSource<? extends LookAndFeelStyle> buildFromLogo(Pair<? extends Uri, Integer> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // The pair's first item is the logo file URI and its second is the checksum
                // carried into the style.
                return LookAndFeelRepository.buildStyle(LookAndFeelRepository.this, service, (Uri) it.getFirst(), ((Number) it.getSecond()).intValue());
            }

            @Override
            public Object apply(Object o) {
                return buildFromLogo ((Pair) o);
            }
        }).onErrorResumeNext(new Function() {
            public final SingleSource<? extends LookAndFeelStyle> fallbackStyle(Throwable it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // For example, when the download reports a checksum mismatch, this branch builds
                // the style from the service's colours with uri null and CRC -1.
                return LookAndFeelRepository.buildStyle(LookAndFeelRepository.this, service, null, -1);
            }

            @Override
            public Object apply(Object o) {
                return fallbackStyle ((Throwable) o);
            }
        });
        Intrinsics.checkNotNullExpressionValue(logoSingle, "onErrorResumeNext(...)");
        return logoSingle;
    }

    /**
     * Defers syncLogo until subscription. The Single completes only when syncLogo itself or the
     * download callback emits.
     */
    private final Single<Pair<Uri, Integer>> logoObservable(final Context context, final ILookAndFeel service) {
        Single<Pair<Uri, Integer>> single = Single.create(emitter -> syncLogo(context, service, emitter));
        Intrinsics.checkNotNullExpressionValue(single, "create(...)");
        return single;
    }

    private static final void syncLogo(Context context, ILookAndFeel service, SingleEmitter<Pair<Uri, Integer>> emitter) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        try {
            // The logo always lives at the same path in app-private storage, so each download
            // overwrites the previous file.
            final File file = new File(context.getFilesDir(), "style_header_logo");
            AppLog.info("if an image exists locally, let's check it is still the same than on agent side");
            // This store only holds the downloaded logo's CRC, separate
            // from the "immediate_cache" store.
            SharedPreferences preferences = context.getSharedPreferences("look_and_feel_prefs", Context.MODE_PRIVATE);
            if (file.exists()) {
                AppLog.info("An image already exists");
                int logoCrc8FromService = service.getLogoCrc8();
                int currentCrc = preferences.getInt("pref_logo_crc_8", -1);
                AppLog.info("agent image crc=" + logoCrc8FromService + ", local image crc=" + currentCrc);
                // Reuse needs a positive service checksum equal to the stored one. Service 42 with
                // stored 42 reuses the file, service 42 with nothing stored (-1) downloads, and a
                // service value of 0 or less always downloads.
                if (logoCrc8FromService > 0 && logoCrc8FromService == currentCrc) {
                    AppLog.info("Still the same image, just return uri like that");
                    emitter.onSuccess(new Pair<>(Uri.fromFile(file), logoCrc8FromService));
                    return;
                }
                AppLog.info("Crc are different, the image has changed on the agent side");
            } else {
                AppLog.info("No file exists in the cache");
            }
            // The emitter is handed to LogoDownloadCallback, which emits once the download
            // finishes or fails.
            service.downloadLogo(new LogoDownloadCallback(emitter, file, preferences));
        } catch (Exception e1) {
            AppLog.error(e1);
            final SingleEmitter<Pair<Uri, Integer>> singleEmitter2 = emitter;
            singleEmitter2.onError(e1);
        }

    }

    /**
     * Static entry point used by the anonymous Function in fetchStyleOrFallback.
     */
    public static final Single fetchLogo(LookAndFeelRepository repository, Context context, ILookAndFeel service) {
        return repository.logoObservable(context, service);
    }

    /**
     * Emits the bound ILookAndFeel, or an error when the binding is refused.
     */
    private final Single<ILookAndFeel> bindObservable(Context context) {
        final Context context2 = context;
        Single<ILookAndFeel> single = Single.create(emitter -> connectService(LookAndFeelRepository.this, context2, emitter));
        Intrinsics.checkNotNullExpressionValue(single, "create(...)");
        return single;
    }

    /**
     * Binds the style service for one emitter and replaces any previous connection held by the
     * repository.
     */
    private static final synchronized void connectService(LookAndFeelRepository repository, Context context, final SingleEmitter<ILookAndFeel> emitter) {
        Intrinsics.checkNotNullParameter(repository, "repository");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        // A disposed emitter skips binding entirely, so a release that took the lock first leaves
        // nothing bound.
        if (emitter.isDisposed()) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.cyvanor.fms", "com.cyvanor.fms.services.style.LookAndFeelService"));
        // An earlier load's connection is unbound before it is replaced, so the repository keeps
        // one binding at a time. Unbinding a connection that is no longer bound throws
        // IllegalArgumentException, which is logged and ignored.
        if (repository.serviceConnection != null) {
            try {
                context.unbindService(repository.serviceConnection);
            } catch (IllegalArgumentException e1) {
                AppLog.info("Service not bound, it's not a problem");
            }
        }
        // Each connection carries its own emitter, so a later loadStyle's connection answers only
        // that load.
        repository.serviceConnection = new LookAndFeelServiceConnection(emitter);
        // When binding succeeds, the Single stays pending until
        // onServiceConnected runs.
        if (!context.bindService(intent, repository.serviceConnection, Context.BIND_AUTO_CREATE)) {
            // When bindService returns false, no connection callback follows, so the Single is
            // failed here instead of waiting forever.
            emitter.onError(new Exception("Service cannot be found or you don't have permissions to bind"));
        }
    }

    /**
     * Defers readStyle until subscription and carries the logo URI and checksum into the style.
     */
    private final Single<LookAndFeelStyle> styleObservable(final ILookAndFeel service, final Uri uri, final int logoCrc) {
        Single<LookAndFeelStyle> single = Single.create(emitter -> readStyle(uri, logoCrc, service, emitter));
        Intrinsics.checkNotNullExpressionValue(single, "create(...)");
        return single;
    }

    /**
     * Reads the four colour strings from the service one after another, then emits them together
     * with the given logo URI and checksum.
     */
    private static final void readStyle(Uri uri, int logoCrc, ILookAndFeel service, SingleEmitter<LookAndFeelStyle> emitter) {
        Intrinsics.checkNotNullParameter(service, "service");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        try {

            String headerColorValue = service.getHeaderColor();
            Intrinsics.checkNotNullExpressionValue(headerColorValue, "getHeaderColor(...)");
            String headerTextColorValue = service.getHeaderTextColor();
            Intrinsics.checkNotNullExpressionValue(headerTextColorValue, "getHeaderTextColor(...)");
            String backgroundColorValue = service.getBackgroundColor();
            Intrinsics.checkNotNullExpressionValue(backgroundColorValue, "getBackgroundColor(...)");
            String accentColorValue = service.getAccentColor();
            Intrinsics.checkNotNullExpressionValue(accentColorValue, "getAccentColor(...)");
            emitter.onSuccess(new LookAndFeelStyle(uri, logoCrc, headerColorValue, headerTextColorValue, backgroundColorValue, accentColorValue));
        } catch (Exception e1) {
            String string = "Cannot retrieve remote style: " + e1.getMessage();
            emitter.onError(new Exception(string));
        }

    }


    /**
     * Static entry point for the anonymous Functions in fetchStyleOrFallback; uri is null and
     * logoCrc is -1 when no logo is used.
     */
    public static final Single buildStyle(LookAndFeelRepository repository, ILookAndFeel service, Uri uri, int logoCrc) {

        return repository.styleObservable(service, uri, logoCrc);
    }


    /** Reads the cached style, or the built-in defaults when nothing is cached. */


    public final class ImmediateStyleCache {

        /**
         * Supplies every field that is missing from the preferences, so a partly written cache
         * still yields a complete style.
         */
        private final LookAndFeelStyle fallbackStyle;
        /**
         * Keys in this store are written only by save.
         */
        private final SharedPreferences prefs;

        public ImmediateStyleCache(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            this.prefs = context.getSharedPreferences("immediate_cache", Context.MODE_PRIVATE);
            this.fallbackStyle = Companion.defaultStyle(context);

        }

        /**
         * Each field is read on its own. For example, if only "_accent_color" is stored, the other
         * three colours come from the default style, and so do the logo URI (null) and the CRC
         * (-1).
         */
        public final LookAndFeelStyle getCached() {

            String string = this.prefs.getString("_header_bg_color", null);
            String headerColor = string == null ? this.fallbackStyle.getHeaderColor() : string;
            Intrinsics.checkNotNull(headerColor);
            String string2 = this.prefs.getString("_header_text_color", null);
            String headerTextColor = string2 == null ? this.fallbackStyle.getHeaderTextColor() : string2;
            Intrinsics.checkNotNull(headerTextColor);
            String string3 = this.prefs.getString("_main_bg_color", null);
            String backgroundColor = string3 == null ? this.fallbackStyle.getBackgroundColor() : string3;
            Intrinsics.checkNotNull(backgroundColor);
            String string4 = this.prefs.getString("_accent_color", null);
            String accentColor = string4 == null ? this.fallbackStyle.getAccentColor() : string4;
            Intrinsics.checkNotNull(accentColor);
            String string5 = this.prefs.getString("_logo_uri", null);
            // A stored URI string is parsed back; with no stored string, the default's URI is
            // used, and that URI is null.
            Uri parse = string5 != null ? Uri.parse(string5) : null;
            Uri uri = parse == null ? this.fallbackStyle.getLogoUri() : parse;

            int i = this.prefs.getInt("_logo_crc", this.fallbackStyle.getLogoCrc8());

            return new LookAndFeelStyle(uri, i, headerColor, headerTextColor, backgroundColor, accentColor);
        }

        /** Persists a style so that later reads return it immediately. */
        public final void save(LookAndFeelStyle style) {
            Intrinsics.checkNotNullParameter(style, "style");
            SharedPreferences.Editor editor = this.prefs.edit();

            Uri logoUri = style.getLogoUri();
            // A style without a logo is stored as a null string, so getCached then falls back to
            // the default's null URI.
            editor.putString("_logo_uri", logoUri != null ? logoUri.toString() : null);
            editor.putInt("_logo_crc", style.getLogoCrc8());
            editor.putString("_header_bg_color", style.getHeaderColor());
            editor.putString("_header_text_color", style.getHeaderTextColor());
            editor.putString("_main_bg_color", style.getBackgroundColor());
            editor.putString("_accent_color", style.getAccentColor());
            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();
        }
    }

    /**
     * Builds the style used when nothing is cached: colours from string resources, no logo URI and
     * a logo checksum of -1.
     */
    public static final class DefaultStyleFactory {
        private DefaultStyleFactory() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one.
         */
        public DefaultStyleFactory(DefaultConstructorMarker marker) {
            this();
        }

        @SuppressLint({"ResourceType"})
        public final LookAndFeelStyle defaultStyle(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Each colour is read from resources on every call, so nothing is kept between calls.
            String headerColor = context.getResources().getString(R.string.default_header_color);
            Intrinsics.checkNotNullExpressionValue(headerColor, "getString(...)");
            String headerTextColor = context.getResources().getString(R.string.default_header_text_color);
            Intrinsics.checkNotNullExpressionValue(headerTextColor, "getString(...)");
            String backgroundColor = context.getResources().getString(R.string.default_background_color);
            Intrinsics.checkNotNullExpressionValue(backgroundColor, "getString(...)");
            String accentColor = context.getResources().getString(R.string.default_accent_color);
            Intrinsics.checkNotNullExpressionValue(accentColor, "getString(...)");
            return new LookAndFeelStyle(null, -1, headerColor, headerTextColor, backgroundColor, accentColor);
        }
    }
}
