package info.regin.creativestaff.adminmodule.new_ownlibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog showing an indeterminate progress bar while a request runs; shown and removed under
 * TAG.
 */
public class ProgressBarDialog extends DialogFragment
{
    public static final String TAG = "ProgressBarDialog";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        return progressBar;
    }
}
