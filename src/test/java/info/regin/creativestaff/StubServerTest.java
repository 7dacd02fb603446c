package info.regin.creativestaff;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import info.regin.creativestaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.creativestaff.login.Global;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * Base of the screen tests: each test talks to a fresh stub school server (stubs/) on a free
 * port, as the app talks to the real one.
 */
public abstract class StubServerTest
{
    private int timeoutms;
    private ServerSocket silentServer;

    static
    {
        // A spinner's setSelection then tells its listener once, as on a device, not twice.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @Before
    public void startStubServer() throws Exception
    {
        Global.url = "http://localhost:" + SchoolServer.start(0) + "/";
        Global.Admin_id = "1";
        Global.screenstate = "dashboard";
        timeoutms = Global.timeoutms;
        setOnline(true);
    }

    @After
    public void closeSilentServer() throws IOException
    {
        Global.timeoutms = timeoutms;
        if (silentServer != null)
        {
            silentServer.close();
        }
    }

    /** Points the app at a server that takes each connection and never answers: requests fail after ms. */
    protected void pointAtSilentServer(int ms) throws IOException
    {
        silentServer = new ServerSocket(0);
        Global.url = "http://localhost:" + silentServer.getLocalPort() + "/";
        Global.timeoutms = ms;
    }

    /**
     * Opens Mark Register, then picks the second class with the server silent: the progress dialog
     * shown for its subjects must go when the load fails.
     */
    protected void failTheSecondClassSubjectsAndCheckTheProgressDialogGoes(FragmentActivity dashboard) throws IOException
    {
        dashboard.findViewById(R.id.home_mark_register).performClick();
        waitUntil(() -> spinner(dashboard, R.id.select_subject).getCount() == 2);
        pointAtSilentServer(200);
        spinner(dashboard, R.id.selectclass).setSelection(1);
        assertTrue(progressShown(dashboard));
        waitUntil(() -> "Something went wrong try after sometime.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShown(dashboard));
    }

    private static boolean progressShown(FragmentActivity activity)
    {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG) != null;
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Gives any request that was (wrongly) sent the time to be answered. */
    protected static void settle()
    {
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** A GET to the stub server, as JSON. */
    protected static JSONObject get(String path) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(Global.url + path).openConnection();
        try (InputStream in = connection.getInputStream())
        {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A POST of a JSON body to the stub server, as JSON. */
    protected static JSONObject post(String path, JSONObject body) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(Global.url + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream())
        {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The grade of a student as the stub holds it, "N" where none is stored. */
    protected static String storedGrade(String query, int row, String field) throws Exception
    {
        return get("MarkMsesLpUp/SearchMarksDon?" + query).getJSONArray("Marks").getJSONObject(row).getString(field);
    }

    protected static void setOnline(boolean online)
    {
        ConnectivityManager connectivity = connectivity();
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    private static ConnectivityManager connectivity()
    {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** A device with Wi-Fi and no mobile radio, connected through Wi-Fi. */
    protected static void setWifiOnly()
    {
        ConnectivityManager connectivity = connectivity();
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static Spinner spinner(Activity activity, int id)
    {
        return (Spinner) activity.findViewById(id);
    }

    /**
     * Opens Mark Register from the Dashboard's button, waits for its lists and the first class's
     * subjects, and searches; gives the list once the class's students are in it.
     */
    protected static RecyclerView searchFirstClass(Activity dashboard)
    {
        dashboard.findViewById(R.id.home_mark_register).performClick();
        waitUntil(() -> spinner(dashboard, R.id.select_subject).getCount() > 0);
        dashboard.findViewById(R.id.mg_msheet).performClick();
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.rcycler_update);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return list;
    }

    /** The screen that the Dashboard shows in content_frame. */
    @SuppressWarnings("unchecked")
    protected static <T> T screen(FragmentActivity dashboard)
    {
        return (T) dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps a row of the list as a finger would. */
    protected static void tap(RecyclerView list, int position)
    {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Dialog dialog, int id)
    {
        return text(dialog.findViewById(android.R.id.content), id);
    }

    protected static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Presses each key of the grade dialog in turn, by id. */
    protected static void press(Dialog dialog, int... ids)
    {
        for (int id : ids)
        {
            dialog.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
