package lib.async.task;

import common.async.task.TaskExecutor;

/**
 * Answers a request for data through TaskExecutor: loadData runs off the main thread and onResult
 * gets its value on the main thread. (Despite the name, no events are posted; the app's event
 * bus is de.greenrobot.event.EventBus.)
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void request(final Callback callback) {
        TaskExecutor.getInstance().execute(new TaskExecutor.Task() {
            @Override
            public Object doInBackground() {
                return callback.loadData();
            }

            @Override
            public void onResult(Object result) {
                callback.onResult(result);
            }
        });
    }

    public interface Callback {
        Object loadData();

        void onResult(Object result);
    }
}
