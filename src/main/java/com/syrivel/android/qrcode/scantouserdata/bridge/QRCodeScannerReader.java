/*
 * Turns a scanned QR code into a stored scan-history record and a follow-up smart action.
 * onQRCodeScanned either refuses the scan with a toast or hands the code to the request service,
 * with this object as the listener. The service later calls onResponse with the parsed record, or
 * onError. onResponse looks for a stored record with the same fields, refreshes or inserts it, and
 * then broadcasts a smart action built from the record's data ID.
 */
package com.syrivel.android.qrcode.scantouserdata.bridge;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.qrcode.scantouserdata.service.ScanInfoDataRequest;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.domain.entity.userdata.ScanHistory;
import com.syrivel.domain.entity.userdata.UserDataFactory;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import java.util.Date;

public class QRCodeScannerReader implements ScanInfoDataRequest.ScanUserDataRequestListener {

    private final ScanInfoDataRequest service;

    private final Context context;

    public QRCodeScannerReader(Context context, ScanInfoDataRequest service) {
        this.context = context;
        this.service = service;
    }

    public void onQRCodeScanned(String qrCode) {
        // Exhibitor accounts may scan only when the allowRepScanning resource flag is true; every
        // other user reaches the service.
        boolean qrScanPermitted = context.getResources().getBoolean(R.bool.allowRepScanning);

        if(LoginDataProvider.INSTANCE.isLoggedUserAnExhibitor() && !qrScanPermitted) {
            Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("scan_not_permitted_message"), Toast.LENGTH_LONG).show();
        } else {
            service.request(qrCode, this);
        }
    }

    @Override
    public void onResponse(ScanHistory data) {

        // All eight filters must match for an existing record to be found, so a scan that differs
        // in any field, such as the raw scan text, is stored as a new record.
        UserDataQuery
            .newQuery( context )
            .forClass( data.getClassType() )
            .andGroupName( data.getGroupType() )
            .filter( DataField.ColumnType.PARAM_INT, data.getType() )
            .filter( DataField.ColumnType.PARAM_STRING_1, data.getInfo() )
            .filter( DataField.ColumnType.PARAM_STRING_2, data.getOtherInfo() )
            .filter( DataField.ColumnType.PARAM_STRING_3, data.getRawScan() )
            .filter( DataField.ColumnType.TARGET_TYPE, data.getTargetType().getValue() )
            .filter( DataField.ColumnType.TARGET_ID, data.getTargetId() )
            .execute(
                createUserDataResultStrategy( data ),
                createUserDataFactory() );

    }

    /**
     * Execute smart action depends on actions
     *
     * @param insertID String (GUID) user data id
     */
    void executeSmartActionForUserDataID(String insertID) {
        // The stored key is converted to the provider's data ID before use; with an after-scan
        // action of "x" and a data ID of 42, the broadcast action is "x/42".
        String userDataID = UserDataProvider.dataIDFromSherpaKey(context, insertID).toString();

        String action = EditionPackageResources.Companion.getInstance().getAfterScanSmartAction()
                .concat("/"+userDataID);

        Intent intent = NavigationIntentFactory.newSmartActionIntent(action, context);
        context.sendBroadcast(intent);
    }


    private UserDataProvider.ResultStrategy<ScanHistory> createUserDataResultStrategy( final ScanHistory newData ){

        return new UserDataProvider.ResultStrategy<ScanHistory>() {

            @Override
            public void onSuccess(ScanHistory entity) {
                // A repeat scan keeps the existing record but sets its date to now before saving
                // it.
                entity.setDate(new Date());
                UserDataProvider.update(context, entity);

                executeSmartActionForUserDataID(entity.getId());
            }

            @Override
            public void onFail() {
                // When the query does not produce a record, the scan received from the service is
                // inserted, and the ID returned by the insert feeds the smart action.
                final String insertedId = UserDataProvider.insert(context, newData);

                executeSmartActionForUserDataID(insertedId);
            }

        };

    }

    private static UserDataFactory<ScanHistory> createUserDataFactory(){
        return ScanHistory::new;

    }

    @Override
    public void onError() {
        Toast.makeText( context, ResourceUtils.INSTANCE.getLocalizedString( "error_scan_cannot_be_completed" ), Toast.LENGTH_LONG ).show();
    }

}
