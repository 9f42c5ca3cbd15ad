/*
 * Pairs a switch name with its state, both plain strings with no checks, so any text, including
 * null, can be set.
 */
package com.elbenia.bean;

/**
 * 此实体类作为开关的状态
 *
 */
public class Switch {
    /**
     * 开关的名字
     */
    private String switchname;

    public String getSwitchname() {
        return switchname;
    }

    public void setSwitchname(String switchname) {
        this.switchname = switchname;
    }

    /**
     * 开关的状态
     */
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
