/*
 * Drives the note screen for exhibitor 1 as the app opens it, then checks what was stored. Each
 * navigation intent goes through the app's broadcast, and the intent it returns starts
 * NoteActivity. The stored note is read back through the user data provider for the same
 * exhibitor. Before each test the backend starts first, then the app, then a user signs in.
 */
package com.syrivel.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.syrivel.android.R;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The note of an entity, opened as the app opens it (the ADD_NOTE navigation), written,
 * edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        BackendTests.startBackend();
        PageScreens.startApp();
        BackendTests.signIn("ann.smith");
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    private final AndroidHost host = new AndroidHost();

    private NoteActivity openNote() {
        // broadcast returns the intent the app's navigation chose and host.start launches it; the
        // cast fails if navigation led anywhere but NoteActivity.
        Intent start = PageScreens.broadcast(NoteIntentFactory.buildAnnotateEntityIntent(app, "1", TargetType.EXHIBITOR));
        return (NoteActivity) host.start(start);
    }

    private static UserNote storedNote() {
        UserNote note = new UserNote();
        // Fills the given note in place from the stored data for target 1 of type EXHIBITOR,
        // matching the "1" in openNote's intent.
        UserDataProvider.getEntityByTarget(RuntimeEnvironment.getApplication(), 1, TargetType.EXHIBITOR, note);
        return note;
    }

    private static boolean noteStored() {
        // Presence check for the same exhibitor 1, using the "text_ex" and "note" keys as given;
        // it must be false after a delete.
        return UserDataProvider.containUserData(RuntimeEnvironment.getApplication(), 1, TargetType.EXHIBITOR, "text_ex", "note");
    }

    @Test
    public void aNoteIsWrittenEditedAndDeleted() {
        NoteActivity write = openNote();
        ((EditText) write.findViewById(R.id.note)).setText("Ask for a quote");
        // Saving finishes the screen, as checked next, so each later step opens a new activity.
        shadowOf(write).clickMenuItem(R.id.action_note_save);
        assertTrue(write.isFinishing());
        assertEquals("Ask for a quote", storedNote().getContent());

        NoteActivity edit = openNote();
        EditText editor = edit.findViewById(R.id.note);
        // The reopened screen shows the stored text, so the earlier save persisted.
        assertEquals("Ask for a quote", editor.getText().toString());
        editor.setText("Ask for a quote and a demo");
        shadowOf(edit).clickMenuItem(R.id.action_note_save);
        assertEquals("Ask for a quote and a demo", storedNote().getContent());

        NoteActivity delete = openNote();
        // Delete asks for confirmation first; the dialog's positive button confirms it, then idle
        // lets the deletion and the finish run.
        shadowOf(delete).clickMenuItem(R.id.action_note_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.idle();
        assertTrue(delete.isFinishing());
        assertFalse(noteStored());
    }

    @Test
    public void leavingWithChangesAsksToSaveThem() {
        NoteActivity note = openNote();
        ((EditText) note.findViewById(R.id.note)).setText("Visit on Tuesday");
        // Going back with unsaved text raises a dialog; its positive button saves, so the note is
        // stored even though save was never clicked.
        host.back();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the click before storage is read.
        AndroidHost.idle();
        assertEquals("Visit on Tuesday", storedNote().getContent());
    }
}
