package com.syrivel.webservice.api.service;

import java.io.IOException;

/**
 * Uploads statistics ("data=" + the JSON of the events); throws when the backend did not take them.
 */
public interface StatReportService {

    void reportStats(String data) throws IOException;
}
