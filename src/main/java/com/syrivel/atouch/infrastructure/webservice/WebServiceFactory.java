/*
 * Builds the backend service objects of the current edition: stat reports, votes, contact lookups
 * and show campaign uploads. The constructor fills the endpoint URLs with the edition code, and
 * one HTTP client serves every service. Each call sends its request and lets a response resolver
 * copy the answer into a stream, blocking until the answer has arrived.
 */
package com.syrivel.atouch.infrastructure.webservice;

import android.content.Context;
import android.net.Uri;

import com.syrivel.android.R;
import com.syrivel.android.clientcomponents.http.AndroidHttpClient;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.service.ContactDataRetrievalService;
import com.syrivel.webservice.api.service.ShowCampaignUploadService;
import com.syrivel.webservice.api.service.StatReportService;
import com.syrivel.webservice.api.service.VotingService;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;
import com.syrivel.webservice.core.response.activtouch.WebServiceResponseResolver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The backend web services of the loaded edition (URLs from values/backend.xml), sent through
 * AndroidHttpClient. Every call blocks: run it off the main thread.
 */
public class WebServiceFactory {

    /**
     * Thirty seconds, given to the one HTTP client used by every service.
     */
    private static final int TIMEOUT_MS = 30000;
    /**
     * Stat reports are posted as a form body.
     */
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    private final WebServiceConfiguration configuration;
    private final AndroidHttpClient httpClient;

    public WebServiceFactory(Context context) {
        // The edition is read once here, so services built by this factory keep its URLs even if
        // another edition is loaded later.
        String edition = ContainerCore.INSTANCE.getEditionCode();
        // Each URL resource takes the edition code as its format argument.
        configuration = new WebServiceConfiguration(context.getString(R.string.stats_url, edition),
                context.getString(R.string.voting_url, edition), context.getString(R.string.contact_url, edition));
        httpClient = new AndroidHttpClient(configuration, TIMEOUT_MS);
    }

    public StatReportService newStatReportService() {
        // The report string is sent as UTF-8 bytes. The answer is written into a buffer that
        // nothing reads, and the returned object is closed at once.
        return data -> httpClient.post(configuration.statReportUrl, FORM_CONTENT_TYPE,
                new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)), resolverWritingTo(new ByteArrayOutputStream())).close();
    }

    public VotingService newVotingService() {
        // All three kinds go through vote and differ only by the path segment that names what is
        // voted for.
        return new VotingService() {
            @Override
            public void voteProduct(OutputStream destination, String productId, String locale, String udid, String userId) throws IOException {
                vote(destination, "product", productId, locale, udid, userId);
            }

            @Override
            public void voteExhibitor(OutputStream destination, String exhibitorId, String locale, String udid, String userId) throws IOException {
                vote(destination, "exhibitor", exhibitorId, locale, udid, userId);
            }

            @Override
            public void voteDeal(OutputStream destination, String dealId, String locale, String udid, String userId) throws IOException {
                vote(destination, "deal", dealId, locale, udid, userId);
            }
        };
    }

    public ContactDataRetrievalService newContactDataRetrievalService() {
        return (userId, badgeNumber, writer) -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The badge number is appended as an encoded path segment. For example, badge 42 and
            // user u1 give contactUrl/42?userId=u1.
            String url = Uri.parse(configuration.contactUrl).buildUpon().appendPath(badgeNumber)
                    .appendQueryParameter("userId", userId).build().toString();
            // The whole answer is buffered before parsing, and the returned object is closed right
            // away.
            httpClient.get(url, resolverWritingTo(body)).close();
            try {
                // optString turns missing JSON keys into empty strings, so every writer method is
                // called even when the contact lacks fields.
                JSONObject contact = new JSONObject(body.toString("UTF-8"));
                writer.writeEmail(contact.optString("email"))
                        .writeName(contact.optString("firstName"), contact.optString("lastName"))
                        .writePhone(contact.optString("phone"))
                        .writeCompany(contact.optString("company"))
                        .writeTitle(contact.optString("title"))
                        .writeAddress(contact.optString("city"), contact.optString("state"),
                                contact.optString("country"), contact.optString("zipCode"));
            } catch (JSONException e) {
                // Malformed JSON is rethrown as IOException, with the parse error kept as the
                // cause.
                throw new IOException("Unreadable contact data", e);
            }
        };
    }

    public ShowCampaignUploadService newShowCampaignUploadService() {
        // Campaign uploads are sent as GET requests on the shared client, with URLs from a new
        // builder factory.
        return new ShowCampaignUploadServiceImpl2(new RequestUrlBuilderFactory(), new GetRequestFactory(httpClient));
    }

    private void vote(OutputStream destination, String type, String id, String locale, String udid, String userId) throws IOException {
        // Builds votingUrl/type/id with locale, udid and userId as query parameters. For example,
        // a product vote on p7 with locale en gives
        // votingUrl/product/p7?locale=en&udid=…&userId=….
        String url = Uri.parse(configuration.votingUrl).buildUpon().appendPath(type).appendPath(id)
                .appendQueryParameter("locale", locale)
                .appendQueryParameter("udid", udid)
                .appendQueryParameter("userId", userId)
                .build().toString();
        // The backend's answer is copied into the caller's destination stream.
        httpClient.get(url, resolverWritingTo(destination)).close();
    }

    private static WebServiceResponseResolver resolverWritingTo(OutputStream destination) {
        // A new resolver is made for each request; its BackendServiceResponseFactory2 copies the
        // answer unchanged into the destination.
        return new WebServiceResponseResolver(new BackendServiceResponseFactory2()).writingTo(destination);
    }
}
