package com.app.main.model;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * A report of a chat message (source type 2): the backend takes its target as msgId.
 */
public final class ReportMsg {

    private ReportMsg() {
    }

    public static Gson getReportMsgGson() {
        FieldNamingStrategy naming = field -> "targetId".equals(field.getName()) ? "msgId" : field.getName();
        return new GsonBuilder().setFieldNamingStrategy(naming).create();
    }
}
