/*
 * Dialog button listener that dismisses the dialog first and then finishes the activity it was
 * built with.
 */
package scriptAPI.extAPI;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
	final MolActivity activity;

	FinishActivityListener(MolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
