package base.core.net;

/**
 * One HTTP GET for ActivityTracker to run: the URL, the tag that cancel() matches (callers use the
 * requesting activity's name), whether a cached answer may be used, and the callback for the
 * answer.
 */
public class HttpRequest {

    final String url;
    final String tag;
    final boolean cache;
    final Callback callback;
    volatile boolean canceled;

    HttpRequest(Builder builder) {
        url = builder.url;
        tag = builder.tag;
        cache = builder.cache;
        callback = builder.callback;
    }

    /**
     * Receives the answer on the main thread: success is true for a 2xx status, with the body as
     * text; otherwise false, with the body when there was one.
     */
    public interface Callback {
        void onResult(boolean success, String response);
    }

    public static class Builder {
        private String url;
        private String tag;
        private boolean cache = true;
        private Callback callback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder cache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
