/*
 * Gson model shared by saved records. Each field maps to the JSON key named in its annotation, id
 * and label start blank, and the two setters are final and only assign.
 */
package com.cydator.pathrecord;

import com.google.gson.annotations.SerializedName;

/**
 * What every saved record shares; a blank id marks a record not saved yet.
 */
public class ClickRecord {
    @SerializedName("id")
    public String id = "";

    @SerializedName("name")
    public String name;

    @SerializedName("label")
    public String label = "";

    @SerializedName("type")
    public int type;

    @SerializedName("data")
    public String data;

    @SerializedName("createTime")
    public long createTime;

    public final void setName(String name) {
        this.name = name;
    }

    public final void setData(String data) {
        this.data = data;
    }
}
