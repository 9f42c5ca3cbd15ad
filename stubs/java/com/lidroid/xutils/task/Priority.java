// Stand-in for xUtils 2's task.Priority: the order in which queued HttpUtils requests start.
package com.lidroid.xutils.task;

public enum Priority {
    UI_TOP, DEFAULT
}
