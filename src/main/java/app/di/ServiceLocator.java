package app.di;

import hooks.SchedulerHooks;
import scheduling.Scheduler;
import schedulers.DefaultScheduler;
import schedulers.PrimaryScheduler;
import supply.Supplier;

/**
 * Static fields initialize in declaration order when this class loads. Each hook receives a
 * factory, not a built scheduler.
 */
public final class ServiceLocator {
    static final Scheduler primaryProvider = SchedulerHooks.initPrimary(new PrimaryFactory());
    static final Scheduler secondaryProvider = SchedulerHooks.initSecondary(new SecondaryFactory());
    static final Scheduler tertiaryProvider = SchedulerHooks.initTertiary(new TertiaryFactory());
    static final Scheduler defaultProvider = DefaultScheduler.instance();
    static final Scheduler fallbackProvider = SchedulerHooks.initFallback(new FallbackFactory());


    /**
     * Returns the tertiary scheduler, passed through onCurrent on every call.
     */
    public static Scheduler current() {
        return SchedulerHooks.onCurrent(tertiaryProvider);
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
     * Returns the TertiaryScheduler kept in DefaultHolder, not DefaultScheduler.instance().
     */
    static final class TertiaryFactory implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return DefaultHolder.instance;
        }
    }

    static final class FallbackHolder {
        static final Scheduler instance = new schedulers.FallbackScheduler();
    }

    static final class DefaultHolder {
        static final Scheduler instance = new schedulers.TertiaryScheduler();
    }

    static final class PrimaryHolder {
        static final Scheduler instance = new PrimaryScheduler();
    }

    static final class SecondaryHolder {
        static final Scheduler instance = new schedulers.SecondaryScheduler();
    }
}
