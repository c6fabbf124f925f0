/*
 * TaskLoader keeps no state of its own: each load call wraps the callback in a new task for the
 * shared TaskExecutor, and whatever fetchData returns in the background is passed unchanged to
 * onData.
 */
package base.util.task;

import common.async.task.TaskExecutor;

/**
 * Loads data in the background through TaskExecutor: fetchData off the main thread, onData on it.
 */
public class TaskLoader {

    private static final TaskLoader INSTANCE = new TaskLoader();

    public static TaskLoader getInstance() {
        return INSTANCE;
    }

    public void load(final Callback callback) {
        TaskExecutor.getInstance().execute(new TaskExecutor.Task() {
            @Override
            public Object doInBackground() {
                return callback.fetchData();
            }

            @Override
            public void onResult(Object result) {
                callback.onData(result);
            }
        });
    }

    public interface Callback {
        Object fetchData();

        void onData(Object data);
    }
}
