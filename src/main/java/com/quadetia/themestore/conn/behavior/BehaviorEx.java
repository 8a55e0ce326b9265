package com.quadetia.themestore.conn.behavior;

/**
 * One behavior record, stamped with the time it was made.
 */
public class BehaviorEx {
    public final long time;
    public final int type;
    public final String value;

    public BehaviorEx(int type, String value) {
        this.time = System.currentTimeMillis();
        this.type = type;
        this.value = value;
    }
}
