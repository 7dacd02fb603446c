/*
 * The admin home screen: two buttons each put a new fragment, Mark Register or the Progress Card
 * form, into content_frame, replacing what was there. The back key reads the shared
 * Global.screenstate to return from a result view to a new form; any other state falls through to
 * the default. Progressviewnormal_aLPTest casts its host to this class to set the action bar
 * title, so that screen has to be shown inside this activity.
 */
package info.regin.creativestaff.adminmodule;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import info.regin.creativestaff.R;
import info.regin.creativestaff.adminmodule.ExamCenterMses.Mark_RegisterLPUP;
import info.regin.creativestaff.adminmodule.ExamCenterMses.ProcessCardFragmentLPTest;
import info.regin.creativestaff.login.Global;

/**
 * The admin module's home: one button per screen, each opening its screen in content_frame.
 */
public class Dashboard extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_admin);
        findViewById(R.id.home_mark_register).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showScreen(new Mark_RegisterLPUP());
            }
        });
        findViewById(R.id.home_progress_card).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showScreen(new ProcessCardFragmentLPTest());
            }
        });
    }

    public void setActionBarTitle(String title)
    {
        // Called by screens shown in content_frame to name themselves, as
        // Progressviewnormal_aLPTest does.
        getActionBar().setTitle(title);
    }

    private void showScreen(Fragment screen)
    {
        // A fresh fragment each time and no addToBackStack, so back never pops fragments and is
        // handled only by onBackPressed below.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
    }

    /**
     * From the mark list back to a new Mark Register form, from the progress view back to the
     * Progress Card form; elsewhere the default.
     */
    @Override
    public void onBackPressed()
    {
        if (Global.screenstate.equals("markup_lpup"))
        {
            // Reset first, so a second back press from the new form goes to the default path.
            Global.screenstate = "dashboard";
            showScreen(new Mark_RegisterLPUP());
        }
        else if (Global.screenstate.equals("ProgressCard_admin_LPTest"))
        {
            showScreen(new ProcessCardFragmentLPTest());
        }
        else
        {
            super.onBackPressed();
        }
    }
}
