/*
 * Robolectric tests of the admin progress card: a form screen picks year, exam and class, and Send
 * opens a list built from grades already stored on the test server. Grades are posted straight to
 * the server's MarkAdd before the screen opens, so the test can check exactly what the list shows.
 * Other tests cover leaving before the requests fail and sending with nothing loaded.
 */
package info.regin.creativestaff.adminmodule.ExamCenterMses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import info.regin.creativestaff.R;
import info.regin.creativestaff.StubServerTest;
import info.regin.creativestaff.adminmodule.Dashboard;
import info.regin.creativestaff.login.Global;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgressCardTest extends StubServerTest
{
    private Dashboard dashboard;

    @Before
    public void openDashboard()
    {
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /**
     * Posts grades for year 2, exam 2 and class 1 straight to the server and requires SUCCESS, so
     * that an id the server rejects fails here instead of showing up later as a missing grade.
     */
    private static void storeGrades(String subjectId, String studentId, String te, String ce) throws Exception
    {
        JSONObject mark = new JSONObject().put("ACCADEMIC_ID", "2").put("EXAM_ID", "2").put("CLASS_ID", "1")
                .put("SUBJECT_ID", subjectId).put("STUDENT_ID", studentId).put("GRADE_TE", te).put("GRADE_CE", ce);
        assertEquals("SUCCESS", post("MarkMsesLpUp/MarkAdd", mark).getString("RESULT"));
    }

    @Test
    public void sendShowsTheStoredGradesOfTheChosenYearExamAndClass() throws Exception
    {
        storeGrades("11", "101", "A", "B");
        storeGrades("12", "102", "NIL", "E");

        dashboard.findViewById(R.id.home_progress_card).performClick();
        waitUntil(() -> spinner(dashboard, R.id.selectclass).getCount() == 2);
        ProcessCardFragmentLPTest form = screen(dashboard);
        spinner(dashboard, R.id.academic).setSelection(1);
        spinner(dashboard, R.id.exam_month).setSelection(1);
        // The chosen year and exam reach the form's fields asynchronously, so Send has to wait for
        // both to read "2".
        waitUntil(() -> form.s_aid.equals("2") && form.s_eid.equals("2"));
        dashboard.findViewById(R.id.srp_send_mark).performClick();
        waitUntil(() -> screen(dashboard) instanceof Progressviewnormal_aLPTest);
        assertEquals("Progress Card LP/UP", dashboard.getActionBar().getTitle());

        ListView list = (ListView) dashboard.findViewById(R.id.progress_list);
        waitUntil(() -> list.getAdapter() != null);
        // The server builds one row per student and subject, students outside and subjects inside;
        // Anu fills rows 0–1 and Biju rows 2–3, so there are 2 subjects and 3 students, giving 6
        // rows.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("1  Anu  English  TE: A  CE: B", list.getAdapter().getItem(0));
        // The server reports "N" for a grade never stored, but the list shows it as blank.
        assertEquals("1  Anu  Mathematics  TE:   CE: ", list.getAdapter().getItem(1));
        // Student 102 with subject 12 is Biju's Mathematics row, holding the stored NIL and E.
        assertEquals("2  Biju  Mathematics  TE: NIL  CE: E", list.getAdapter().getItem(3));

        dashboard.onBackPressed();
        waitUntil(() -> screen(dashboard) instanceof ProcessCardFragmentLPTest);
        dashboard.findViewById(R.id.srp_reset).performClick();
        assertEquals(Dashboard.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheListsFailShowsNoErrorFromThem() throws Exception
    {
        pointAtSilentServer(200);
        dashboard.findViewById(R.id.home_progress_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.home_mark_register).performClick();
        settle();
        // Only one toast is expected, so the progress card's failed requests must show no error
        // after the screen has been left.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void sendWithNoYearOrClassLoadedOpensNothing()
    {
        // An admin id the server does not list gets empty Years, Exams and Class from the page
        // load, so the class spinner holds just one entry.
        Global.Admin_id = "0";
        dashboard.findViewById(R.id.home_progress_card).performClick();
        waitUntil(() -> spinner(dashboard, R.id.selectclass).getCount() == 1);
        dashboard.findViewById(R.id.srp_send_mark).performClick();
        settle();
        assertTrue(screen(dashboard) instanceof ProcessCardFragmentLPTest);
        // Send does nothing here: the form stays on screen and the back-key state is still
        // "dashboard".
        assertEquals("dashboard", Global.screenstate);
    }
}
