package common.async.task;

import android.os.Handler;
import android.os.Looper;

import com.belbefen.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a Task's work on a background thread and hands its result to the Task on the main thread.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * A failed doInBackground is logged and onResult receives null.
     */
    public void execute(final Task task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = task.doInBackground();
                } catch (Exception e) {
                    LogUtils.logException(e);
                    result = null;
                }
                final Object data = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onResult(data);
                    }
                });
            }
        });
    }

    public interface Task {
        /**
         * Runs on a background thread.
         */
        Object doInBackground();

        /**
         * Runs on the main thread with what doInBackground returned.
         */
        void onResult(Object result);
    }
}
