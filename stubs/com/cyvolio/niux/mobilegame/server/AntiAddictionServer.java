/*
 * Stand-in for the anti-addiction server, which can't be had here. It sums the seconds each user plays;
 * past trialSeconds a user without real-name verification is answered overtime, past minorSeconds a minor
 * is answered a limit. It verifies a real name, giving the age from the ID number's birth date, and takes
 * usage reports. Everything is kept in this process's memory.
 */
package com.cyvolio.niux.mobilegame.server;

import com.xovs.common.base.XLLog;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.AntiAddictionStatus;
import model.ReportResult;

public final class AntiAddictionServer {

    /** Settings: seconds of play allowed without real-name verification, and to a minor. */
    public static long trialSeconds = 60 * 60;
    public static long minorSeconds = 90 * 60;

    /** The user ids of the usage reports taken, in order. */
    public static final List<String> usageReports = new ArrayList<>();

    private static final Map<String, Long> played = new HashMap<>();
    private static final Map<String, Integer> ages = new HashMap<>();

    private AntiAddictionServer() {
    }

    public static synchronized ReportResult report(String userId, long seconds) {
        long total = (played.containsKey(userId) ? played.get(userId) : 0) + seconds;
        played.put(userId, total);
        Integer age = ages.get(userId);
        ReportResult result = new ReportResult();
        result.extraInfo = "played_seconds=" + total;
        result.status = new AntiAddictionStatus();
        if (age == null && total > trialSeconds) {
            result.status.code = 1;
            result.overtimeMessage = "您尚未完成实名认证，游客体验时间已用完，请完成实名认证后继续游戏";
        } else if (age != null && age < 18 && total > minorSeconds) {
            result.status.code = 2;
            result.limitMessage = "根据防沉迷规定，未成年人今日的游戏时间已用完";
            result.limitReason = "minor_time_limit";
        }
        XLLog.d("AntiAddictionServer", userId + " played " + total + " s, status " + result.status.code);
        return result;
    }

    /**
     * Verifies a real name and returns the age it gives.
     *
     * @throws IllegalArgumentException with the message to show, when the name or ID number is not valid
     */
    public static synchronized int verify(String userId, String name, String idNumber) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("请输入真实姓名");
        }
        int age = -1;
        if (idNumber != null && idNumber.matches("\\d{17}[\\dXx]")) {
            try {
                LocalDate birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                age = Period.between(birth, LocalDate.now()).getYears();
            } catch (DateTimeException e) {
                age = -1;
            }
        }
        if (age < 0) {
            throw new IllegalArgumentException("请输入正确的身份证号码");
        }
        ages.put(userId, age);
        return age;
    }

    public static synchronized void reportUsage(String userId) {
        usageReports.add(userId);
    }
}
