/*
 * The staff home screen: its one button puts a new Mark Register fragment into content_frame,
 * replacing whatever was there. The back key reads the shared Global.screenstate: from the mark
 * list it reopens a fresh form, and in any other state it does the default.
 */
package info.regin.creativestaff;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import info.regin.creativestaff.ExamCenterMses.Mark_RegisterLPUP;
import info.regin.creativestaff.login.Global;

/**
 * The staff module's home: a button opening Mark Register in content_frame.
 */
public class Dashboard extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_staff);
        findViewById(R.id.home_mark_register).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMarkRegister();
            }
        });
    }

    public void setActionBarTitle(String title)
    {
        getActionBar().setTitle(title);
    }

    private void showMarkRegister()
    {
        // No back-stack entry is added, so back never pops fragments here and onBackPressed alone
        // decides what it does.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Mark_RegisterLPUP()).commit();
    }

    /**
     * From the mark list back to a new Mark Register form; elsewhere the default.
     */
    @Override
    public void onBackPressed()
    {
        if (Global.screenstate.equals("markup_lpup"))
        {
            // Reset before reopening the form, so the next back press from the fresh form takes
            // the default path.
            Global.screenstate = "dashboard";
            showMarkRegister();
        }
        else
        {
            super.onBackPressed();
        }
    }
}
