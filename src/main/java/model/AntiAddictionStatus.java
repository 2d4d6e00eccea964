/*
 * The anti-addiction server's status for the user.
 */
package model;

public class AntiAddictionStatus {

    /** 0 when the user is not restricted. */
    public int code;
}
