/*
 * Entry point that builds a fresh web-service client from the given Context on every call and
 * hands the lookup to ContactDataRetrievalAsyncService. retrieve returns at once, and the listener
 * is called later.
 */
package com.syrivel.android.qrcode.addcontact.service;

import android.content.Context;

import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;
import com.syrivel.webservice.api.service.ContactDataRetrievalService;

public class ContactDataRetrievalServiceFacade {

    public void retrieve(Context context,
                         final String userId,
                         final String badgeNumber,
                         final OnContactRetrievedListener listener) {

        WebServiceFactory factory = new WebServiceFactory(context);
        ContactDataRetrievalService service = factory.newContactDataRetrievalService();
        new ContactDataRetrievalAsyncService(service).retrieve(userId, badgeNumber, listener);
    }
}
