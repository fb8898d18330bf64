/*
 * Wraps a login result writer. After the wrapped writer has handled the login response, this
 * writer reads the backing type from the response's user object and stores it as the user type,
 * which OAuthLoginProvider.canAccess later checks against profile requirements.
 */
package com.syrivel.android.login.authentication;

import android.content.Context;

import com.syrivel.atouch.domain.login.AbstractLoginResultWriter;
import com.syrivel.atouch.domain.login.LoginResultWriter;
import com.syrivel.atouch.domain.login.LoginResultWriterDecorator;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthLoginDataWriter implements LoginResultWriterDecorator {

  @Override
  public LoginResultWriter decorate(LoginResultWriter decoratedWriter) {

    return new LoggedUserBackingTypeWriter(decoratedWriter);
  }

  private class LoggedUserBackingTypeWriter extends AbstractLoginResultWriter {

    private final LoginResultWriter decoratedWriter;

    private LoggedUserBackingTypeWriter(LoginResultWriter decoratedWriter) {

      this.decoratedWriter = decoratedWriter;
    }

    @Override
    public void write(final Context context, final JSONObject response) throws JSONException {

      // The wrapped writer runs first, so a response without user or backingType throws
      // JSONException only after it has already written.
      decoratedWriter.write(context, response);

      String backingType = response.getJSONObject("user").getString("backingType");

      LoginDataProvider.INSTANCE.setUserType(backingType);
    }
  }
}
