package com.cydator.pathrecord;

/**
 * A single record, kept in RecordStore's "record_list".
 */
public final class Record extends ClickRecord {
}
