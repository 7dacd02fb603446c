package info.regin.creativestaff.enquiry;

import android.content.Context;

/**
 * The staff module's name for the admin module's row tap listener.
 */
public class RecyclerItemClickListener extends info.regin.creativestaff.adminmodule.enquiry.RecyclerItemClickListener
{
    public RecyclerItemClickListener(Context context, OnItemClickListener listener)
    {
        super(context, listener);
    }
}
