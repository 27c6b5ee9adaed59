package com.cydator.pathrecord;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public final class PathRecordList extends ClickRecord {
    @SerializedName("loopType")
    public int loopType;

    @SerializedName("totalTime")
    public long totalTime;

    @SerializedName("endRemainTime")
    public long endRemainTime;

    public final int getLoopType() {
        return this.loopType;
    }

    @SerializedName("recordModelList")
    public ArrayList<PathRecordModel> recordModelList = new ArrayList<>();

    @SerializedName("loopCount")
    public int loopCount = 1;

    @SerializedName("gapTime")
    public long gapTime = 300;

    @SerializedName("runType")
    public int runType;

    public final int getRunType() {
        return this.runType;
    }

    @SerializedName("hour")
    public String hour = "00";

    @SerializedName("minute")
    public String minute = "00";

    @SerializedName("second")
    public String second = "00";

    @SerializedName("countDownHour")
    public String countDownHour = "00";

    @SerializedName("countDownMinute")
    public String countDownMinute = "00";

    @SerializedName("countDownSecond")
    public String countDownSecond = "10";
    @Override
    public String toString() {
        return "GmPathRecordList(loopType=" + this.loopType + ",totalTime=" + this.totalTime + ", loopCount=" + this.loopCount + ", gapTime=" + this.gapTime + ", runType=" + this.runType + "), recordModelList=" + this.recordModelList + " ";
    }

    public final PathRecordList copy() {
        PathRecordList pathRecordList = new PathRecordList();
        pathRecordList.id = id;
        pathRecordList.setName(name);
        pathRecordList.type = type;
        pathRecordList.setData(data);
        pathRecordList.loopType = loopType;
        pathRecordList.loopCount = loopCount;
        pathRecordList.gapTime = gapTime;
        pathRecordList.runType = runType;
        pathRecordList.hour = this.hour;
        pathRecordList.minute = this.minute;
        pathRecordList.second = this.second;
        pathRecordList.countDownHour = this.countDownHour;
        pathRecordList.countDownMinute = this.countDownMinute;
        pathRecordList.countDownSecond = this.countDownSecond;
        pathRecordList.totalTime = this.totalTime;
        pathRecordList.endRemainTime = this.endRemainTime;
        pathRecordList.recordModelList = new ArrayList<>(recordModelList);

        return pathRecordList;
    }
}
