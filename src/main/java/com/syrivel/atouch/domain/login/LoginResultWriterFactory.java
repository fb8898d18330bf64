package com.syrivel.atouch.domain.login;

import com.syrivel.atouch.infrastructure.runtime.ImplementationCollection;

import java.util.Collections;

/**
 * The login result writer: the logged user's identity, decorated by every LoginResultWriterDecorator
 * plug-in (e.g. the user type of OAuthLoginDataWriter).
 */
public class LoginResultWriterFactory {

    public LoginResultWriter newLoginResultWriter() {
        return new ImplementationCollection<LoginResultWriter>(Collections.singletonList(new LoggedUserIdentityWriter()), LoginResultWriter.class)
                .decorateWith(LoginResultWriterDecorator.class)
                .first();
    }
}
