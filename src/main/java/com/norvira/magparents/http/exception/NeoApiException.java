/*
 * Carries a failed API result as an unchecked exception, pairing the server's numeric result code
 * with text the user can read. The constructors that take an int pass the code through
 * getApiExceptionMessage. That method swaps each known code for a string from the app's resources,
 * while an unknown code keeps whatever message the caller gave. getMessage is overridden to return
 * the stored field, because only the String constructor also hands the text to the superclass.
 */
package com.norvira.magparents.http.exception;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;

/**
 * It extends RuntimeException, so it can pass out of Rx operators and lambdas without a checked
 * throws clause.
 */
public class NeoApiException extends RuntimeException {

    /**
     * The code stays at its default of 0 when the String-only constructor is used, which is the
     * same value as the mapped code 0.
     */
    private int resultCode;
    /**
     * Shadows Throwable's detail message and is what getMessage returns. For the int constructors
     * it is the only place the text is kept.
     */
    private String message;

    /**
     * Used for client-side failures that have no server code. The message is stored here and also
     * passed to super.
     */
    public NeoApiException(String message) {
        super(message);
        this.message = message;
    }


    /**
     * The message becomes the mapped resource string for a known code. For an unknown code it is
     * null, because null is passed as the fallback.
     */
    public NeoApiException(int resultCode) {
        this.message = getApiExceptionMessage(resultCode, null);
        this.resultCode = resultCode;
    }

    /**
     * The caller's text is only a fallback. For example, code 10005 with "timeout" yields the
     * error_10005 resource text, but code 99999 with "timeout" yields "timeout".
     */
    public NeoApiException(int resultCode, String mes) {
        this.message = getApiExceptionMessage(resultCode, mes);
        this.resultCode = resultCode;
    }

    /**
     * The default label is listed first, but Java matches every case label before it falls to
     * default. Its position therefore changes nothing, and an unmatched code just leaves mes as it
     * was passed in.
     */
    private String getApiExceptionMessage(int resultCode, String mes) {
        switch (resultCode) {
            //自定义错误信息
            default:
                // 如果不是自定义错误，则保留传入的信息
                break;
            // Each mapped branch reads the text from the application's resources at the moment the
            // exception is built.
            case 0:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_0);
                break;
            case 30002:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_30002);
                break;
            case 30014:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_30014);
                break;
            case 50001:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_50001);
                break;
            case 4:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_4);
                break;
            case 5:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_5);
                break;
            case 10001:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10001);
                break;
            case 10002:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10002);
                break;
            case 10003:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10003);
                break;
            case 10004:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10004);
                break;
            case 10005:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10005);
                break;
            case 10006:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10006);
                break;
            case 10007:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10007);
                break;
            case 10008:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10008);
                break;
            case 10009:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10009);
                break;
            case 10010:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10010);
                break;
            case 10011:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10011);
                break;
            case 10012:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10012);
                break;
            case 10013:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10013);
                break;
            case 10014:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10014);
                break;
            case 10015:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10015);
                break;
            case 10016:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10016);
                break;
            case 10017:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10017);
                break;
            case 10018:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10018);
                break;
            case 10019:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10019);
                break;
            case 10020:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10020);
                break;
            case 10021:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10021);
                break;
            case 10022:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10022);
                break;
            case 10023:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10023);
                break;
            case 10024:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10024);
                break;
            case 10025:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10025);
                break;
            case 10026:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10026);
                break;
            case 10027:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10027);
                break;
            case 10028:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10028);
                break;
            case 10029:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10029);
                break;
            case 10030:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_10030);
                break;
            case 20001:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_20001);
                break;
            case 20002:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_20002);
                break;
            case 30016:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_30016);
                break;
            case 30017:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_30017);
                break;
            case 40003:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_40003);
                break;
            case 40004:
                mes = NeoApplication.getInstance().resources().getString(R.string.error_40004);
                break;

        }
        // The result is null only when the code is unmapped and the caller supplied no message.
        return mes;
    }

    /**
     * Overridden because Throwable.getMessage would return null for the int constructors, which
     * never call super with the text. toString and getLocalizedMessage go through this override
     * and so show the mapped text too.
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Changes only the field read by getMessage. It does not change the Throwable detail message
     * that was set by the String constructor.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns 0 both for a server code of 0 and for an exception built from a message alone.
     */
    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
