package concurrent.scheduling;

import android.os.Handler;
import android.os.Looper;

import b9.l_2;

import java.util.concurrent.Callable;

/**
 * Provides commonly used {@link l_2} instances.
 */
public final class MainSchedulers {
	/**
	 * The instance is created through a Callable and built from the holder class, so the Handler
	 * is created only on first use.
	 */
	private static final l_2 mainScheduler = c9.a_2.d(
			new Callable<l_2>() {
				@Override public l_2 call() {
					return MainSchedulerHolder.instance;
				}
			});

	/**
	 * A lazy-initialized {@link l_2} backed by the main thread.
	 */
	public static l_2 getMainScheduler() {
		return c9.a_2.e(mainScheduler);
	}

	/**
	 * Class-loading gives thread-safe lazy creation of the single main-looper scheduler.
	 */
	private static final class MainSchedulerHolder {
		static final l_2 instance =
				new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
	}
}
