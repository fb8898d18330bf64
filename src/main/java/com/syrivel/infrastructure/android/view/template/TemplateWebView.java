/*
 * A WebView that renders a page template for one entity. The constructor reads the template id and
 * parameter, resolves the entity and bridge arguments, installs the clients and the "bridge"
 * JavaScript interface, and then calls onInjectionDone. That method builds XML data, picks the
 * template file, wraps it in a templating engine and loads the generated HTML under the asset base
 * URL. Asset requests are answered from released files, and link clicks become smart-action
 * broadcasts. Bridge messages are posted to a handler, which runs them as javascript: URLs.
 * register subscribes the engine to the event bus, and pause events for this view's group pause
 * it.
 */
package com.syrivel.infrastructure.android.view.template;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.TemplateFactory;
import com.syrivel.android.core.service.template.TemplatingEngine;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.infrastructure.android.utils.PageUtils;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.JavascriptInterface;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.android.view.utils.FileChooserWebChromeClient;
import com.syrivel.infrastructure.android.view.utils.JavaScriptLogger;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import timber.log.Timber;

public final class TemplateWebView extends BaseWebView {

    /**
     * Read from the edition files and injected after every page finishes loading.
     */
    private static final String JS_SCRIPT_PATH = "js/loginTemplate.js";

    private TemplatingEngine templatingEngine;
    private String parameter;
    private String templateAppDriverId;
    private String entityId;
    private String bridgeArgs;

    /**
     * A template file name containing this text is preferred in getPageTemplateFileName.
     */
    public static final String JAVASCRIPT_EXTENSION = "javascript";

    /**
     * Bridge callbacks are posted to this handler so that loadUrl runs on the thread that created
     * the view, not on the caller's thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message theMessage) {
            super.handleMessage(theMessage);
            String evalThis = (String) theMessage.obj;
            createProgressDialog();

            // The message text is JavaScript source. The "javascript:" prefix makes loadUrl run
            // it, for example "foo()" becomes "javascript:foo()".
            loadUrl("javascript:" + evalThis);
        }
    };

    public TemplateWebView(final Context context, final XMLNode element) {
        super(context);
        setId(R.id.templateView);
        setBackgroundColor(ContextCompat.getColor(getContext(),
                R.color.template_background_color));

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        // parameter is the fallback entity when no entity id can be resolved. templateId selects
        // both the template files and the content section.
        parameter = element.getAttribute("parameter");
        templateAppDriverId = element.getAttribute("templateId");
        entityId = PageUtils.resolveEntityId(context);
        bridgeArgs = PageUtils.resolvePageParameter(context, "TAB_ARGS_KEY");

        setWebViewClient(buildWebViewClient());
        setWebChromeClient(buildWebChromeClient());

        final WebSettings webSetting = getSettings();
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        requestFocus();

        // The bridge is added before onInjectionDone loads content, because interfaces are exposed
        // to pages loaded after they are added.
        createJavascriptInterface();

        // Content is generated and loaded during construction, so every field set above must
        // already be filled in.
        onInjectionDone();
    }

    public void onInjectionDone() {
        // The order matters: the entity is needed for the XML data, and the template name is
        // needed to read the template text and build the engine.
        final String entityToDisplay = resolveEntityToDisplayFromParameter(entityId);
        final String templateFileName = getPageTemplateFileName();
        final String xmlData = buildXMLData(entityToDisplay);
        final String templateData = SherpaFileUtils.readLocalizedReleaseFileContent(getContext(), templateFileName);
        templatingEngine = createViewTemplate(xmlData, templateData, templateFileName);
        injectContent(templatingEngine.generateContent(getContext()));
    }

    private void createJavascriptInterface() {
        final JavascriptInterface javascriptInterface = buildJavascriptInterface();

        addJavascriptInterface(javascriptInterface, "bridge");
    }

    private JavascriptInterface buildJavascriptInterface() {
        JavascriptCallback javascriptCallback = theMessage -> {
            Message msg = handler.obtainMessage();
            msg.obj = theMessage;
            handler.sendMessage(msg);
        };
        return new JavascriptInterface(getContext(), javascriptCallback);
    }

    private String resolveEntityToDisplayFromParameter(final String entityId) {
        final String entityToDisplay;
        // A null or empty resolved entity id falls back to the "parameter" attribute.
        if (!StringUtils.isNotNullAndNotEmpty(entityId)) {
            entityToDisplay = parameter;
        } else {
            entityToDisplay = entityId;
        }
        return entityToDisplay;
    }

    /**
     * Returns "" when the template has no included content, when the serializer yields null, or
     * when anything throws, so callers never get null.
     */
    private String buildXMLData(final String parameter) {
        String xmlData = "";
        final Context context = getContext();
        try {
            if (DataToXmlSerializer.isContentIncluded(context, templateAppDriverId)) {
                long t1 = System.currentTimeMillis();
                xmlData = getXmlDataFromContents(context, templateAppDriverId, ":id", parameter);
                if (xmlData != null) {
                    Timber.d("Complete Xml data generation: " + templateAppDriverId + " - "
                            + (System.currentTimeMillis() - t1));
                } else {
                    xmlData = "";
                }
            }
        } catch (Exception e) {
            Timber.w(e, "Unable to extract xml");
            xmlData = "";
        }
        return xmlData;
    }

