/*
 * Opens one user note by looking up user data with the stored sherpaKey and reading it as a
 * UserNote. On success the note's target ID and target type become an activity-start intent; on
 * failure a localized toast is shown instead. Both execute overloads reach the same lookup, and
 * the extras bundle is never read.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.android.view.Toaster;

public class OpenNote implements SmartAction {

	private final String sherpaKey;

	OpenNote(String sherpaKey) {
		this.sherpaKey = sherpaKey;
	}

	@Override
	public void execute(Context context) {
		execute(context, Bundle.EMPTY);
	}

	@Override
	public void execute(final Context context, Bundle extras) {
		// The result arrives through the ResultStrategy callbacks, so context is declared final
		// for use inside them.
		UserDataProvider.queryBySherpaKey(context, sherpaKey)
				.execute(UserNote.FACTORY).apply(new UserDataProvider.ResultStrategy<UserNote>() {
			@Override
			public void onSuccess(UserNote entity) {
				Intent specificNoteActivityIntent = NoteIntentFactory
						.buildStartNoteActivityIntent(context,
								String.valueOf(entity.getTargetID()),
								entity.getTargetType());

				context.startActivity(specificNoteActivityIntent);
			}

			@Override
			public void onFail() {
				Toaster.newFailedMessage(
						context,
						ResourceUtils.INSTANCE.getLocalizedString("unable_to_find_note_message"))
						.show();
			}
		});

	}

}
