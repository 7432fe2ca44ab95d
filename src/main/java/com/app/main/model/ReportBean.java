package com.app.main.model;

import java.io.Serializable;
import java.util.List;

/**
 * A report of something in the app: what is reported (its source type: 1 a user, 2 a chat
 * message, 3 a moment; and its id), why (the report type and remark) and the uploaded images.
 */
public class ReportBean implements Serializable {
    private int sourceType;
    private String targetId;
    private int reportType;
    private String reportRemark;
    private List<String> ext;

    public ReportBean(int sourceType, String targetId) {
        this.sourceType = sourceType;
        this.targetId = targetId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getReportRemark() {
        return reportRemark;
    }

    public void setReportRemark(String reportRemark) {
        this.reportRemark = reportRemark;
    }

    public List<String> getExt() {
        return ext;
    }

    public void setExt(List<String> ext) {
        this.ext = ext;
    }
}
