package info.regin.creativestaff.newdesign_staffmodule.new_ownlibrary;

/**
 * The staff module's name for the admin module's progress dialog.
 */
public class ProgressBarDialog extends info.regin.creativestaff.adminmodule.new_ownlibrary.ProgressBarDialog
{
}
