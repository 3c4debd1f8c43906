package concurrent.scheduling;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

import java.util.concurrent.Callable;

/**
 * Provides commonly used {@link Scheduler} instances.
 */
public final class MainSchedulers {
	/**
	 * The instance is created through a Callable and built from the holder class, so the Handler
	 * is created only on first use.
	 */
	private static final Scheduler mainScheduler = RxAndroidPlugins.initMainThreadScheduler(
			new Callable<Scheduler>() {
				@Override public Scheduler call() {
					return MainSchedulerHolder.instance;
				}
			});

	/**
	 * A lazy-initialized {@link Scheduler} backed by the main thread.
	 */
	public static Scheduler getMainScheduler() {
		return RxAndroidPlugins.onMainThreadScheduler(mainScheduler);
	}

	/**
	 * Class-loading gives thread-safe lazy creation of the single main-looper scheduler.
	 */
	private static final class MainSchedulerHolder {
		static final Scheduler instance =
				new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
	}
}
