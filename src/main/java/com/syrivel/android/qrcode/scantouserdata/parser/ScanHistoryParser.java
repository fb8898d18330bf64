/*
 * Parses the scan service's JSON reply into a ScanHistory stamped with the current time.
 */
package com.syrivel.android.qrcode.scantouserdata.parser;

import com.syrivel.domain.entity.userdata.ScanHistory;

import java.util.Date;

import org.json.JSONObject;

public class ScanHistoryParser {

    public static final String RESULT = "result";
    public static final String OK = "ok";
    public static final String ERROR = "error";

    public static final String STRING_1 = "plStr1";
    public static final String STRING_2 = "plStr2";
    public static final String STRING_3 = "plStr3";

    public static final String INT_1 = "plInt1";

    public static ScanHistory parse(String dataFromServer) throws Exception {


        final JSONObject jsonScanUserData = new JSONObject(dataFromServer);

        // Any result other than "ok" (compared ignoring case) becomes an Exception carrying the
        // reply's error text; a missing key here or below makes org.json throw, which callers also
        // see as a failure.
        if (!jsonScanUserData.getString(RESULT).equalsIgnoreCase(OK)) {
            throw new Exception(jsonScanUserData.getString(ERROR));
        }


        final String info = jsonScanUserData.getString(STRING_1);
        final String otherInfo = jsonScanUserData.getString(STRING_2);
        final String rawScan = jsonScanUserData.getString(STRING_3);
        final Integer targetId = jsonScanUserData.getInt("targetId");
        final String targetType = jsonScanUserData.getString("targetType");

        // The integer type comes from plInt1, separate from the numeric targetId read above.
        final int type = jsonScanUserData.getInt(INT_1);

        return new ScanHistory(info, otherInfo, rawScan, new Date(), type, targetType, targetId);

    }

}
