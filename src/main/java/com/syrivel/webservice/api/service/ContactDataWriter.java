/*
 * Collects the fields of a looked-up contact. Every write method returns a writer, so calls can be
 * chained, and the interface sets no order for them.
 */
package com.syrivel.webservice.api.service;

/**
 * Receives the fields of a retrieved contact.
 */
public interface ContactDataWriter {

    ContactDataWriter writeEmail(String value);

    ContactDataWriter writeName(String firstName, String lastName);

    ContactDataWriter writePhone(String value);

    ContactDataWriter writeCompany(String value);

    ContactDataWriter writeTitle(String value);

    ContactDataWriter writeAddress(String city, String state, String country, String zipCode);
}
