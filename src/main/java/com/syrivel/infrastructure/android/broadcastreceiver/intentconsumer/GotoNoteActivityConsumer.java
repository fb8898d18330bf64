/*
 * Turns an add-note broadcast into a start of the note activity for the entity whose id and type
 * the broadcast carries as extras.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;

public class GotoNoteActivityConsumer extends AbstractIntentConsumer {

	@Override
	protected boolean canConsumeAction(String action, Intent broadcastedIntent) {
		return "com.syrivel.android.intent.ADD_NOTE".equals(action);
	}

	@Override
	protected void doConsume(Context context, Intent broadcastedIntent) {
		String annotatedEntityId = broadcastedIntent.getStringExtra("com.syrivel.intent.ANNOTATED_ENTITY_ID_KEY");
		// Neither extra is checked here, so a missing id reaches the factory as null, since
		// getStringExtra returns null for an absent key.
		TargetType annotatedEntityType = TargetType.fromString(broadcastedIntent.getStringExtra("com.syrivel.intent.ANNOTATED_ENTITY_TYPE_KEY"));
		Intent intent = NoteIntentFactory.buildStartNoteActivityIntent(context, annotatedEntityId, annotatedEntityType);
		context.startActivity(intent);
	}

}
