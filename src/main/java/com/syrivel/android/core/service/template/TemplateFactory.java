/*
 * Static factory methods that pick the concrete content, data and templating classes. Callers then
 * work only with the ContentProvider, IAbstractDataProvider and TemplatingEngine types.
 */
package com.syrivel.android.core.service.template;

import com.syrivel.atouch.infrastructure.js.JSBridgeTemplateEngineDecorator;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;

public class TemplateFactory {

    public static ContentProvider newContentFromFile(String templateID){
        // The file name is the id plus ".template", e.g. "home" becomes "home.template".
        return new FileContentProvider(templateID + ".template");
    }

    public static ContentProvider newContentFromString(String raw){
        return new StringContentProvider(raw);
    }

    public static IAbstractDataProvider newDataFromString(String raw){
        return new StringDataProvider(raw);
    }

    public static IAbstractDataProvider newSqlContentXml(String templateID){
        // Without a parameter, the SQL argument is the empty string, not null.
        return newSqlContentXml(templateID, "");
    }

    public static IAbstractDataProvider newSqlContentXml(String templateID, String sqlParam){
        return new SqlDataProvider(templateID, sqlParam);
    }

    public static TemplatingEngine newHTMLTemplate(String template){
        return new HTMLTemplate(template);
    }

    public static TemplatingEngine newXMLTemplate(String template, String xmlData){
        return new XMLTemplate(template, xmlData);
    }

    public static TemplatingEngine newJSBridgTemplateEngineDecorator(TemplatingEngine engine, BaseWebView webview, TemplateDetail templateDetail){
        // Wraps any given engine in a decorator that also receives the web view and template
        // detail.
        return new JSBridgeTemplateEngineDecorator(engine, webview, templateDetail);
    }

}
