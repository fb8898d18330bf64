/*
 * Turns a URL-encoded JSON contact into the system's insert-contact screen, prefilled with the
 * parsed fields. execute stores the context, then AddToContact parses the JSON into the inner
 * Contact holder, builds an ACTION_INSERT intent from it and starts it. The context must be stored
 * first, because the notes value is read through a database query that needs it. Any parse, query
 * or start failure is caught and printed, and no screen opens.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A target-directed command that adds a contact to the device.
 */
public class AddContact implements SmartAction {
    private final String jsonContact;
    /**
     * Set on each execute call and read afterwards by getApplicationShortName and startActivity;
     * it stays null until the first execute.
     */
    private Context context;

    public AddContact(String jsonContact) {
        super();
        this.jsonContact = jsonContact;
    }

    @Override
    public void execute(Context applicationContext) {
        execute(applicationContext, Bundle.EMPTY);
    }

    @Override
    public void execute(Context applicationContext, Bundle payload) {
        this.context = applicationContext;
        AddToContact(jsonContact);
    }

    /**
     * Parse json contact to contact object
     *
     * @param jsonToParse json contact format
     * @return contact
     * @throws UnsupportedEncodingException
     */
    private Contact parseJson(String jsonToParse) throws JSONException, UnsupportedEncodingException {
        // The input is URL-decoded as UTF-8 and every backslash is then stripped before parsing,
        // so escaped quotes such as \" become plain quotes and '+' becomes a space.
        JSONObject obj = new JSONObject(URLDecoder.decode(jsonToParse, "UTF-8").replace("\\", ""));
        Contact contact = new Contact();
        // getString throws JSONException when any of the nine keys is missing, so every key must
        // be present even when its value is null.
        contact.firstName = obj.getString("firstName");
        contact.lastName = obj.getString("lastName");
        contact.title = obj.getString("title");
        contact.company = obj.getString("company");
        contact.email = obj.getString("email");
        contact.phone = obj.getString("phone");
        contact.city= obj.getString("city");
        contact.state = obj.getString("state");
        contact.country= obj.getString("country");

        return contact;
    }

    /**
     * Add to contact
     *
     * @param jsonContact json contact format
     */
    private void AddToContact(String jsonContact) {
        Intent newIntent;
        try {
            newIntent = buildAddContactIntent(parseJson(jsonContact));
            context.startActivity(newIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Intent buildAddContactIntent(Contact contact) {
        Intent i = new Intent(Intent.ACTION_INSERT);
        // Needed because the activity is started from the context passed to execute, which need
        // not be an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setType(ContactsContract.RawContacts.CONTENT_TYPE);

        putContactValue(i, ContactsContract.Intents.Insert.EMAIL, contact.email);
        putContactValue(i, ContactsContract.Intents.Insert.NAME, contact.getName());
        putContactValue(i, ContactsContract.Intents.Insert.PHONE, contact.phone);
        putContactValue(i, ContactsContract.Intents.Insert.COMPANY, contact.company);
        putContactValue(i, ContactsContract.Intents.Insert.JOB_TITLE, contact.title);
        putContactValue(i, ContactsContract.Intents.Insert.POSTAL, contact.getAddress());
        // The notes field carries the application short name read from the database, not anything
        // from the JSON.
        putContactValue(i, ContactsContract.Intents.Insert.NOTES, getApplicationShortName());

        return i;
    }

    private void putContactValue(Intent intent, String contactTag, String contactValue) {
        // A JSON null read through getString comes back as the text "null", so such fields are
        // left out of the intent rather than filled with that word.
        if (!contactValue.equals("null")) {
            intent.putExtra(contactTag, contactValue);
        }
    }

    private String getApplicationShortName() {
        // Reads the shortname column of the first row of the edition query; the cursor is closed
        // in finally even when the read throws.
        Cursor cursor = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_select_edition).execForCursor();
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("shortname"));
        } finally {
            cursor.close();
        }
    }

    private class Contact {
        String firstName;
        String lastName;
        String title;
        String company;
        String email;
        String phone;
        String city;
        String state;
        String country;

        public String getName() {
            // For example, first name "Ana" and last name "Diaz" give "Diaz, Ana".
            return lastName + ", " + firstName;
        }

        /**
         * Joins the non-empty parts with commas; city "Lyon", an empty state and country "France"
         * give "Lyon, France".
         */
        public String getAddress() {
            String address = "";
            if (!city.isEmpty())
                address = address.concat(city);
            if (!state.isEmpty())
                address = address.concat(", " + state);
            if (!country.isEmpty())
                address = address.concat(", " + country);

            return address;
        }
    }
}
