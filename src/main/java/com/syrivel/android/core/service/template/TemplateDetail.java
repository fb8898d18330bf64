package com.syrivel.android.core.service.template;

/**
 * What a template page was opened with: the template id, the entity shown (the page parameter)
 * and the tab argument handed to the page script.
 */
public class TemplateDetail {

    private final String templateID;
    private final String pageParameter;
    private final String bridgeArgument;

    private TemplateDetail(String templateID, String pageParameter, String bridgeArgument) {
        this.templateID = templateID;
        this.pageParameter = pageParameter;
        this.bridgeArgument = bridgeArgument;
    }

    public static TemplateDetail newTemplateDetail(String templateID, String pageParameter, String bridgeArgument) {
        return new TemplateDetail(templateID, pageParameter, bridgeArgument);
    }

    public String getTemplateID() {
        return templateID;
    }

    public String getPageParameter() {
        return pageParameter;
    }

    public String getBridgeArgument() {
        return bridgeArgument;
    }
}
