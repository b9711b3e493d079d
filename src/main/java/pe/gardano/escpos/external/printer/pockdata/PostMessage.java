/*
 * Mutable result holder that pairs a ReturnType outcome with an error text and a raw byte content,
 * exposed through public fields and matching accessors; all three start as null.
 */
package pe.gardano.escpos.external.printer.pockdata;

public class PostMessage {

    public enum ReturnType
    {
        NONE,ACK,NAK,PATH,Integrity
    }

    /**
     * A non-static inner class, so an instance needs an enclosing PostMessage; it declares no
     * members.
     */
    public class TimeOutType
    {

    }

    public ReturnType returnType;
    public String errorInfo;
    public byte[] content;

    public byte[] getContent() {
        return content;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public ReturnType getReturnType() {
        return returnType;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setReturnType(ReturnType returnType) {
        this.returnType = returnType;
    }
}
