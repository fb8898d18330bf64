package com.syrivel.infrastructure.android.view.template.js.action.submit;

/**
 * The forms a template page can send, by the form's action name: a form whose action is
 * "register", "altemail", "survey" or "login" (relative to the page, so the web view reports it as
 * file:///android_asset/&lt;name&gt;) is sent by the matching action.
 */
public enum SubmitFormActionType {
    REGISTER("register"),
    ALT_EMAIL("altemail"),
    SURVEY("survey"),
    LOGIN("login");

    private static final String PAGE_BASE_URL = "file:///android_asset/";

    private final String formAction;

    SubmitFormActionType(String formAction) {
        this.formAction = formAction;
    }

    /**
     * The form URL made relative to the backend: the page base the web view puts in front of a
     * relative form action is removed.
     */
    public String normalizeURL(String url) {
        return url.replace(PAGE_BASE_URL, "");
    }

    @Override
    public String toString() {
        return formAction;
    }
}
