/*
 * Drives the staff Mark Register screen against the stub school server. The tests enter and save
 * grades through the keypad dialog, search after the no-internet alert, and search on a Wi-Fi-only
 * device. They also check that progress dialogs and toasts are cleared when requests fail or the
 * activity closes. Each test opens a fresh staff Dashboard, and StubServerTest resets Global and
 * the network state before it and restores the timeout after it.
 */
package info.regin.creativestaff.ExamCenterMses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import info.regin.creativestaff.Dashboard;
import info.regin.creativestaff.R;
import info.regin.creativestaff.StubServerTest;
import info.regin.creativestaff.login.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarkRegisterStaffTest extends StubServerTest
{
    private Dashboard dashboard;

    @Before
    public void openDashboard()
    {
        // setup runs create, start and resume, so the home button can be clicked.
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    @Test
    public void gradesEnteredOnTheKeypadAreSaved() throws Exception
    {
        RecyclerView list = searchFirstClass(dashboard);
        // The stub's data gives two entries in the academic year spinner.
        assertEquals(2, spinner(dashboard, R.id.academic).getCount());
        Mark_RegisterLPUP screen = screen(dashboard);
        // Tapping row 1 opens the grade dialog for that row's student.
        tap(list, 1);
        assertEquals("Biju", text(screen.dialog, R.id.nameinput));
        // Pressed in order: edit then abs, edit2 then three, and edit_mark to save. The stored
        // values checked below show that TE gets ABS and CE gets C.
        press(screen.dialog, R.id.edit, R.id.abs, R.id.edit2, R.id.three, R.id.edit_mark);

        // The row's update flag becomes "1" once the save has been answered, so the stored grades
        // are read only after that.
        waitUntil(() -> "1".equals(screen.feedlist4.get(1).get("update")));
        // Read straight from the stub for the same academic year, class, exam and subject, at row
        // 1.
        assertEquals("ABS", storedGrade("AccademicId=1&ClassId=1&ExamId=1&SubjectId=11", 1, "GRADE_TE"));
        assertEquals("C", storedGrade("AccademicId=1&ClassId=1&ExamId=1&SubjectId=11", 1, "GRADE_CE"));
        // After saving, the dialog moves on to the next row's student.
        assertEquals("Devi", text(screen.dialog, R.id.nameinput));
    }

    @Test
    public void aSearchMadeThroughTheOfflineAlertLetsBackReturnToTheForm()
    {
        dashboard.findViewById(R.id.home_mark_register).performClick();
        waitUntil(() -> spinner(dashboard, R.id.select_subject).getCount() > 0);
        // Offline, the search button shows the alert instead of searching.
        setOnline(false);
        dashboard.findViewById(R.id.mg_msheet).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check your Internet", shadowOf(alert).getTitle());
        // Back online before the positive button is pressed; the list then fills with the class's
        // three rows.
        setOnline(true);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.rcycler_update);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        Mark_RegisterLPUP results = screen(dashboard);
        dashboard.onBackPressed();
        // Back puts a new fragment in content_frame, so the wait compares object identity.
        waitUntil(() -> screen(dashboard) != results);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.rela1).getVisibility());
        // screenstate is back to dashboard, so a further back press takes the default path.
        assertEquals("dashboard", Global.screenstate);
    }

    @Test
    public void onAWifiOnlyDeviceTheClassIsSearched()
    {
        // Mobile network info is removed and only Wi-Fi is connected; the search must still run.
        setWifiOnly();
        assertEquals(3, searchFirstClass(dashboard).getAdapter().getItemCount());
    }

    @Test
    public void aFailedSubjectLoadRemovesItsProgressDialog() throws Exception
    {
        failTheSecondClassSubjectsAndCheckTheProgressDialogGoes(dashboard);
    }

    @Test
    public void closingTheAppBeforeTheListsFailShowsNoErrorFromThem() throws Exception
    {
        // Requests to a server that never answers fail after 200 ms, which is after the activity
        // below has been destroyed.
        pointAtSilentServer(200);
        ActivityController<Dashboard> closed = Robolectric.buildActivity(Dashboard.class).setup();
        closed.get().findViewById(R.id.home_mark_register).performClick();
        // Idling lets the fragment commit and its list requests go out before the activity closes.
        shadowOf(Looper.getMainLooper()).idle();
        closed.pause().stop().destroy();
        settle();
        // Waited past the 200 ms timeout, so any failure from the list requests has had time to
        // arrive; no toast means none reached the screen.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
