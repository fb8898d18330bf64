package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.data.local.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

import timber.log.Timber;

/**
 * generateContent nulls both streams once their sources are built, so only the first call has data
 * to transform.
 */
public class XMLTemplate implements TemplatingEngine {

    private InputStream mXslData;
    private InputStream mXmlData;

    public XMLTemplate(String xslData, String xmlData) {
        this(new ByteArrayInputStream(xslData.getBytes()), new ByteArrayInputStream(xmlData.getBytes()));
    }

    public XMLTemplate(InputStream xslData, InputStream xmlData) {
        mXslData = xslData;
        mXmlData = xmlData;
    }

    @Override
    public String generateContent(Context pCtx) {

        String xslDataUri = "file://";
        try {
            Source xslt = buildInputSource(mXslData, xslDataUri);
            mXslData = null;
            Source xmlSource = buildInputSource(mXmlData);
            mXmlData = null;
            Transformer xsltTransformer = buildXsltTransformer(xslt);
            // Must be set before transform so the stylesheet can read resourceRoot.
            includeXmlAttribute(xsltTransformer);

            StreamResult result = new StreamResult(new StringWriter());
            xsltTransformer.transform(xmlSource, result);

            String content = result.getWriter().toString();
            // Every rewrite runs on the still-escaped output, before unescapeHTML. The assets
            // rewrite also converts the resourceRoot prefix, if the stylesheet emitted it.
            content = deleteAllSquaresAtTheBeginingOfHREFLink(content);
            content = replaceAllDownloadedFilesPathByAndroidFilePath(pCtx, content);
            content = replaceAllAssetsPathByAndroidAssetsPath(pCtx, content);
            content = replaceStaticImagesPath(pCtx, content);

            String unescapedContent = StringUtils.unescapeHTML(content);
            return unescapedContent;

        } catch (OutOfMemoryError | Exception e) {
            Timber.e(e);
        }
        return "";
    }

    private void includeXmlAttribute(Transformer xsltTransformer) {
        // For example, "assets/images/" followed by the resolution path, which already ends with a
        // slash.
        xsltTransformer.setParameter("resourceRoot", "assets/images/" + ResourceUtils.INSTANCE.getResolutionPathWithTrailingSlash());
    }

    private Transformer buildXsltTransformer(Source xslt) throws Exception {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        return transformerFactory.newTransformer(xslt);
    }

    private Source buildInputSource(InputStream templateSqlData, String systemId) {
        InputSource templateSource = new InputSource();
        // Bytes are declared as UTF-8, while the String constructor encodes with the platform
        // default charset; the two must agree.
        templateSource.setEncoding("UTF-8");
        templateSource.setByteStream(templateSqlData);
        SAXSource saxSource = new SAXSource(templateSource);

        // Only the stylesheet gets a system ID; the XML data source has none.
        if (systemId != null) {
            saxSource.setSystemId(systemId);
        }
        return saxSource;
    }
    private Source buildInputSource(InputStream templateSqlData) {
        return buildInputSource(templateSqlData, null);
    }



    /**
     * Removes a leading '#' from href attribute values.
     *
     * href="#..." -> href="..."
     * @param rawString the not yet unescaped HTML string.
     */
    private String deleteAllSquaresAtTheBeginingOfHREFLink(String rawString) {
        // The lookbehind keeps href=" and removes only the one '#' directly after it, so
        // href="##a" becomes href="#a".
        String pattern = "(?<=(href=\"))#";
        return rawString.replaceAll(pattern, "");
    }

    /**
     * Replace downloaded image sources by their path in the application files directory.
     * We expect a bare file name. Like : [a-zA-Z0-9-_].{jpg,png,gif}.
     *
     * src="name.png" or src="/name.png" -> src="<files dir>/name.png"
     * assets/... and http... sources -> no replacement apply.
     *
     * @param rawString the not yet unescaped HTML string.
     */
    private String replaceAllDownloadedFilesPathByAndroidFilePath(Context pCtx, String rawString) {
        // Only the opening quote and an optional leading slash are matched; the name is kept. For
        // example, src="/a.png" becomes src="<filesDir>/a.png". The name may hold only letters,
        // digits, '-' and '_', and the extension must be one of the listed spellings. A subfolder
        // or any other case mix is left as is. There must be whitespace before src.
        String pattern = "(?<=\\ssrc=)\"(?!(assets)|(http))/?(?=([a-zA-Z0-9-_]*\\.(jpg|JPG|Jpg|JPg|jPg|jpG|jPG|JpG|png|PNG|Png|PNg|pNG|pnG|PnG|gif|GIF|Gif|GIf|gIF|giF|GiF)\"))";
        String replaceWith = "\"" + pCtx.getFilesDir().getAbsolutePath() + File.separator;
        // This is a regex replacement string, so a '$' or '\' in the path would be interpreted.
        return rawString.replaceAll(pattern, replaceWith);
    }

    /**
     * Replace static images path with the resource URL.
     *
     * /public/var/... -> <ressource_url>...
     * /barcode/... svc/... -> no replacement apply.
     *
     * @param rawString the not yet unescaped HTML string.
     */
    private String replaceStaticImagesPath(Context pCtx, String rawString) {
        String pattern = "(?<=\\ssrc=\")/public/var/";
        // The resource value replaces the whole /public/var/ prefix, including its trailing slash.
        return rawString.replaceAll(pattern, pCtx.getString(R.string.ressource_url));
    }


    /**
     * Replace all URL that begin by assets
     * assets/... -> <release root>/...
     *
     * @param rawString the not yet unescaped HTML string.
     */
    private String replaceAllAssetsPathByAndroidAssetsPath(Context pCtx, String rawString) {
        // Every "assets/" in the text is rewritten, not only those in src or href attributes.
        return rawString.replaceAll("assets/", SherpaFileUtils.getReleaseRootPath(pCtx) + File.separator);
    }
}
