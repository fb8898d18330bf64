/*
 * Supplies template data by finding a template's section in the shared content file and
 * serializing it to XML with an SQL argument. The result goes to a processing strategy as an
 * in-memory input stream.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.infrastructure.content.DataToXmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import timber.log.Timber;

public class SqlDataProvider implements IAbstractDataProvider {

    private String templateID;
    private String sqlArgument;

    public SqlDataProvider(String templateID, String sqlArgument) {
        this.templateID = templateID;
        this.sqlArgument = sqlArgument;
    }

    @Override
    public void getData(final Context context, final DataProcessStrategy strategy) {

        // This callback runs only when ContentXmlReader finds non-empty content for templateID.
        // Otherwise the strategy is never called.
        ContentXmlReader.findTemplate(context, templateID, content -> {
            InputStream contentStream = null;
            try  {
                String contentSerialised = new DataToXmlSerializer().serializeIntoXml(context, content, sqlArgument);
                // getBytes encodes with the platform default charset.
                contentStream = new ByteArrayInputStream(contentSerialised.getBytes());
                strategy.process(contentStream);
            } catch (Exception e) {
                // Failures are logged: nothing is handed to the strategy.
                Timber.e(e, "Failed to load data for template %s", templateID);
            } finally {
                // The stream is closed even when the strategy throws. It is null here when
                // serialization failed before the stream was built.
                IOUtils.closeQuietly(contentStream);
            }
        });
    }
}
