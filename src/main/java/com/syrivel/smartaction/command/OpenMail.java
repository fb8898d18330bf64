package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.geolocalization.GeolocationVersionProvider;
import com.syrivel.infrastructure.android.setting.SettingUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import timber.log.Timber;

/**
 * A simple command that opens the email application with a message prepared.
 */
class OpenMail implements SmartAction {
    /**
     * The raw mailto-style string: the recipient, then optionally a question mark and query
     * parameters.
     */
    private final String email;
    /**
     * Chosen at construction; the one-argument constructor leaves it false.
     */
    private final boolean diagnostic;

    public OpenMail(String email) {
        this.email = email;
        diagnostic = false;
    }

    public OpenMail(String email, boolean diagnostic) {
        this.email = email;
        this.diagnostic = diagnostic;
    }

    @Override
    public void execute(Context applicationContext) {
        String param = "";
        String to = "";

        // Splits at the first question mark: "a%40b.com?subject=Hi" gives to "a%40b.com" and param
        // "subject=Hi". Without a question mark the whole string is parsed, and the recipient then
        // comes from the __id1 entry.
        int ind = email.indexOf("?");
        if (ind != -1) {
            param = email.substring(ind + 1);
            to = email.substring(0, ind);
        } else {
            param = email;
        }

        Map<String, String> paramMap = SmartActionURLParser.parseParameters(param);

        try {
            // A missing recipient, subject or body becomes an empty string, so URLDecoder never
            // receives null.
            to = StringUtils.replaceNullWithEmptyString(TextUtils.isEmpty(to) ? paramMap.get("__id1") : to);
            to = URLDecoder.decode(to, "UTF8");
            String subject = StringUtils.replaceNullWithEmptyString(paramMap.get("subject"));
            subject = URLDecoder.decode(subject, "UTF8");
            String body = StringUtils.replaceNullWithEmptyString(paramMap.get("body"));
            body = URLDecoder.decode(body, "UTF8");

            // add diagnostic content if necessary
            if (diagnostic) {
                subject = subjectMessage(applicationContext, subject);
                body = body + diagnosticMessage(applicationContext);
            }

            // Only the subject and body are Uri-encoded; the decoded recipient is inserted as is.
            String uri = String.format("mailto:%s?subject=%s&body=%s", to, Uri.encode(subject), Uri.encode(body));

            // Every other parameter is appended raw, without encoding, after subject and body; the
            // three keys already used are skipped so they are not repeated.
            if (!param.isEmpty()) {
                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                    String key = entry.getKey();
                    if (!"subject".equals(key) && !"body".equals(key) && !"__id1".equals(key)) {
                        uri = uri + "&" + key + "=" + StringUtils.replaceNullWithEmptyString(entry.getValue());
                    }
                }
            }

            Uri uriData = Uri.parse(uri);

            // SENDTO with a mailto URI limits the chooser to apps that handle mail.
            Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
            sendEmailIntent.setData(uriData);
            Intent chooser = Intent.createChooser(sendEmailIntent, ResourceUtils.INSTANCE.getLocalizedString("select_email_account"));
            // Needed because the chooser is started from a context that need not be an activity.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(chooser);

        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name stops before any intent is built; the error is only
            // logged.
            Timber.e(e);
        }
    }

    /**
     * Get subject of the email
     *
     * @param context       the context
     * @param subject_value the subject value
     * @return the subject value
     */
    private String subjectMessage(Context context, String subject_value) {
        // There are three cases. If both the localized prefix and the given subject are non-empty,
        // they are combined through the help subject format. If only the given subject is set, it
        // is returned unchanged. If the given subject is empty, it is replaced by the default help
        // subject built from the show code.
        String subject = ResourceUtils.INSTANCE.getLocalizedString("email_help_subject_part");
        if (!TextUtils.isEmpty(subject) && !TextUtils.isEmpty(subject_value)) {
            subject_value = String.format(ResourceUtils.INSTANCE.getLocalizedString("email_help_subject"), subject, subject_value);
        } else if (!TextUtils.isEmpty(subject_value)) {

            //nothing todo
        } else {
            String show_code = context.getString(R.string.show_code);
            subject_value = String.format(ResourceUtils.INSTANCE.getLocalizedString("email_help_subject_default"), show_code);
        }
        return subject_value;
    }

    /**
     * Get diagnostic body of the email
     *
     * @param applicationContext the context
     * @return diagnostic body
     */
    private String diagnosticMessage(Context applicationContext) {
        String result = "";
        String user;
        String geoloVersion = null;
        GeolocationVersionProvider provider = null;

        // A logged-in user is reported by login; otherwise the localized not-available text is
        // used.
        if (LoginService.isUserLogged(applicationContext)) {
            user = LoginService.getLoggedUserLogin();
        } else {
            user = ResourceUtils.INSTANCE.getLocalizedString("email_help_na");
        }

        try {
            // Loading may throw when no implementation is present. That is swallowed, provider
            // stays null, and the version falls back to the not-available text.
            provider = PluginFactory.loadSingleImplementationOf(GeolocationVersionProvider.class);
        } catch (Exception ex) {
            //There is no target, that's all
        }

        if (provider != null) {
            geoloVersion = provider.version(applicationContext);
        }

        if (geoloVersion == null) {
            geoloVersion = ResourceUtils.INSTANCE.getLocalizedString("email_help_na");
        }

        // The arguments are, in order: show code, help application text, device name, Android
        // version, user, geolocation version and current locale. The localized template must
        // expect them in this order.
        result = String.format(ResourceUtils.INSTANCE.getLocalizedString("email_help_text"),
                applicationContext.getString(R.string.show_code),
                SettingUtil.getHelpApplicationText(applicationContext),
                SettingUtil.getDeviceName(),
                SettingUtil.getAndroidVersion(),
                user,
                geoloVersion,
                LocaleService.getUserCurrentLocaleAsString(applicationContext));

        return result;
    }

    @Override
    public void execute(Context applicationContext, Bundle payload) {
        execute(applicationContext);
    }
}
