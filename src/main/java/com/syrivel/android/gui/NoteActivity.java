/*
 * Edits one user note attached to a target, named by an integer id and a TargetType read as string
 * extras from the launching intent. onCreate parses those extras, then initNoteEditor loads any
 * stored note or prefills from an intent extra, and initToolBar sets the title and last-edit
 * subtitle. The save and delete menu items are shown or hidden by updateToolbarIconsVisibility,
 * which runs once when the menu is created and again after every text change, and which also keeps
 * isNoteChanged current. Back and the toolbar cancel icon both go through
 * onCancelOrBackButtonPressed, which either exits at once or asks through a dialog. Saving,
 * deleting and leaving all end in exitNoteActivity, which hides the keyboard and finishes.
 */
package com.syrivel.android.gui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.EntityService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Date;

public class NoteActivity extends AppCompatActivity {
    /**
     * Intent extra keys; both values are read as strings, and the id value is then parsed as an
     * integer.
     */
    public static final String NOTE_ID = "id";
    public static final String NOTE_TYPE = "NOTE_TYPE";
    /**
     * Assigned only in updateToolbarIconsVisibility, so it stays false until the options menu
     * exists.
     */
    private boolean isNoteChanged = false;
    /**
     * True when UserDataProvider reports a stored note for this target; it selects insert or
     * update on save and decides whether delete removes anything.
     */
    private boolean isNoteStored;
    private UserNote note;
    private MenuItem saveIcon;
    private MenuItem deleteIcon;
    /**
     * Baseline that the editor text is compared with; it is null when neither the intent nor the
     * note supplies content.
     */
    String originalNoteText;
    private EditText noteEditor;
    private Integer targetID;
    private TargetType targetType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_activity);
        noteEditor = findViewById(R.id.note);
        Toolbar toolbar = findViewById(R.id.note_toolbar);
        toolbar.setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone6());
        // A missing or non-numeric id makes parseInt throw; any failure shows a toast, reports the
        // exception and finishes, and the return keeps the init methods from running with null
        // target fields.
        try {
            targetID = Integer.parseInt(getIntent().getStringExtra(NOTE_ID));
            targetType = TargetType.fromString(getIntent().getStringExtra(NOTE_TYPE));
        } catch (Exception e) {
            Toast.makeText(this, ResourceUtils.INSTANCE.getLocalizedString("note_not_found"), Toast.LENGTH_SHORT).show();
            ATouchApplication.getInstance(this).sendException(e);
            finish();
            return;
        }
        initNoteEditor();
        initToolBar();
    }

    private void initNoteEditor() {
        // The fresh note, holding only the target, is passed to both provider calls, and its
        // content and last-edit date are read from it afterwards.
        note = new UserNote();
        note.setTargetID(targetID);
        note.setTargetType(targetType);
        isNoteStored = UserDataProvider.containUserData(this, targetID, targetType, note);
        if (isNoteStored) {
            UserDataProvider.getEntityByTarget(this, targetID, targetType, note);
        }
        // A non-empty "activ_touch_note_content" extra takes precedence; an empty or missing one
        // falls back to the note's content.
        originalNoteText = getIntent().getStringExtra("activ_touch_note_content");
        if(TextUtils.isEmpty(originalNoteText)) {
            originalNoteText = note.getContent();
        }
        noteEditor.setText(originalNoteText);
        noteEditor.requestFocus();
    }

    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.note_toolbar);
        toolbar.setTitle(EntityService.resolveEntityTargetName(this, targetID, targetType));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_ton0));
        // The last-edit date is shown only for a stored note that has one; otherwise the subtitle
        // is cleared.
        if (isNoteStored && note.getLastEdit() != null) {
            toolbar.setSubtitle(DateUtils.INSTANCE.formatShortDayShortMonthAndHour(note.getLastEdit()));
            toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.grey_ton0));
        } else {
            toolbar.setSubtitle(Constants.EMPTY_STRING);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.cancel_ta);
        toolbar.setContentInsetStartWithNavigation(0);
        // The cancel icon follows the same path as the back button.
        toolbar.setNavigationOnClickListener(view -> {
            hideKeyboardWhenGoingToPreviousActivity();
            onCancelOrBackButtonPressed();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboardWhenGoingToPreviousActivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_note_activity, menu);
        deleteIcon = menu.findItem(R.id.action_note_delete);
        deleteIcon.setTitle(ResourceUtils.INSTANCE.getLocalizedString("remove"));
        saveIcon = menu.findItem(R.id.action_note_save);
        saveIcon.setTitle(ResourceUtils.INSTANCE.getLocalizedString("save"));
        // The watcher is attached here and not in onCreate because updateToolbarIconsVisibility
        // dereferences saveIcon and deleteIcon, which exist only after inflation; the first call
        // sets visibility for the loaded text.
        updateToolbarIconsVisibility();
        setNoteChangeListener();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == R.id.action_note_delete) {
            hideKeyboardWhenGoingToPreviousActivity();
            showDeleteDialog();
            return true;
        } else if (itemID == R.id.action_note_save) {
            hideKeyboardWhenGoingToPreviousActivity();
            saveNote();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void setNoteChangeListener() {
        noteEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateToolbarIconsVisibility();
            }
        });
    }

    private void updateToolbarIconsVisibility() {
        // Example with original "milk": typing "milk!" shows save, plus delete if the note is
        // stored. Clearing to "  " counts as changed, but both icons are hidden. Reverting to
        // "milk" hides save and leaves delete as it was.
        isNoteChanged = !noteEditor.getText().toString().equals(originalNoteText);
        if (isNoteChanged) {
            if (isNoteEmpty()) {
                saveIcon.setVisible(false);
                deleteIcon.setVisible(false);
            } else {
                if (isNoteStored) {
                    deleteIcon.setVisible(true);
                }
                saveIcon.setVisible(true);
            }
        } else {
            saveIcon.setVisible(false);
        }
    }

    /**
     * Yes deletes and exits; cancel returns focus to the editor.
     */
    private void showDeleteDialog() {
        DialogBuilderFactory.newAlertDialogBuilder(this).setMessage(
                ResourceUtils.INSTANCE.getLocalizedString("delete_note"))
                .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("yes"),
                        (dialog, which) -> deleteNote())
                .setNegativeButton(getString(android.R.string.cancel),
                        (dialog, which) -> noteEditor.requestFocus()).create().show();
    }

    /**
     * Shown when a stored note has been emptied: Yes deletes it, No exits and leaves the stored
     * note as it is, and Cancel returns to editing.
     */
    private void showDeleteDialogOnEmptyNote() {
        DialogBuilderFactory.newAlertDialogBuilder(this).setMessage(
                ResourceUtils.INSTANCE.getLocalizedString("delete_empty_note"))
                .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("yes"),
                        (dialog, which) -> deleteNote())
                .setNeutralButton(getString(android.R.string.cancel),
                        (dialog, which) -> noteEditor.requestFocus())
                .setNegativeButton(ResourceUtils.INSTANCE.getLocalizedString("no"),
                        (dialog, which) -> exitNoteActivity()).create().show();
    }

    /**
     * Shown for changed, non-empty text: Yes saves and exits, No drops the edits, and Cancel keeps
     * editing.
     */
    private void showCancelDialog() {
        DialogBuilderFactory.newAlertDialogBuilder(this).setMessage(
                ResourceUtils.INSTANCE.getLocalizedString("save_note"))
                .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("yes"),
                        (dialog, which) -> saveNote())
                .setNeutralButton(getString(android.R.string.cancel),
                        (dialog, which) -> noteEditor.requestFocus())
                .setNegativeButton(ResourceUtils.INSTANCE.getLocalizedString("no"),
                        (dialog, which) -> exitNoteActivity()).create().show();
    }

    /**
     * The text and a new last-edit time go into the same instance that initNoteEditor loaded, so
     * update receives that instance; insert and update both send ADD_NOTE.
     */
    private void saveNote() {
        note.setContent(noteEditor.getText().toString());
        note.setLastEdit(new Date());
        if (!isNoteStored) {
            UserDataProvider.insert(getBaseContext(), note);
        } else {
            UserDataProvider.update(getBaseContext(), note);
        }
        sendStat(EventStatType.ADD_NOTE);
        exitNoteActivity();
    }

    /**
     * A note that was never stored is not deleted and sends no statistic, but the activity still
     * exits.
     */
    private void deleteNote() {
        if (isNoteStored) {
            UserDataProvider.delete(this, note);
            sendStat(EventStatType.REMOVE_NOTE);
        }
        exitNoteActivity();
    }

    private boolean isNoteEmpty() {
        // The trim makes text made only of whitespace count as empty.
        return TextUtils.isEmpty(noteEditor.getText().toString().trim());
    }

    private void hideKeyboardWhenGoingToPreviousActivity() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
        imm.hideSoftInputFromWindow(noteEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void sendStat(EventStatType eventStatType) {
        StatisticSender.send(this, eventStatType,
                note.getTargetType().toString(),
                String.valueOf(note.getTargetID()));
    }

    @Override
    public void onBackPressed() {
        hideKeyboardWhenGoingToPreviousActivity();
        onCancelOrBackButtonPressed();
    }

    /**
     * Unchanged text exits. Changed text that is empty on an unstored note also exits, since there
     * is nothing to keep. Empty text on a stored note asks whether to delete, and any other change
     * asks whether to save.
     */
    private void onCancelOrBackButtonPressed() {
        if (isNoteChanged) {
            if (isNoteEmpty() && !isNoteStored) {
                exitNoteActivity();
            } else if (isNoteEmpty() && isNoteStored) {
                showDeleteDialogOnEmptyNote();
            } else {
                showCancelDialog();
            }
        } else {
            exitNoteActivity();
        }
    }

    private void exitNoteActivity() {
        hideKeyboardWhenGoingToPreviousActivity();
        finish();
    }
}
