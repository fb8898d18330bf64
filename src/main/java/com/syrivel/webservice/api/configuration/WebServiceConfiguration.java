package com.syrivel.webservice.api.configuration;

/**
 * Where the web services of an edition are: the URLs of its services.
 */
public class WebServiceConfiguration {

    public final String statReportUrl;
    public final String votingUrl;
    public final String contactUrl;

    public WebServiceConfiguration(String statReportUrl, String votingUrl, String contactUrl) {
        this.statReportUrl = statReportUrl;
        this.votingUrl = votingUrl;
        this.contactUrl = contactUrl;
    }
}
