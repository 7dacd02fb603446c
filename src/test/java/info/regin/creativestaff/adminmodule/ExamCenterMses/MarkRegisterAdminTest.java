/*
 * Robolectric tests that drive the admin mark register screen inside a freshly built Dashboard
 * against the local test server, through the screen's spinners, search button, per-student grade
 * dialog and on-screen keypad. A typical path clicks the mark register tile, waits for the
 * asynchronous lists, searches a class, taps a student row, presses keypad buttons and then checks
 * three things: the grade the server holds, the row's text and green marker, and which dialog the
 * screen opens next. Other tests cover refused input, server refusal, offline alerts with retry,
 * and back-key routing by the static Global.screenstate.
 */
package info.regin.creativestaff.adminmodule.ExamCenterMses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import info.regin.creativestaff.R;
import info.regin.creativestaff.StubServerTest;
import info.regin.creativestaff.adminmodule.Dashboard;
import info.regin.creativestaff.login.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarkRegisterAdminTest extends StubServerTest
{
    /**
     * Query of year, class, exam and subject ids handed to storedGrade for the class that
     * searchFirstClass opens; the first test selects the second class and so reads ClassId=2 and
     * SubjectId=21 instead.
     */
    private static final String FIRST_CLASS = "AccademicId=1&ClassId=1&ExamId=1&SubjectId=11";

    private Dashboard dashboard;

    /**
     * Each test gets a new Dashboard that has gone through its full start-up lifecycle, so no
     * screen or dialog carries over between tests.
     */
    @Before
    public void openDashboard()
    {
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    @Test
    public void gradesEnteredOnTheKeypadAreSavedAndTheNextStudentOpens() throws Exception
    {
        dashboard.findViewById(R.id.home_mark_register).performClick();
        // The lists load asynchronously, so the test polls until the subject spinner reaches the
        // count of the first load instead of sleeping.
        waitUntil(() -> spinner(dashboard, R.id.select_subject).getCount() == 2);
        assertEquals("2026-2027", spinner(dashboard, R.id.academic).getItemAtPosition(1));
        assertEquals("First Term", spinner(dashboard, R.id.exam_month).getSelectedItem());

        spinner(dashboard, R.id.selectclass).setSelection(1);
        // Selecting class 1 starts a new subject load, and the count moving from 2 to 3 shows the
        // new list has replaced the old one.
        waitUntil(() -> spinner(dashboard, R.id.select_subject).getCount() == 3);
        dashboard.findViewById(R.id.mg_msheet).performClick();
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.rcycler_update);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);

        tap(list, 0);
        Mark_RegisterLPUP screen = screen(dashboard);
        Dialog dialog = screen.dialog;
        assertEquals("Gopi", text(dialog, R.id.nameinput));
        // Focus the TE field and press the key for A, focus the CE field and press the key for B,
        // then save; the keypad test below shows one→A and two→B.
        press(dialog, R.id.edit, R.id.one, R.id.edit2, R.id.two, R.id.ok_but);

        // After a successful save the screen replaces its dialog with one for the next student, so
        // a change of dialog identity marks the save as finished.
        waitUntil(() -> screen.dialog != dialog);
        assertEquals("A", storedGrade("AccademicId=1&ClassId=2&ExamId=1&SubjectId=21", 0, "GRADE_TE"));
        assertEquals("B", storedGrade("AccademicId=1&ClassId=2&ExamId=1&SubjectId=21", 0, "GRADE_CE"));
        // The new dialog belongs to the next row, whose student is Hari.
        assertEquals("Hari", text(screen.dialog, R.id.nameinput));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("A", text(row, R.id.update3));
        assertEquals("B", text(row, R.id.update4));
        // The green strip on the row appears only once the server has accepted the grades, as the
        // refusal test below shows.
        assertEquals(View.VISIBLE, row.findViewById(R.id.lineargreen).getVisibility());

        // Cancel leaves the screen by starting a new Dashboard, not by popping back.
        dashboard.findViewById(R.id.mg_cancel).performClick();
        assertEquals(Dashboard.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInvalidGradeIsRefusedAndTwoEmptyGradesSendNothing() throws Exception
    {
        RecyclerView list = searchFirstClass(dashboard);
        Mark_RegisterLPUP screen = screen(dashboard);
        tap(list, 0);
        Dialog dialog = screen.dialog;
        // Two letters in TE give "AB", which is not a valid grade, so the dialog must stay open
        // and nothing may be sent.
        press(dialog, R.id.edit, R.id.one, R.id.two, R.id.ok_but);
        assertEquals("Incorrect Input", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.dismiss();
        // Row 1 is saved with both fields empty: the dialog closes, yet no grade reaches the
        // server.
        tap(list, 1);
        press(screen.dialog, R.id.ok_but);
        assertFalse(screen.dialog.isShowing());
        settle();
        // "N" is what the server's search reports for a field never stored, so both rows prove
        // that nothing was sent, including the refused "AB".
        assertEquals("N", storedGrade(FIRST_CLASS, 0, "GRADE_TE"));
        assertEquals("N", storedGrade(FIRST_CLASS, 1, "GRADE_TE"));
    }

    @Test
    public void aGradeTheServerRefusesShowsInTheRowWithoutGreenAndOpensNoOther() throws Exception
    {
        RecyclerView list = searchFirstClass(dashboard);
        Mark_RegisterLPUP screen = screen(dashboard);
        // With ssid set to "21", the save of row 0 is expected to be refused by the server rather
        // than by the keypad check.
        screen.ssid = "21";
        tap(list, 0);
        Dialog dialog = screen.dialog;
        press(dialog, R.id.edit, R.id.three, R.id.ok_but);

        waitUntil(() -> "Grade send failed".equals(ShadowToast.getTextOfLatestToast()));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("C", text(row, R.id.update3));
        // On a refused save the row still shows the typed C, but without the green strip; the
        // dialog stays the same and the stored grade is still "N".
        assertEquals(View.GONE, row.findViewById(R.id.lineargreen).getVisibility());
        assertSame(dialog, screen.dialog);
        assertEquals("N", storedGrade(FIRST_CLASS, 0, "GRADE_TE"));
    }

    /**
     * The keypad edits whichever of the two fields was last focused, and the other field is left
     * untouched.
     */
    @Test
    public void keypadLettersReplaceAbsAndNilAndBackspaceRemovesThemWhole()
    {
        tap(searchFirstClass(dashboard), 0);
        Dialog dialog = StubServerTest.<Mark_RegisterLPUP>screen(dashboard).dialog;
        press(dialog, R.id.edit, R.id.one, R.id.two);
        assertEquals("AB", text(dialog, R.id.edit));
        // ABS replaces the whole field rather than being appended to it.
        press(dialog, R.id.abs);
        assertEquals("ABS", text(dialog, R.id.edit));
        // A letter typed after ABS replaces it, giving "C" rather than "ABSC".
        press(dialog, R.id.three);
        assertEquals("C", text(dialog, R.id.edit));
        // Backspace removes NIL as one unit, leaving the field empty.
        press(dialog, R.id.nil, R.id.back);
        assertEquals("", text(dialog, R.id.edit));
        // On plain letters backspace drops only the last one: "DE" becomes "D".
        press(dialog, R.id.four, R.id.five, R.id.back);
        assertEquals("D", text(dialog, R.id.edit));

        press(dialog, R.id.edit2, R.id.nil);
        assertEquals("NIL", text(dialog, R.id.edit2));
        // A letter followed by ABS leaves only "ABS", which backspace then clears in one press.
        press(dialog, R.id.one, R.id.abs, R.id.back);
        assertEquals("", text(dialog, R.id.edit2));
        assertEquals("D", text(dialog, R.id.edit));
    }

    @Test
    public void backAtTheFirstAndSkipAtTheLastStudentOpenNoOther()
    {
        RecyclerView list = searchFirstClass(dashboard);
        Mark_RegisterLPUP screen = screen(dashboard);
        tap(list, 0);
        Dialog first = screen.dialog;
        // On the first student, Back closes the dialog without opening another and only shows a
        // toast.
        press(first, R.id.backbut);
        assertFalse(first.isShowing());
        assertSame(first, screen.dialog);
        assertEquals("No previous Student", ShadowToast.getTextOfLatestToast());

        tap(list, 1);
        // Skipping from row 1 opens the last student, Devi; a second skip there closes the dialog
        // with a toast and opens nothing.
        press(screen.dialog, R.id.skipbut);
        Dialog last = screen.dialog;
        assertEquals("Devi", text(last, R.id.nameinput));
        press(last, R.id.skipbut);
        assertFalse(last.isShowing());
        assertSame(last, screen.dialog);
        assertEquals("No more Student", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineEachRequestOffersCheckYourInternetAndContinueRetries() throws Exception
    {
        // Each of the three requests is tried offline in turn: the page load, the search and the
        // save.
        setOnline(false);
        dashboard.findViewById(R.id.home_mark_register).performClick();
        settle();
        // While offline the request is held back, so the year spinner stays empty until Continue
        // is pressed.
        assertEquals(0, spinner(dashboard, R.id.academic).getCount());
        continueOnline();
        waitUntil(() -> spinner(dashboard, R.id.select_subject).getCount() == 2);

        setOnline(false);
        dashboard.findViewById(R.id.mg_msheet).performClick();
        RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.rcycler_update);
        settle();
        // No adapter is set until the search has really run.
        assertEquals(null, list.getAdapter());
        continueOnline();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        Mark_RegisterLPUP screen = screen(dashboard);
        tap(list, 2);
        setOnline(false);
        press(screen.dialog, R.id.edit, R.id.five, R.id.ok_but);
        settle();
        // The grade typed offline is not stored until Continue re-sends it.
        assertEquals("N", storedGrade(FIRST_CLASS, 2, "GRADE_TE"));
        continueOnline();
        // The row's "update" entry becomes "1" once the retried save succeeds.
        waitUntil(() -> "1".equals(screen.feedlist4.get(2).get("update")));
        assertEquals("E", storedGrade(FIRST_CLASS, 2, "GRADE_TE"));
        // The dialog sends an empty CE, and the server stores each field that is present, so CE
        // reads "" rather than "N".
        assertEquals("", storedGrade(FIRST_CLASS, 2, "GRADE_CE"));
    }

    @Test
    public void onAWifiOnlyDeviceTheClassIsSearched()
    {
        setWifiOnly();
        assertEquals(3, searchFirstClass(dashboard).getAdapter().getItemCount());
    }

    @Test
    public void aFailedSubjectLoadRemovesItsProgressDialog() throws Exception
    {
        failTheSecondClassSubjectsAndCheckTheProgressDialogGoes(dashboard);
    }

    @Test
    public void leavingBeforeTheListsFailShowsNoErrorFromThem() throws Exception
    {
        // The server helper is set up so that the mark register's requests fail only after the
        // user has already left the screen.
        pointAtSilentServer(200);
        dashboard.findViewById(R.id.home_mark_register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.home_progress_card).performClick();
        settle();
        // Only one toast is expected, so the failures of the abandoned mark register requests must
        // not add any of their own.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Checks the alert that the screen shows offline, then presses Continue with the network back. */
    private static void continueOnline()
    {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check your Internet", shadowOf(alert).getTitle());
        // The network has to be back before Continue is pressed, because pressing it re-sends the
        // request.
        setOnline(true);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theBackKeyFollowsTheScreenState()
    {
        searchFirstClass(dashboard);
        Mark_RegisterLPUP list = screen(dashboard);
        // Back-key handling reads Global.screenstate, which this screen sets when its list is
        // shown.
        assertEquals("markup_lpup", Global.screenstate);
        dashboard.onBackPressed();
        waitUntil(() -> screen(dashboard) != list);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.rela1).getVisibility());
        assertEquals("dashboard", Global.screenstate);

        // Setting the state by hand shows that Back routes only by this static value, whatever
        // screen is in front.
        Global.screenstate = "ProgressCard_admin_LPTest";
        dashboard.onBackPressed();
        waitUntil(() -> screen(dashboard) instanceof ProcessCardFragmentLPTest);

        // In the "dashboard" state Back finishes the activity.
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }
}
