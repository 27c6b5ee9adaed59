/*
 * Persists two kinds of auto-click records, path records and single records, as Gson JSON arrays
 * under two keys of one private SharedPreferences file, and merges them into one list ordered by
 * creation time. Every method reads the stored JSON afresh through getPathRecordList or
 * getRecordList, changes the parsed list in memory and writes the whole list back with apply, so
 * no list is cached between calls. The save, rename and delete methods return the list they built,
 * whether or not a matching id was found.
 */
package com.cydator.feature.autoclick

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cydator.log.Logger as CoreLog
import com.cydator.pathrecord.ClickRecord
import com.cydator.pathrecord.PathRecordList
import com.cydator.pathrecord.Record
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import java.util.UUID

object RecordStore {
    /**
     * Obtained when the object is first touched, so GmLifecycleUtils.application must already be
     * set by then.
     */
    @JvmField
    val prefs: SharedPreferences = GmLifecycleUtils.application.getSharedPreferences("gmspace_auto_click_record", Context.MODE_PRIVATE)
    
    /**
     * Both lists are added as their common ClickRecord type. When one list is empty the other is
     * returned in stored order; otherwise the longer list drives the outer loop and the shorter
     * one is drained into it.
     */
    @JvmStatic
    fun getAllRecordList(): ArrayList<ClickRecord> {
        val result = ArrayList<ClickRecord>()
        val pathRecords = getPathRecordList()
        val singleRecords = getRecordList()
        
        CoreLog.log(">>>>>>>>>>>>>>>>> getAllRecordList ${pathRecords.size} ${singleRecords.size}")
        
        if (pathRecords.isNotEmpty() || singleRecords.isNotEmpty()) {
            if (pathRecords.isEmpty()) {
                result.addAll(singleRecords)
            } else if (singleRecords.isEmpty()) {
                result.addAll(pathRecords)
            } else if (pathRecords.size >= singleRecords.size) {
                // 按创建时间交错合并：较短列表中无时间或时间更早的记录插在较长列表的记录之前
                var i = 0
                for (path in pathRecords) {
                    // j always equals i on entry, so each short-list record is examined once
                    // across all iterations. With path times 10 and 30 and single times 5 and 20,
                    // the result is 5, 10, 20, 30.
                    var j = i
                    while (j < singleRecords.size) {
                        val single = singleRecords[j]
                        if (single.createTime == 0L || single.createTime < path.createTime) {
                            result.add(single)
                            i++
                            j++
                        } else break
                    }
                    result.add(path)
                }
                // Short-list records not earlier than the last long-list record are appended here
                // in stored order.
                if (i < singleRecords.size) {
                    result.addAll(singleRecords.subList(i, singleRecords.size))
                }
            } else {
                // Mirror of the branch above with the roles swapped; on equal createTime the
                // driving record comes first, since only strictly earlier records of the other
                // list are inserted.
                var i = 0
                for (single in singleRecords) {
                    var j = i
                    while (j < pathRecords.size) {
                        val path = pathRecords[j]
                        if (path.createTime == 0L || path.createTime < single.createTime) {
                            result.add(path)
                            i++
                            j++
                        } else break
                    }
                    result.add(single)
                }
                if (i < pathRecords.size) {
                    result.addAll(pathRecords.subList(i, pathRecords.size))
                }
            }
        }
        
        CoreLog.log(">>>>>>>>>>>>>>>>> getAllRecordList result.size: ${result.size}")
        return result
    }
    
    @JvmStatic
    fun renamePathRecord(id: String, name: String): ArrayList<PathRecordList> {
        // Writes only when the id is found; with no match the stored JSON is left alone and the
        // parsed list is returned as read.
        val list = getPathRecordList()
        for ((index, item) in list.withIndex()) {
            if (item.id == id) {
                item.name = name
                list[index] = item
                prefs.edit()
                    .putString("path_record_list", Gson().toJson(list))
                    .apply()
                break
            }
        }
        return list
    }
    
    @JvmStatic
    fun savePathRecord(pathRecordList: PathRecordList): ArrayList<PathRecordList> {
        val editor = prefs.edit()
        val gson = Gson()
        val list = getPathRecordList()
        
        // A blank id marks a new record: it gets a random UUID and the current time as createTime,
        // which getAllRecordList uses for ordering.
        if (pathRecordList.id.isBlank()) {
            pathRecordList.id = UUID.randomUUID().toString()
            pathRecordList.createTime = System.currentTimeMillis()
            list.add(pathRecordList)
            CoreLog.log(">>>>>>>> savePathRecord ${list.size}")
        } else {
            // A non-blank id replaces the stored entry with the same id; if none matches nothing
            // is added, though the unchanged list is still written back.
            for ((index, item) in list.withIndex()) {
                if (item.id == pathRecordList.id) {
                    list[index] = pathRecordList
                    CoreLog.log(">>>>>>>> updatePathRecord ${list.size}")
                    break
                }
            }
        }
        
        editor.putString("path_record_list", gson.toJson(list)).apply()
        return list
    }
    
    @JvmStatic
    fun deletePathRecord(id: String): ArrayList<PathRecordList> {
        val list = getPathRecordList()
        for ((index, item) in list.withIndex()) {
            if (item.id == id) {
                // The break right after removeAt stops the loop before its iterator is advanced
                // over the changed list.
                list.removeAt(index)
                prefs.edit()
                    .putString("path_record_list", Gson().toJson(list))
                    .apply()
                break
            }
        }
        return list
    }
    
    @JvmStatic
    fun renameRecord(id: String, name: String): ArrayList<Record> {
        val list = getRecordList()
        for ((index, item) in list.withIndex()) {
            if (item.id == id) {
                item.name = name
                list[index] = item
                saveRecordList(list)
                break
            }
        }
        return list
    }
    
    @JvmStatic
    fun getPathRecordList(): ArrayList<PathRecordList> {
        // A missing key and a stored empty array both yield a fresh empty list without calling
        // Gson.
        val json = prefs.getString("path_record_list", "") ?: ""
        return if (TextUtils.isEmpty(json) || json == "[]") {
            arrayListOf()
        } else {
            val gson = Gson()
            val type = object : TypeToken<List<PathRecordList>>() {}.type
            // The TypeToken gives Gson the element type so entries come back as PathRecordList
            // objects; malformed JSON makes fromJson throw.
            gson.fromJson(json, type)
        }
    }
    
    @JvmStatic
    fun getRecordList(): ArrayList<Record> {
        val json = prefs.getString("record_list", "") ?: ""
        return if (TextUtils.isEmpty(json) || json == "[]") {
            arrayListOf()
        } else {
            val gson = Gson()
            val type = object : TypeToken<List<Record>>() {}.type
            gson.fromJson(json, type)
        }
    }
    
    fun saveRecordList(list: ArrayList<Record>) {
        val gson = Gson()
        prefs.edit()
            .putString("record_list", gson.toJson(list))
            .apply()
    }
}
