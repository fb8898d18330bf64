/*
 * Reads the released splash-screen config XML once, at construction, and collects image file names
 * with their display times into two ordered maps: one from the splashscreens section and one from
 * the randomsplashscreens section. Each map keeps document order. Any failure while reading or
 * parsing is only logged, leaving the maps empty or holding the entries read before the failure.
 * Callers get the maps through the two getters.
 */
package com.syrivel.infrastructure.android.activity.onboarding;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.StringUtil;

import java.io.FileInputStream;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import timber.log.Timber;

public class ConfigFileParser {

    private static final String TAG_SPLASHSCREENS = "splashscreens";
    private static final String TAG_RANDOM_SPLASH_SCREEN = "randomsplashscreens";
    private static final String TAG_SPLASHSCREEN = "splashscreen";

    private static final String ATTR_IMAGE_FILE_NAME = "remoteFileName";
    private static final String ATTR_DISPLAY_TIME = "displayTime";
    private static final String ATTR_PROGRESSBAR_BOTTOM_MARGIN = "progressIndicatorBottomMarginInPercent";

    private static final int DEFAULT_MARGIN_BOTTOM_IN_PERCENT = 10;
    private static final String NAMESPACE = StringUtil.EMPTY_STRING;

    /**
     * Keys are remote file names and values are display times; a repeated file name overwrites its
     * time but keeps its first position in the order.
     */
    private final LinkedHashMap<String, Integer> imageNamesAndIntervals;
    private final LinkedHashMap<String, Integer> imageNamesAndIntervalsRandom;

    private int progressIndicatorBottomMarginInPercent;

    /**
     * Parsing happens here, so the maps are already filled, or partly filled after an error,
     * before any getter can be called.
     */
    public ConfigFileParser(Context context) {
        imageNamesAndIntervals = new LinkedHashMap<>();
        imageNamesAndIntervalsRandom = new LinkedHashMap<>();

        parseConfig(context);
    }

    private String readConfigFile(Context context, String configFileName) {
        // Returns the file content as a string by way of SherpaFileUtils.
        return SherpaFileUtils.readReleaseFileContent(context, configFileName);
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes show up in this parser.
     */
    public LinkedHashMap<String, Integer> getImageNamesAndIntervals() {
        return imageNamesAndIntervals;
    }
    public LinkedHashMap<String, Integer> getImageNamesAndIntervalsRandom() {
        return imageNamesAndIntervalsRandom;
    }

    private void parseConfig(Context context) {

        String filePath = context.getString(R.string.config_xml_file_name);
        final String fullSplashScreenXMLFilePath = SherpaFileUtils.getReleasedFilePath(context, filePath);

        try (FileInputStream is = new FileInputStream(fullSplashScreenXMLFilePath)) {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations where the parser supports it, so no external entities are resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            // Reached whether or not the parser accepted the feature above; an unsupported feature
            // is ignored and parsing continues.
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);

            document.getDocumentElement().normalize();

            //get all splashscreen images for app-phase
            Element splashScreensElement = (Element) document.getElementsByTagName(TAG_SPLASHSCREENS).item(0);
            // item(0) is null when the tag is absent, so a missing section just leaves its map
            // empty; if the tag appears more than once, only the first is read.
            if (splashScreensElement != null) {
                // getElementsByTagName matches descendants at any depth, in document order.
                NodeList splashScreens = splashScreensElement.getElementsByTagName(TAG_SPLASHSCREEN);
                for (int i = 0; i < splashScreens.getLength(); i++) {
                    Element element = (Element) splashScreens.item(i);
                    String fileName = element.getAttribute(ATTR_IMAGE_FILE_NAME);
                    String displayTime = element.getAttribute(ATTR_DISPLAY_TIME);
                    // Example: remoteFileName="a.png" displayTime="3000" stores a.png -> 3000. An
                    // absent attribute reads as an empty string, so parseInt throws, and the outer
                    // catch stops all further parsing while keeping the entries already stored.
                    imageNamesAndIntervals.put(fileName, Integer.parseInt(displayTime));
                }
            }
            //get all randomsplashscreens for load-phase
            Element splashScreensRandomElement = (Element) document.getElementsByTagName(TAG_RANDOM_SPLASH_SCREEN).item(0);
            if (splashScreensRandomElement != null) {
                NodeList splashScreens = splashScreensRandomElement.getElementsByTagName(TAG_SPLASHSCREEN);
                for (int i = 0; i < splashScreens.getLength(); i++) {
                    Element element = (Element) splashScreens.item(i);
                    String fileName = element.getAttribute(ATTR_IMAGE_FILE_NAME);
                    String displayTime = element.getAttribute(ATTR_DISPLAY_TIME);
                    // Same rules as the loop above, including that one bad displayTime ends
                    // parsing of everything after it.
                    imageNamesAndIntervalsRandom.put(fileName, Integer.parseInt(displayTime));
                }
            }

        } catch (Exception exc){
            // Covers a missing file, malformed XML and a bad number alike; the constructor still
            // completes normally.
            Timber.w(exc, "Unable to extract splashscreen image from %s", filePath);
        }
    }
}
