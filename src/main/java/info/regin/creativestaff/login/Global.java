package info.regin.creativestaff.login;

/**
 * Values shared by every screen. Sign-in is not part of this project, so Admin_id starts as an
 * admin that the school server knows.
 */
public class Global
{
    /** Base URL of the school's REST server, ending in '/'; by default the stub server of stubs/. */
    public static String url = "http://localhost:8080/";
    public static String Admin_id = "1";
    /** Which part of a screen is showing; the Dashboard's back key reads it. */
    public static String screenstate = "dashboard";
    /** Timeout of one request, in milliseconds. */
    public static int timeoutms = 20000;

    /**
     * True when a grade may be sent: "" (that grade left out), one letter A to E, ABS or NIL,
     * case ignored.
     */
    public static boolean isValidinput_ABCDE(String input)
    {
        return input.isEmpty() || input.matches("(?i)[A-E]|ABS|NIL");
    }
}
