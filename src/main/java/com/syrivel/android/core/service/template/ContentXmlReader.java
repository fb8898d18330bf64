/*
 * Reads the shared content file from the release files, extracts the section for one template id,
 * and passes that text to a strategy supplied by the caller.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;

public class ContentXmlReader {

    public interface ReaderStrategy {
        void process(String content);
    }

    public static void findTemplate(Context context, String templateID, ReaderStrategy readerStrat) {
        String contentXml = SherpaFileUtils.readReleaseFileContent(context,context.getString(R.string.shared_content_file_name));
        String templateContent = DataToXmlSerializer.locateContent(templateID, contentXml);
        // The strategy runs only for content that is neither null nor empty. Otherwise the method
        // returns silently, so the caller gets no signal that a template is missing.
        if (StringUtils.isNotNullAndNotEmpty(templateContent)) {
            readerStrat.process(templateContent);
        }
    }
}