    private String getXmlDataFromContents(final Context context,
                                          final String templateAppDriverId, final String predicate,
                                          final String field) {
        try {
            // Finds the section for this template id inside the shared content file. An empty
            // section skips serialization and returns null.
            final String contentsXmlData = DataToXmlSerializer.locateContent(templateAppDriverId,
                    SherpaFileUtils.readReleaseFileContent(context, context.getString(R.string.shared_content_file_name)));

            if (contentsXmlData.length() > 0) {
                final long timeBeforeGeneration = System.currentTimeMillis();

                Timber.d("Xml data generation (XmlPullParser): " + templateAppDriverId + " - "
                        + (System.currentTimeMillis() - timeBeforeGeneration));

                // The field argument is the entity id to serialize. Any failure is logged and
                // turned into null.
                return new DataToXmlSerializer().serializeIntoXml(context, contentsXmlData, field);
            }
        } catch (Throwable e) {
            Timber.w(e, "Unable to extract xml data from contents.xml");
        }
        return null;
    }

    private String getPageTemplateFileName() {
        // When several files match, the loop keeps the last name containing "javascript". If none
        // does, the first file is used. Example: [a.template, a_javascript.template] gives
        // a_javascript.template. No match at all gives "".
        final File[] templateFiles = SherpaFileUtils
                .getFileWithNameRegex(getContext(), templateAppDriverId, ".template");
        String templateFileName = "";
        if (templateFiles != null && templateFiles.length > 0) {
            for (File templateFile : templateFiles) {
                if (templateFile.getName().contains(JAVASCRIPT_EXTENSION)) {
                    templateFileName = templateFile.getName();
                }
            }

            // Fall back to the first template found
            if (templateFileName.isEmpty()) {
                templateFileName = templateFiles[0].getName();
            }
        }
        return templateFileName;
    }

    private TemplatingEngine createViewTemplate(final String data,
                                                final String templateData, final String integrationCode) {
        final TemplatingEngine detailledTemplate;
        // An XSL stylesheet marker selects an XML template that applies the data. Otherwise the
        // text is treated as plain HTML and the data is not used.
        if (templateData.contains("<xsl:stylesheet")) {
            detailledTemplate = TemplateFactory.newXMLTemplate(templateData, data);
        } else {
            detailledTemplate = TemplateFactory.newHTMLTemplate(templateData);
        }
        // The chosen engine is wrapped in a JS-bridge decorator bound to this view and to the
        // template id, entity id and bridge arguments.
        TemplatingEngine templateWebViewEngine = TemplateFactory
                .newJSBridgTemplateEngineDecorator(detailledTemplate,
                        TemplateWebView.this,
                        TemplateDetail.newTemplateDetail(templateAppDriverId,
                                entityId, bridgeArgs));
        return templateWebViewEngine;
    }

    private WebViewClient buildWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Every navigation is turned into a smart-action broadcast, and returning true
                // stops the WebView from loading the URL itself. The cast holds because this
                // client is only set on TemplateWebView.
                TemplateWebViewSmartActionResolver.invokeIntentFromUrl(view.getContext(), url,
                        ((TemplateWebView) view).entityId);
                return true;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                String jsScript = SherpaFileUtils
                        .readEditionFileContent(view.getContext(), JS_SCRIPT_PATH);
                // The script is injected after each finished page, then the JavaScript logger is
                // attached.
                WebViewUtils.injectJS(view, jsScript);
                JavaScriptLogger.runJSLogger(view, url);
                super.onPageFinished(view, url);
            }

            private String getMimeType(String url) {
                String type = null;
                String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (type == null) {
                    if (extension.equals("js")) {
                        return "text/javascript";
                    }
                    type = "*/*";
                }
                return type;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                WebResourceResponse response = null;

                if (url.startsWith("file:///android_asset/")) {
                    String filepath = url.replace("file:///android_asset/", "");
                    if (!TextUtils.isEmpty(filepath)) {
                        final File localFile = new File(SherpaFileUtils.getReleasedFilePath(getContext(), filepath));
                        try {
                            response = new WebResourceResponse(getMimeType(url), "UTF-8", new FileInputStream(localFile));
                        } catch (final FileNotFoundException e) {
                            Timber.e(e, "Local file not found");
                        }
                    }
                }

                if (response == null) {
                    response = super.shouldInterceptRequest(view, url);
                }

                return response;
            }
        };
    }

    private WebChromeClient buildWebChromeClient() {
        return new FileChooserWebChromeClient(getContext(), this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Timber.i("Chrome progress :%s", newProgress);
                if (newProgress == 100) {
                    boolean isActivity = TemplateWebView.this.getContext() instanceof Activity;
                }
                super.onProgressChanged(view, newProgress);
            }
        };
    }

    private void injectContent(String content) {
        // Using the asset prefix as the base URL makes relative links in the content resolve under
        // it, so they go through shouldInterceptRequest.
        loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);
    }

    @Override
    public void register(ViewGroup viewGroup) {
        super.register(viewGroup);
        // Relies on the constructor having already created templatingEngine through
        // onInjectionDone.
        BaseEventBus.register(templatingEngine);
    }

    @Subscribe
    public void onLocalPauseEvent(OnLocalPauseEvent event) {
        // Compares identity with the inherited viewGroup, so only pauses aimed at this view's
        // group pause it.
        if (event.getViewGroup() == viewGroup) {
            super.pause();
        }
    }
}
