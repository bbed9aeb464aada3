package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's Progress: how far a download has come (fraction 0..1 of totalSize bytes;
 * totalSize is -1 when the server sends no length).
 */
public class Progress {

    public final float fraction;
    public final long currentSize;
    public final long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0f;
    }
}
