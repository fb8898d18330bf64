/*
 * Collects contact fields pushed by the web-service layer and turns them into a Contact. Each
 * write method stores its value and returns the same writer, so calls can be chained. The name and
 * address pieces are merged into single strings with StringUtil.joinWithSpace. Fields that are
 * never written stay null and reach the Contact as null.
 */
package com.syrivel.android.qrcode.addcontact.service;

import com.syrivel.android.qrcode.model.Contact;
import com.syrivel.common.util.StringUtil;
import com.syrivel.webservice.api.service.ContactDataWriter;

class ScannedContactDataWriter implements ContactDataWriter {

    private String name;
    private String email;
    private String phone;
    private String company;
    private String title;
    private String address;

    @Override
    public ContactDataWriter writeEmail(String value) {
        email = value;
        return this;
    }

    @Override
    public ContactDataWriter writeName(String firstName, String lastName) {
        name = StringUtil.joinWithSpace(firstName, lastName);
        return this;
    }

    @Override
    public ContactDataWriter writePhone(String value) {
        phone = value;
        return this;
    }

    @Override
    public ContactDataWriter writeCompany(String value) {
        company = value;
        return this;
    }

    @Override
    public ContactDataWriter writeTitle(String value) {
        title = value;
        return this;
    }

    @Override
    public ContactDataWriter writeAddress(
            String city, String state, String country, String zipCode) {
        address = StringUtil.joinWithSpace(city, state, country, zipCode);
        return this;
    }

    public Contact buildContact() {
        // Argument order is email, name, phone, company, title, address; keep it in step with the
        // Contact constructor.
        return new Contact(email, name, phone, company, title, address);
    }
}
