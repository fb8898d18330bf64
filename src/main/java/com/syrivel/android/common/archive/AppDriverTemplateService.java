/*
 * Rewrites an HTML/XSLT template's relative resource references into absolute device paths. Each
 * stylesheet and script pattern matches the text between an href= or src= quote and a known file
 * name. rewritePatternFilePath swaps that prefix for a base directory plus a separator, and the
 * layout.xsl import and [image] placeholders are replaced with fixed paths.
 */
package com.syrivel.android.common.archive;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppDriverTemplateService {

    /**
     * The lookbehind and lookahead keep the quote and the file name out of the match, so only the
     * directory prefix is replaced; e.g. href="../x/main.css" becomes href="<filesDir>/main.css".
     */
    private static final Pattern PATTERN_MAIN_CSS = Pattern.compile("(?<=href=\").*(?=main.css)");
    private static final Pattern PATTERN_APPLICATION_CSS = Pattern.compile("(?<=href=\").*(?=css/application.css)");
    private static final Pattern PATTERN_JS_BRIDGE_JS = Pattern.compile("(?<=src=\").*(?=jsbridge.js)");
    private static final Pattern PATTERN_BUNDLE_JS = Pattern.compile("(?<=src=\").*(?=bundle.js)");
    private static final Pattern PATTERN_APP_DRIVER_JS = Pattern.compile("(?<=src=\").*(?=appdriver_v2.js)");

    public static String extractTemplateContent(String templateData, String mdpiIconsDirPath, String filesDirAbsolutePath) {
        String filePathToTemplate = new File(filesDirAbsolutePath + "/layoutXslt.template").getAbsolutePath();
        // replace the local layout.xsl import path
        templateData = templateData.replaceAll("(?<=<xsl:import href=\")layout.xsl", filePathToTemplate);

        templateData = rewritePatternFilePath(PATTERN_MAIN_CSS, filesDirAbsolutePath, templateData);
        // The application CSS and the three scripts resolve to a web folder two levels above the
        // files directory, while main.css stays in the files directory itself.
        templateData = rewritePatternFilePath(PATTERN_APPLICATION_CSS, filesDirAbsolutePath + "/../../web", templateData);
        // rewrite relative path for javascript files
        templateData = rewritePatternFilePath(PATTERN_JS_BRIDGE_JS, filesDirAbsolutePath + "/../../web", templateData);
        templateData = rewritePatternFilePath(PATTERN_BUNDLE_JS, filesDirAbsolutePath + "/../../web", templateData);
        templateData = rewritePatternFilePath(PATTERN_APP_DRIVER_JS, filesDirAbsolutePath + "/../../web", templateData);
        // replace the '[image]' placeholder with the icons directory path on the device
        templateData = templateData.replaceAll("\\[image\\]", mdpiIconsDirPath);
        templateData = templateData.replaceAll("\\{resourceRoot\\}/layout.xsl", filePathToTemplate);

        return templateData;
    }

    private static String rewritePatternFilePath(Pattern patternMainCss, String filesDirAbsolutePath, String templateData) {
        Matcher matcherMainCSS = patternMainCss.matcher(templateData);
        templateData = matcherMainCSS.replaceAll(filesDirAbsolutePath + File.separator);
        return templateData;
    }

}
