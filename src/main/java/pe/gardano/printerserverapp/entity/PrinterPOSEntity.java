/*
 * Extends the library's PrinterPOS with local fields (id, alias, group, selected flag). It can be
 * filled from an existing PrinterPOS by reflection, and it derives one identifier string from the
 * printer type. getDataTest builds a fixed sample list of entities.
 */
package pe.gardano.printerserverapp.entity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import pe.gardano.escpos.external.printer.manager.PrinterPOS;

public class PrinterPOSEntity extends PrinterPOS {

    private long id;

    private String alias;

    private String group;

    private boolean selected;

    public PrinterPOSEntity() {
        super();
    }

    public PrinterPOSEntity(PrinterPOS printerPOS) {
        super();
        // Copies each getter's value into the matching setter of this entity.
        for (Method method: printerPOS.getClass().getMethods()) {
            // Every public getter is tried, inherited ones such as getClass included. A getter
            // whose set-named counterpart does not exist with the getter's exact return type as
            // parameter throws NoSuchMethodException, which is caught and printed, so the loop
            // moves on to the next getter.
            if (method.getName().startsWith("get")) {
                try {
                    // The set method is looked up on this object's runtime class, so setters added
                    // by a subclass are also used. An exception thrown inside the getter or the
                    // setter arrives wrapped in InvocationTargetException and is only printed.
                    getClass().getMethod(method.getName().replace("get", "set"), method.getReturnType()).invoke(this, method.invoke(printerPOS));
                } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static List<PrinterPOSEntity> getDataTest() {
        List<PrinterPOSEntity> list = new ArrayList<>();
        // Twenty entries, described "Impresora Prueba 1" through "Impresora Prueba 20"; the +1
        // makes the numbering start at 1. All other fields keep their defaults: id 0, alias and
        // group null, not selected.
        for (int i = 0; i < 20; i++) {
            PrinterPOSEntity printerPOSEntity = new PrinterPOSEntity();
            printerPOSEntity.setDescription("Impresora Prueba " + (i + 1));
            list.add(printerPOSEntity);
        }
        return list;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Identifier chosen by printer type: MAC address for Bluetooth, DL885 and DL886, IP for network,
     * vendor id plus name for Android USB. For example, vendor id 1208 and name "X" give "1208 -
     * X". Any other type yields "unknown".
     */
    public String getCustomIdentifier() {
        if (getPrinterType() == PrinterType.PRINTER_TYPE_BLUETOOTH.getValue() || getPrinterType() == PrinterType.PRINTER_TYPE_DL885.getValue() || getPrinterType() == PrinterType.PRINTER_TYPE_DL886.getValue()) {
            return getMacAddress();
        } else if (getPrinterType() == PrinterType.PRINTER_TYPE_NETWORK.getValue()) {
            return getIp();
        } else if (getPrinterType() == PrinterType.PRINTER_TYPE_USB_ANDROID.getValue()) {
            return getVendorIdUSB() + " - " + getName();
        } else {
            return "unknown";
        }
    }

    public String getGroup() {
        return group;
    }

    public long getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
