/*
 * Loads an AppDriver page or filter definition as an XML tree. Both public readers pass a type
 * suffix to one shared helper. The helper builds a localized release file name from the lowercased
 * ID, opens it as a stream, parses it with a new parser and returns the document root.
 */
package com.syrivel.atouch.infrastructure.appdriver;

import android.content.Context;

import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.io.IOUtils;
import com.syrivel.domain.appdriver.parsing.PageParser;
import com.syrivel.infrastructure.plist.XMLNode;

import java.io.InputStream;

/**
 * Low level class to read AppDriver items (page and filter) according to ID.
 */
public class AppDriverItemReader {
	public XMLNode readFilter(Context context, String filterID) throws Exception {
		return readElement(context, filterID, "filter");
	}

	public XMLNode readPage(Context context, String pageID) throws Exception {
		return readElement(context, pageID, "page");
	}

	private XMLNode readElement(Context context, String elementID, String extension) throws Exception {
		PageParser parser = new PageParser();
		// For example, ID "Home" with "page" becomes "home.page" before the localized path is
		// resolved.
		String filter = SherpaFileUtils.localizedAppDriverReleaseFilePath(context, elementID.toLowerCase() + "." + extension);
		InputStream inputStream = null;
		try {
			inputStream = XMLParser.openStream(filter);
			return parser.parse(inputStream).getRoot();
		} finally {
			// Runs whether parsing returns or throws, so the stream is closed on both paths.
			IOUtils.closeQuietly(inputStream);
		}
	}
}
