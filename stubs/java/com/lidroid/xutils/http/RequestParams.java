// Stand-in for xUtils 2's RequestParams. The callers set the priority with which the request is
// queued, and the sign-in adds the form fields sent as a POST's body.
package com.lidroid.xutils.http;

import com.lidroid.xutils.task.Priority;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {

    private Priority priority = Priority.DEFAULT;
    private final StringBuilder body = new StringBuilder();

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    /** Adds name=value, both URL-encoded in UTF-8, to the form sent as the body. */
    public void addBodyParameter(String name, String value) {
        try {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The form of the body parameters, or null when there are none. */
    public String getBody() {
        return body.length() == 0 ? null : body.toString();
    }
}
