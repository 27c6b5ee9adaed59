/*
 * Gson model for the picture-in-picture ratio, read from the width and height keys; toString
 * prints both, for example PipConfig(width=16, height=9).
 */
package com.cydator.pathrecord;

import com.google.gson.annotations.SerializedName;

/**
 * The picture-in-picture window's aspect ratio, width to height.
 */
public final class PipConfig {
    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @Override
    public String toString() {
        return "PipConfig(width=" + width + ", height=" + height + ")";
    }
}
