// Stand-in for Fast Android Networking's com.androidnetworking.common.Priority (not served on Maven Central),
// used by PrinterDialogPrintingPresenter and PrinterActivationActivityPresenter.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
