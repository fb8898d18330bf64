package com.syrivel.smartaction.android;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.atouch.domain.smartaction.SmartActionFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginAbstractFactory;
import com.syrivel.smartaction.SmartActionResolver;
import com.syrivel.smartaction.command.voting.EditionSelection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SmartActionIntentProcessor
{
    void processIntent(Context context, Intent intent)
    {
        SmartActionResolver.SmartActionComplex smartAction = resolveSmartActionFromIntent(intent);

        ContainerEdition edition = smartAction.scheme == null ? null : ContainerCore.INSTANCE.getEditionFromCode(context, smartAction.scheme);
        if (edition == null)
            edition = ContainerCore.INSTANCE.getActiveEdition(context);

        if (edition != null)
        {
            ContainerCore.INSTANCE.switchEdition(context, edition);
            smartAction.smartAction.execute(context);
        }
        else
        {
            new EditionSelection().execute(context);
        }
    }

    private SmartActionResolver.SmartActionComplex resolveSmartActionFromIntent(Intent intent)
    {
        // An intent without data cannot be resolved, so it fails with
        // MalformedSmartActionException.
        if (intent.getData() == null)
            throw new MalformedSmartActionException(intent);

        String uri = parseUniversalLink(intent.getData().toString());

        if (uri.endsWith("/"))
            uri = uri.substring(0, uri.lastIndexOf("/"));

        SmartActionFactory factory = PluginAbstractFactory.newSmartActionFactory();
        return new SmartActionResolver(factory).resolve(uri);
    }

    private String parseUniversalLink(String uri)
    {
        // startsWith("http") already covers https; a link with fewer than three path segments does
        // not match and is returned unchanged.
        if (uri.startsWith("http") || uri.startsWith("https"))
        {
            // http(s)://host/segment/scheme/action/rest becomes scheme://action/rest
            Pattern hasActionPattern = Pattern.compile("^(http|https)://([^/]*)/([^/]+)/([^/]+)/([^/]+)/?(.*)");
            Matcher hasActionMatcher = hasActionPattern.matcher(uri);
            if (hasActionMatcher.find())
                uri = hasActionMatcher.group(4) + "://" + hasActionMatcher.group(5) + "/" + hasActionMatcher.group(6);
        }

        return uri;
    }
}
