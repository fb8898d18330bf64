/*
 * Parses smart-action URIs of the form name/main?k=v&... into an action name, a main parameter and
 * a map of optional parameters, and offers helpers over such query strings. createSmartActionURL
 * splits the path, and createSmartActionParameters separates the main part from the query.
 * parseParameters turns the query into a map with lowercase keys, giving numbered keys to values
 * without '='. splitUrl and parseParametersPutStandardID then rename the first keyless value to
 * "id".
 */
package com.syrivel.atouch.domain.smartaction;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.Constants;

import java.util.HashMap;

public class SmartActionURLParser {

    public final static String KEYLESS_PARAM_PREFIX_ID = "__id";
    /**
     * Matches letters and digits directly before a '?'. The lookahead keeps the '?' itself out of
     * the match.
     */
    private static final String PAGE_NAME_REGEXP = "[a-zA-Z0-9]*(?=\\?)";

    public static SmartActionURL createSmartActionURL(final String pageURI) {
        final String newUri = pageURI.replace("file:///android_asset/", Constants.EMPTY_STRING);
        final String[] slash = newUri.split("/");
        SmartActionURL smartActionURLParts = null;
        if (slash.length > 1) {
            smartActionURLParts = new SmartActionURL(slash[0], createSmartActionParameters(slash[1]));
        } else if (slash.length > 0) {
            // Without a slash, "page?x=1" gives name "page" and parameters built from "?x=1",
            // whose main part is "" and whose optional map is {x=1}.
            final String[] query = newUri.split("\\?");
            if (query.length > 1) {
                smartActionURLParts = new SmartActionURL(query[0], createSmartActionParameters("?" + query[1]));
            } else {
                smartActionURLParts = new SmartActionURL(slash[0]);
            }
        }
        // Returns null when the URI is only slashes, since split drops trailing empty strings and
        // yields no segments.
        return smartActionURLParts;
    }


    private static SmartActionParameters createSmartActionParameters(final String uri) {
        // A leading '?' gives an empty first element, so the main parameter is "". A lone "?"
        // gives no elements at all, which also leaves the main parameter empty.
        final String[] query = uri.split("\\?");
        final String mainParameter;
        if (query.length > 0) {
            mainParameter = query[0];
        } else {
            mainParameter = Constants.EMPTY_STRING;
        }
        HashMap<String, String> optionalParameters = new HashMap<>();
        if (query.length > 1) {
            optionalParameters = parseParameters(query[1]);
        }
        return new SmartActionParameters(mainParameter, optionalParameters);
    }


    /**
     * Parse the parameter query string to fill parameter HashMap
     * Naked value are return with KEYLESS_PARAM_PREFIX_ID to generate unique
     * key id (__id1)
     * Receive parameter without '?'
     *
     * @param parameter to parse
     */
    public static HashMap<String, String> parseParameters(final String parameter) {
        HashMap<String, String> parameterHashMap = new HashMap<String, String>();
        // Example: "a&B=2&c&k=x=y" gives {__id1=a, b=2, __id2=c, k=x=y}. Keys are lowercased,
        // values keep their case and are split only at the first '=', and a repeated key keeps its
        // last value.
        String[] parameters = parameter.split("&");

        int simpleParamId = 1;
        for (String p : parameters) {
            int posEqual = p.indexOf('=');
            if (posEqual == -1) {
                // Keyless values are numbered from 1 in order of appearance. An empty input string
                // yields {__id1=""}.
                parameterHashMap.put(KEYLESS_PARAM_PREFIX_ID + simpleParamId, p);
                simpleParamId++;
            } else {
                final String key = p.substring(0, posEqual).toLowerCase();
                parameterHashMap.put(key, p.substring(posEqual + 1));
            }
        }
        return parameterHashMap;
    }


    /**
     * Parse the parameter query string like parseParameters, then store the
     * first naked value (__id1) under the "id" key
     * Receive parameter without '?'
     *
     * @param parameter to parse
     */
    public static HashMap<String, String> parseParametersPutStandardID(final String parameter) {
        HashMap<String, String> parameters = parseParameters(parameter);

        // An existing "id" entry is overwritten, and later keyless values such as __id2 keep their
        // numbered keys.
        if (parameters.containsKey(KEYLESS_PARAM_PREFIX_ID + "1")) {
            String value = parameters.remove(KEYLESS_PARAM_PREFIX_ID + "1");
            parameters.put("id", value);
        }

        return parameters;
    }

    public static HashMap<String, String> splitUrl(final String pageURI) {
        SmartActionURL pageURIComponent = createSmartActionURL(pageURI);
        // The map renamed here is the one held by the parsed URL object, and it is returned
        // directly.
        HashMap<String, String> parameterList = pageURIComponent.getParams().getOptional();
        // KEYLESS_PARAM_PREFIX_ID + 1 is string concatenation, giving the same "__id1" key as
        // above.
        if (parameterList.containsKey(KEYLESS_PARAM_PREFIX_ID + 1)) {
            String value = parameterList.remove(KEYLESS_PARAM_PREFIX_ID + 1);
            parameterList.put("id", value);
        }
        return parameterList;
    }

    public static String resolveTargetPageId(String url) {
        String result = StringUtils.resolveMatchedCaseInsensitiveString(url, PAGE_NAME_REGEXP);
        // When the resolved match is empty, the target is "mainMenu".
        if (result.length() == 0) {
            result = "mainMenu";
        }
        return result;
    }

    public static class SmartActionURL {
        private final String smartActionName;
        private final SmartActionParameters smartActionParameters;

        private SmartActionURL(final String smartActionName, final SmartActionParameters smartActionParameters) {
            this.smartActionName = smartActionName;
            this.smartActionParameters = smartActionParameters;
        }

        private SmartActionURL(final String smartActionName) {
                // An action without parameters gets an empty main parameter and an empty map,
                // never null.
                this(smartActionName, new SmartActionParameters());
        }

        public String getSmartActionName() {
            return smartActionName;
        }

        public SmartActionParameters getParams() {
            return smartActionParameters;
        }

        public boolean mainParameterEquals(final String mainParameter) {
            return smartActionParameters.mainParameterEquals(mainParameter);
        }

        public boolean optionalParametersContainKey(final String key) {
            return smartActionParameters.optionalParametersContainKey(key);
        }

        public boolean optionalParametersItemEquals(final String key, final String value) {
            return smartActionParameters.optionalParametersItemEquals(key, value);
        }
    }

    public static class SmartActionParameters {
        private final String mainParameter;
        private final HashMap<String, String> optionalParameters;

        private SmartActionParameters(final String mainParameter,
                                      final HashMap<String, String> optionalParameters) {
            this.mainParameter = mainParameter;
            this.optionalParameters = optionalParameters;
        }

        private SmartActionParameters() {
                this(StringUtil.EMPTY_STRING, new HashMap<String, String>());
        }

        public String getMain() {
            return mainParameter;
        }

        public HashMap<String, String> getOptional() {
            return optionalParameters;
        }

        public boolean mainParameterEquals(final String mainParameter) {
            // The main parameter is compared ignoring case.
            return this.mainParameter.equalsIgnoreCase(mainParameter);
        }

        public boolean optionalParametersContainKey(final String key) {
            return optionalParameters.containsKey(key);
        }

        public boolean optionalParametersItemEquals(final String key, final String value) {
            // A missing key gives false. The value comparison ignores case but the key lookup does
            // not, and parsed keys are lowercase.
            return optionalParameters.get(key) != null && optionalParameters.get(key).equalsIgnoreCase(value);
        }
    }
}
