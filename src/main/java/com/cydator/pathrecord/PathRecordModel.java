package com.cydator.pathrecord;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class PathRecordModel {
    @SerializedName("index")
    public int index;

    @SerializedName("startTime")
    public long startTime;

    @SerializedName("totalTime")
    public long totalTime;

    @SerializedName("coordinates")
    public ArrayList<PathRecordCoordinate> coordinates = new ArrayList<>();

    @SerializedName("tag")
    public String tag = "";

    @SerializedName("tagFollow")
    public String tagFollow = "";

    @SerializedName("canShow")
    public boolean canShow = true;

    public PathRecordModel() {}

    public PathRecordModel(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "GmPathRecordModel(index=" + this.index + ",startTime=" + this.startTime + ", totalTime=" + this.totalTime + ",coordinates=" + this.coordinates + ", )";
    }

    public static final class PathRecordCoordinate {
        @SerializedName("x")
        public float posX;

        @SerializedName("y:")
        public float posY;

        @SerializedName("action")
        public int action;

        @SerializedName("nextGap")
        public long nextGap;

        public PathRecordCoordinate() {}

        public PathRecordCoordinate(float posX, float posY, int action) {
            this.posX = posX;
            this.posY = posY;
            this.action = action;
        }

        @Override
        public String toString() {
            return "PathRecordCoordinateBean(x=" + posX + ", y=" + posY + ", action=" + action + ", nextGap=" + nextGap + ")";
        }
    }
}
