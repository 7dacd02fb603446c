/*
 * Checks that the manifest names exactly the two Dashboard activities as MAIN/LAUNCHER entries. It
 * also checks that each of their buttons puts the expected screen into content_frame with its
 * action bar title. Fragment commits and stub server answers arrive on the main looper, so each
 * result is waited for with waitUntil.
 */
package info.regin.creativestaff;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.fragment.app.FragmentActivity;

import info.regin.creativestaff.adminmodule.ExamCenterMses.ProcessCardFragmentLPTest;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends StubServerTest
{
    @Test
    public void eachLauncherActivityOpensItsScreensIntoContentFrame()
    {
        // Limited to this package, so launchers of other installed packages stay out of the set.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Set<String> launchers = new HashSet<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0))
        {
            launchers.add(info.activityInfo.name);
        }
        // Comparing whole sets fails both when a launcher is missing and when there is an extra
        // one.
        assertEquals(Set.of(Dashboard.class.getName(), info.regin.creativestaff.adminmodule.Dashboard.class.getName()), launchers);

        // setup takes the activity through create, start and resume, so its buttons are laid out
        // and clickable.
        FragmentActivity admin = Robolectric.buildActivity(info.regin.creativestaff.adminmodule.Dashboard.class).setup().get();
        admin.findViewById(R.id.home_mark_register).performClick();
        waitUntil(() -> screen(admin) instanceof info.regin.creativestaff.adminmodule.ExamCenterMses.Mark_RegisterLPUP);
        // Checked only after the wait, once the new screen is attached and the title has been set.
        assertEquals("Mark Register Lp/Up", admin.getActionBar().getTitle());
        admin.findViewById(R.id.home_progress_card).performClick();
        waitUntil(() -> screen(admin) instanceof ProcessCardFragmentLPTest);
        assertEquals("Progress Card LP/UP", admin.getActionBar().getTitle());

        // The staff activity has only the Mark Register button, so only that path is checked for
        // it.
        FragmentActivity staff = Robolectric.buildActivity(Dashboard.class).setup().get();
        staff.findViewById(R.id.home_mark_register).performClick();
        waitUntil(() -> screen(staff) instanceof info.regin.creativestaff.ExamCenterMses.Mark_RegisterLPUP);
        assertEquals("Mark Register Lp/Up", staff.getActionBar().getTitle());
    }
}
