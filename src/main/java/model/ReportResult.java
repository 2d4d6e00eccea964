/*
 * The fields are public and set directly; each getter returns its field unchanged, and may return
 * null when nothing was set.
 */
package model;

/**
 * The anti-addiction server's answer to a play-time report.
 */
public class ReportResult {

    public AntiAddictionStatus status;
    /** Set when a user without real-name verification has used up the trial time. */
    public String overtimeMessage;
    /** Set, with its reason, when a minor has used up the allowed time. */
    public String limitMessage;
    public String limitReason;
    public String extraInfo;

    public String getOvertimeMessage() {
        return overtimeMessage;
    }

    public String getLimitMessage() {
        return limitMessage;
    }

    public String getLimitReason() {
        return limitReason;
    }
}
