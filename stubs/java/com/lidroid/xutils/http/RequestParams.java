// Stand-in for xUtils 2's RequestParams. The callers add no parameters; they only set the
// priority with which the request is queued.
package com.lidroid.xutils.http;

import com.lidroid.xutils.task.Priority;

public class RequestParams {

    private Priority priority = Priority.DEFAULT;

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
