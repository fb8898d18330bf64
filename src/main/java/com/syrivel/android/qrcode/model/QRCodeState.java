/*
 * Holds a QR code flow state with an optional pending code; the three shared instances cover
 * states without a code, and WAITING_LOGGING has no shared instance.
 */
package com.syrivel.android.qrcode.model;

public class QRCodeState {

    public enum State {
        WAITING_LOGGING, WAITING_PROCESS, PENDING, READY
    }

    public State state;
    public String pendingQrCode;

    public static QRCodeState WAITING_PROCESS = new QRCodeState(State.WAITING_PROCESS);
    public static QRCodeState STATE_PENDING = new QRCodeState(State.PENDING);
    public static QRCodeState STATE_READY = new QRCodeState(State.READY);


    public QRCodeState(State state, String pendingQrCode) {
        this.state = state;
        this.pendingQrCode = pendingQrCode;
    }

    public QRCodeState(State state) {
        this.state = state;
    }

}
