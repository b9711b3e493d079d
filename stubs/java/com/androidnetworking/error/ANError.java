// Stand-in for Fast Android Networking's com.androidnetworking.error.ANError (not served on Maven Central),
// used by PrinterDialogPrintingPresenter and PrinterActivationActivityPresenter: a failed request, either
// a non-2xx answer (code and body kept) or a connection/parse failure (code 0, no body).
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;

    public ANError(int errorCode, String statusMessage, String errorBody) {
        super(errorCode + " " + statusMessage);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
    }

    public ANError(Throwable cause) {
        super(cause.getMessage(), cause);
        this.errorCode = 0;
        this.errorBody = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
