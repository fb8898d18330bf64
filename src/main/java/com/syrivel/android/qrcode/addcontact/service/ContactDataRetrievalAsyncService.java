/*
 * Runs a contact lookup by user id and badge number off the main thread and reports the outcome to
 * a listener. The background step fills a ScannedContactDataWriter through the wrapped service and
 * wraps the outcome in a small dispatcher object: success carries the built Contact, error carries
 * nothing. onPostExecute then lets that object call the matching listener method, so the listener
 * is only touched after the background work has finished, on the thread AsyncTask posts results
 * to.
 */
package com.syrivel.android.qrcode.addcontact.service;

import android.os.AsyncTask;

import com.syrivel.android.qrcode.model.Contact;
import com.syrivel.webservice.api.service.ContactDataRetrievalService;

import java.io.IOException;

class ContactDataRetrievalAsyncService {

    private final ContactDataRetrievalService decoratedService;

    ContactDataRetrievalAsyncService(ContactDataRetrievalService decoratedService) {
        this.decoratedService = decoratedService;
    }

    public void retrieve(final String userId,
                         final String badgeNumber,
                         final OnContactRetrievedListener listener) {

        new AsyncTask<Void, Void, ContactRetrievalEventDispatcher>() {
            @Override
            protected ContactRetrievalEventDispatcher doInBackground(Void... params) {
                try {
                    ScannedContactDataWriter writer = new ScannedContactDataWriter();
                    decoratedService.retrieveContactData(userId, badgeNumber, writer);
                    // buildContact runs only after retrieveContactData returns, so the Contact
                    // holds whatever fields the service wrote, and fields it never wrote are null.
                    return new SuccessEventDispatcher(writer.buildContact());

                } catch (IOException e) {
                    // Only IOException becomes an error event; other exceptions thrown by the
                    // service are not caught here.
                    return new ErrorEventDispatcher();
                }
            }

            @Override
            protected void onPostExecute(ContactRetrievalEventDispatcher eventDispatcher) {
                super.onPostExecute(eventDispatcher);
                eventDispatcher.dispatch(listener);
            }
        }.execute();
    }

    private class ErrorEventDispatcher implements ContactRetrievalEventDispatcher {
        @Override
        public void dispatch(OnContactRetrievedListener listener) {
            listener.onErrorWhileRetrievingContact();
        }
    }

    private class SuccessEventDispatcher implements ContactRetrievalEventDispatcher {
        private final Contact contact;

        private SuccessEventDispatcher(Contact contact) {
            this.contact = contact;
        }

        @Override
        public void dispatch(OnContactRetrievedListener listener) {
            listener.onContactDataRetrieved(contact);
        }
    }

    private interface ContactRetrievalEventDispatcher {
        void dispatch(OnContactRetrievedListener listener);
    }
}
