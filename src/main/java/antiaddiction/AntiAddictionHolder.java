/*
 * Holds the latest anti-addiction status in one static volatile field that any thread can read.
 */
package antiaddiction;

import model.AntiAddictionStatus;

/**
 * The user's anti-addiction status as the server's last answer gave it; null before any answer.
 */
public final class AntiAddictionHolder {

    /**
     * Volatile, so a write made on the reporting thread is seen by readers on other threads.
     */
    public static volatile AntiAddictionStatus status;

    private AntiAddictionHolder() {
    }
}
