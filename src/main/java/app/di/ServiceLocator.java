/*
 * Creates the RxJava schedulers once and exposes the io scheduler through current. Each scheduler
 * field is produced by handing a Supplier to RxJavaPlugins, which either calls it or passes it to
 * an installed init handler. Each Supplier reads a holder class whose static field builds the
 * scheduler when that holder is first loaded.
 */
package app.di;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler;
import io.reactivex.rxjava3.internal.schedulers.IoScheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class ServiceLocator {
    /**
     * These fields are initialized in declaration order when ServiceLocator first loads, so the
     * first call to current() runs the init step for every scheduler, not only io.
     */
    static final Scheduler singleScheduler = RxJavaPlugins.initSingleScheduler(new SingleFactory());
    static final Scheduler computationScheduler = RxJavaPlugins.initComputationScheduler(new ComputationFactory());
    static final Scheduler ioScheduler = RxJavaPlugins.initIoScheduler(new IoFactory());
    /**
     * The trampoline scheduler is taken directly and does not pass through an RxJavaPlugins init
     * hook.
     */
    static final Scheduler trampolineScheduler = TrampolineScheduler.instance();
    static final Scheduler newThreadScheduler = RxJavaPlugins.initNewThreadScheduler(new NewThreadFactory());


    /**
     * Returns the io scheduler, passed through onIoScheduler on every call.
     */
    public static Scheduler current() {
        return RxJavaPlugins.onIoScheduler(ioScheduler);
    }

    static final class ComputationFactory implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return ComputationHolder.instance;
        }
    }

    static final class SingleFactory implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return SingleHolder.instance;
        }
    }

    static final class NewThreadFactory implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return NewThreadHolder.instance;
        }
    }

    /**
     * Returns the IoScheduler kept in IoHolder.
     */
    static final class IoFactory implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return IoHolder.instance;
        }
    }

    /**
     * Each holder defers building its scheduler until a factory's get() first touches the holder.
     */
    static final class NewThreadHolder {
        static final Scheduler instance = new NewThreadScheduler();
    }

    static final class IoHolder {
        static final Scheduler instance = new IoScheduler();
    }

    static final class SingleHolder {
        static final Scheduler instance = new SingleScheduler();
    }

    static final class ComputationHolder {
        static final Scheduler instance = new ComputationScheduler();
    }
}
