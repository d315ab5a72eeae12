package app.di;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler;
import io.reactivex.rxjava3.internal.schedulers.IoScheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Static fields initialize in declaration order when this class loads. Each hook receives a
 * factory, not a built scheduler.
 */
public final class ServiceLocator {
    static final Scheduler primaryProvider = RxJavaPlugins.initSingleScheduler(new PrimaryFactory());
    static final Scheduler secondaryProvider = RxJavaPlugins.initComputationScheduler(new SecondaryFactory());
    static final Scheduler tertiaryProvider = RxJavaPlugins.initIoScheduler(new TertiaryFactory());
    static final Scheduler defaultProvider = TrampolineScheduler.instance();
    static final Scheduler fallbackProvider = RxJavaPlugins.initNewThreadScheduler(new FallbackFactory());


    /**
     * Returns the tertiary scheduler, passed through onCurrent on every call.
     */
    public static Scheduler current() {
        return RxJavaPlugins.onIoScheduler(tertiaryProvider);
    }

    /**
     * Holder classes load only on first access, so each scheduler is built when its factory's
     * get() first runs.
     */
    static final class SecondaryFactory implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return SecondaryHolder.instance;
        }
    }

    static final class PrimaryFactory implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return PrimaryHolder.instance;
        }
    }

    static final class FallbackFactory implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return FallbackHolder.instance;
        }
    }

    /**
     * Returns the TertiaryScheduler kept in DefaultHolder, not TrampolineScheduler.instance().
     */
    static final class TertiaryFactory implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return DefaultHolder.instance;
        }
    }

    static final class FallbackHolder {
        static final Scheduler instance = new NewThreadScheduler();
    }

    static final class DefaultHolder {
        static final Scheduler instance = new IoScheduler();
    }

    static final class PrimaryHolder {
        static final Scheduler instance = new SingleScheduler();
    }

    static final class SecondaryHolder {
        static final Scheduler instance = new ComputationScheduler();
    }
}
