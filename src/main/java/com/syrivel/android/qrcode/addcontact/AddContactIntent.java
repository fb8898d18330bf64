/*
 * Opens the system "insert contact" screen prefilled with a scanned contact's email, name, phone,
 * company, job title and postal address. The notes field is set to the app's name. Any field whose
 * value is the text "null" is left out.
 */
package com.syrivel.android.qrcode.addcontact;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import com.syrivel.android.R;
import com.syrivel.android.qrcode.model.Contact;

class AddContactIntent {

    private final Contact contact;

    AddContactIntent(Contact contact) {
        this.contact = contact;
    }

    public void broadcast(Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        // Starting an activity from a context that is not an `Activity` requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

        putExtra(intent, ContactsContract.Intents.Insert.EMAIL, contact.getEmail());
        putExtra(intent, ContactsContract.Intents.Insert.NAME, contact.getName());
        putExtra(intent, ContactsContract.Intents.Insert.PHONE, contact.getPhone());
        putExtra(intent, ContactsContract.Intents.Insert.COMPANY, contact.getCompany());
        putExtra(intent, ContactsContract.Intents.Insert.JOB_TITLE, contact.getTitle());
        putExtra(intent, ContactsContract.Intents.Insert.POSTAL, contact.getAddress());
        putExtra(intent, ContactsContract.Intents.Insert.NOTES, context.getString(R.string.app_name));

        context.startActivity(intent);
    }

    private void putExtra(Intent intent, String extraKey, String value) {
        // Filters out the literal string "null". The value itself must not be null, or `equals`
        // throws a `NullPointerException`.
        if (!value.equals("null")) {
            intent.putExtra(extraKey, value);
        }
    }
}
