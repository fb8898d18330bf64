/*
 * Callbacks for a contact lookup: success delivers a Contact, and failure carries no details.
 */
package com.syrivel.android.qrcode.addcontact.service;

import com.syrivel.android.qrcode.model.Contact;

public interface OnContactRetrievedListener {

    void onContactDataRetrieved(Contact contact);

    void onErrorWhileRetrievingContact();
}
