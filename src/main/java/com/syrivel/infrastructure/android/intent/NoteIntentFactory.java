/*
 * Builds the intents of the note flow. buildAnnotateEntityIntent sends an ADD_NOTE request to the
 * navigation receiver with the entity id and type name, and buildGoToNoteActivityIntent later
 * reads those two extras back to start NoteActivity. buildAddNoteIntent instead copies note fields
 * stored under different keys into a NoteActivity intent. Both NoteActivity builders pass the id
 * under "id" and the type as a string under "NOTE_TYPE".
 */
package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.gui.NoteActivity;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.broadcastreceiver.AndroidNavigationBroadcastReceiver;

public class NoteIntentFactory {
    public static final String ANNOTATED_ENTITY_TYPE_KEY = "com.syrivel.intent.ANNOTATED_ENTITY_TYPE_KEY";
    public static final String ADD_NOTE = "com.syrivel.android.intent.ADD_NOTE";
    public static final String ANNOTATED_ENTITY_ID_KEY = "com.syrivel.intent.ANNOTATED_ENTITY_ID_KEY";


    /**
     * targetType must not be null, because toString is called on it.
     */
    public static Intent buildAnnotateEntityIntent(Context context, String entityId, TargetType targetType) {
        return new Intent(context,
                AndroidNavigationBroadcastReceiver.class)
                .setAction(NoteIntentFactory.ADD_NOTE)
                .putExtra(NoteIntentFactory.ANNOTATED_ENTITY_ID_KEY, entityId)
                .putExtra(NoteIntentFactory.ANNOTATED_ENTITY_TYPE_KEY, targetType.toString())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }


    /**
     * Reverses buildAnnotateEntityIntent: the type string goes through TargetType.fromString and
     * is turned back into a string by buildStartNoteActivityIntent.
     */
    public static Intent buildGoToNoteActivityIntent(Context context, Intent intent) {

        return buildStartNoteActivityIntent(context,
                intent.getStringExtra(NoteIntentFactory.ANNOTATED_ENTITY_ID_KEY),
                TargetType.fromString(intent.getStringExtra(NoteIntentFactory.ANNOTATED_ENTITY_TYPE_KEY)));
    }

    public static Intent buildStartNoteActivityIntent(Context context, String entityId, TargetType type) {
        return new Intent(context, NoteActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("id", entityId)
                .putExtra("NOTE_TYPE", type.toString());
    }

    /**
     * Unlike the other builders, this sets no NEW_TASK flag and passes the type string through
     * without TargetType conversion; any missing source extra becomes a null value.
     */
    public static Intent buildAddNoteIntent(Context context, Intent intent) {
        return new Intent(context, NoteActivity.class)
                .putExtra("id", intent.getStringExtra("activ_touch_note_entity_id"))
                .putExtra("NOTE_TYPE", intent.getStringExtra("activ_touch_note_entity_type"))
                .putExtra("activ_touch_note_content", intent.getStringExtra("activ_touch_note_content"))
                .putExtra("activ_touch_note_date", intent.getStringExtra("activ_touch_note_date"));
    }
}
