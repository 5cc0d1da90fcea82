package app.study.course.helper.dialog;

import android.content.Context;

import shared.app.course.ui.dialog.QrCodeDialog;

/**
 * The class invitation dialog of the class task screen; editing the class from it is off there.
 */
public class ClassQrCodeDialog extends QrCodeDialog {
    public boolean editEnabled;

    public ClassQrCodeDialog(Context context) {
        super(context);
    }

    /**
     * Only forwards to setClassId of QrCodeDialog; the name differs, the stored value does not.
     */
    public void setClazzId(String clazzId) {
        setClassId(clazzId);
    }

    public void setClazzName(String clazzName) {
        setClassName(clazzName);
    }

    /**
     * Only kept in the field here; QrCodeDialog is not told of it.
     */
    public void setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
    }
}
