/*
 * Dialog button listener that dismisses the clicked dialog and leaves the activity open.
 */
package scriptAPI.extAPI;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MolActivity activity;

	DismissDialogListener(MolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
