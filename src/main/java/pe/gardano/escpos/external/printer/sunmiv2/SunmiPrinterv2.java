/*
 * Wraps the woyou printer AIDL service behind one shared object whose print and query methods
 * forward to printerService. The serviceConnection listener sets printerService when the service
 * binds and clears it on disconnect, so a caller must bind with that connection before any call
 * has an effect. Each print or setting method follows one pattern: it calls the service with the
 * caller's SunmiCallback passed through wrapCallback and returns. If the service is null or the
 * call throws RemoteException, it reports code 500 to the callback through reportError instead.
 * The query methods return -1 or the string "unreachable" in those cases.
 */
package pe.gardano.escpos.external.printer.sunmiv2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import com.sunmi.sunmiv2.contracts.SunmiCallback;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class SunmiPrinterv2 {

    /**
     * Created when the class loads; getInstance returns this same object, so the connection
     * listener and the bound service are shared by every caller that goes through it.
     */
    public static final SunmiPrinterv2 instance = new SunmiPrinterv2();

    /**
     * AIDL aidl接口
     */
    public IWoyouService printerService = null;

    /**
     * 服务不可用时回调的错误码
     */
    private static final int ERROR_CODE = 500;

    public static SunmiPrinterv2 getInstance() {
        return instance;
    }

    /**
     * 连接服务状态监听回调
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            System.out.println("Sunmiv2 service connected " + name.getClassName());
            printerService = IWoyouService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            System.out.println("Sunmiv2 service disconnected " + name.getClassName());
            printerService = null;
        }
    };

    /**
     * Does nothing for a null callback; a RemoteException thrown while delivering the error is
     * only printed, so this method never throws it.
     */
    public final void reportError(SunmiCallback print) {
        if (print != null) {
            try {
                print.onRaiseException(ERROR_CODE, "unreachable");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * 进纸
     *
     * @param paper 进纸行数
     *
     * @param callback 调用结果回调
     */
    public void feedLines(int paper, SunmiCallback callback) {
        if (printerService != null) {
            try {
                // The line count goes to the service's lineWrap unchanged; returning here skips
                // the error report on success.
                printerService.lineWrap(paper, wrapCallback(callback));
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Reached when the service is null or lineWrap threw.
        reportError(callback);
    }

    /**
     * Maps a null callback to null so the service is called without one; any other callback gets a
     * fresh ICallback.Stub instance on each call.
     */
    public final ICallback wrapCallback(SunmiCallback callback) {
        return ((callback != null) ? (ICallback.Stub) new ICallback.Stub() {


        } : null);
    }


    /**
     * 打印条形码
     *
     * @param data            条形码数据
     * @param symbology       条形码类型
     * @param height          高度
     * @param width           宽度
     * @param textposition    文本位置
     * @param callback        调用结果回调
     */
    public void printBarCode(String data, int symbology, int height, int width,
                             int textposition, SunmiCallback callback) {
        if (printerService != null) {
            try {
                printerService.printBarCode(data, symbology, height, width, textposition, wrapCallback(callback));
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        reportError(callback);
    }

    /**
     * 打印位图
     *
     * @param bitmap          bitmap对象
     * @param callback        调用结果回调
     */
    public void printBitmap(Bitmap bitmap, SunmiCallback callback) {

        if (printerService != null) {
            try {
                printerService.printBitmap(bitmap, wrapCallback(callback));
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        reportError(callback);
    }

    /**
     * 打印二维码
     *
     * @param data          二维码数据
     * @param moduleSize    像素尺寸
     * @param errorlevel    二维码纠错级别
     * @param callback      调用结果回调
     */

    public void printQRCode(String data, int moduleSize, int errorlevel,
                            SunmiCallback callback) {
        if (printerService != null) {
            try {
                // moduleSize and errorlevel go to the service unchecked; no range is enforced
                // here.
                printerService.printQRCode(data, moduleSize, errorlevel, wrapCallback(callback));
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        reportError(callback);
    }

    /**
     * 打印文本
     *
     * @param text          数据
     * @param callback      调用结果回调
     */

    public void printText(String text, SunmiCallback callback) {
        if (printerService != null) {
            try {
                printerService.printText(text, wrapCallback(callback));
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        reportError(callback);
    }

    /**
     * Returns -1 when the service is null or the remote call throws.
     */
    public int getFirmwareStatus() {
        if (printerService != null) {
            try {
                return printerService.getFirmwareStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }


    public String getPrinterModal() {
        if (printerService != null) {
            try {
                return printerService.getPrinterModal();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The same string is the fallback of getPrinterSerialNo, getPrinterVersion and
        // getServiceVersion, and the message that reportError sends.
        return "unreachable";
    }

    public String getPrinterSerialNo() {
        if (printerService != null) {
            try {
                return printerService.getPrinterSerialNo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "unreachable";
    }


    public String getPrinterVersion() {
        if (printerService != null) {
            try {
                return printerService.getPrinterVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "unreachable";
    }


    public String getServiceVersion() {
        if (printerService != null) {
            try {
                return printerService.getServiceVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "unreachable";
    }

    /**
     * 打印机初始化
     *
     * @param callback 调用结果回调
     */

    public void printerInit(SunmiCallback callback) {
        // Logs the current service reference, which prints null when the service has not
        // connected.
        System.out.println("printerInit: "+printerService);
        if (printerService != null) {
            try {
                printerService.printerInit(wrapCallback(callback));
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        reportError(callback);
    }

    /**
     * 设置打印字号大小
     *
     * @param fontsize 字号大小
     *
     * @param callback 调用结果回调
     *
     */
    public void setFontSize(float fontsize, SunmiCallback callback) {
        if (printerService != null) {
            try {
                printerService.setFontSize(fontsize, wrapCallback(callback));
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        reportError(callback);
    }

    /**
     * 设置打印对齐方式
     *
     * @param alianment 对齐方式
     *
     * @param callback  调用结果回调对象
     *
     */
    public void setAlignment(int alianment, SunmiCallback callback) {
        if (printerService != null) {
            try {
                printerService.setAlignment(alianment, wrapCallback(callback));
                return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        reportError(callback);
    }
}
