/*
 * Handles a scanned QR code and turns it into an offer to add a contact. If the logged-in user is
 * an exhibitor, it only shows a message. Otherwise it extracts a badge number and asks the
 * retrieval service for contact data, passing itself as the listener. The service's result then
 * leads to a confirmation popup, and either button closes the scanning activity. A retrieval error
 * shows a toast and leaves the activity open.
 */
package com.syrivel.android.qrcode.addcontact;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.syrivel.android.qrcode.addcontact.service.ContactDataRetrievalServiceFacade;
import com.syrivel.android.qrcode.addcontact.service.OnContactRetrievedListener;
import com.syrivel.android.qrcode.model.Contact;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;

public class QRCodeScannerReader implements OnContactRetrievedListener {

    private final Context context;
    private final ContactDataRetrievalServiceFacade service;

    public QRCodeScannerReader(Context context, ContactDataRetrievalServiceFacade qrCodeDataRetrievalServiceFacade) {
        this.context = context;
        service = qrCodeDataRetrievalServiceFacade;
    }

    public void onQRCodeScanned(String qrCode) {
        // The user ID is read before the exhibitor check but is used only in the retrieval branch.
        String userId = LoginDataProvider.INSTANCE.getUserId();

        if (LoginDataProvider.INSTANCE.isLoggedUserAnExhibitor()) {
            displayExhibitorNotAllowedToScanMessage();
        } else {
            String badgeNumber = extractBadgeNumber(qrCode);
            service.retrieve(context, userId, badgeNumber, this);
        }
    }

    private String extractBadgeNumber(String qrCode) {
        // Fields are separated by `|` with surrounding spaces ignored, and the split keeps at most
        // five parts. For example, "A | 12345 | B" splits to ["A", "12345", "B"] and returns
        // "12345", while a code with no `|` returns the whole trimmed code.
        String[] qrCodeData = qrCode.trim().split("\\s*\\|\\s*", 5);
        return qrCodeData.length > 1 ? qrCodeData[1] : qrCodeData[0];
    }

    private void displayExhibitorNotAllowedToScanMessage() {
        Toast toast = Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("error_exhibitor_are_not_allowed_to_scan_contact"), Toast.LENGTH_LONG);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onContactDataRetrieved(Contact contact) {
        // The popup is shown with the contact's name.
        newContactAddingConfirmationDialog(contact).show(contact.getName());
    }

    /**
     * The context is cast to `Activity` in both buttons, so this reader must be built with an
     * `Activity` context, or a click throws `ClassCastException`.
     */
    private AddContactPopupBuilder newContactAddingConfirmationDialog(final Contact contact) {
        return new AddContactPopupBuilder(context)
                .setPositiveButton((dialog, which) -> {
                    // The intent is sent before the dialog is dismissed and the activity finished,
                    // so the contacts screen opens on top.
                    new AddContactIntent(contact).broadcast(context);
                    dialog.dismiss();
                    ((Activity) context).finish();
                })
                .setCancelButton((dialog, which) -> {
                    dialog.dismiss();
                    ((Activity) context).finish();
                });
    }

    @Override
    public void onErrorWhileRetrievingContact() {
        // Unlike the popup buttons, an error does not finish the activity.
        Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("error_contact_cannot_be_added"), Toast.LENGTH_LONG).show();
    }
}
