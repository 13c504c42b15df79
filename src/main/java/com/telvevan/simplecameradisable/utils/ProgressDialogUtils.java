/*
 * Shares one progress dialog through a lazily created instance. showDialog dismisses any current
 * dialog before showing a new please-wait dialog, and dismissDialog clears the reference so
 * repeated calls do nothing.
 */
package com.telvevan.simplecameradisable.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.telvevan.simplecameradisable.R;

public class ProgressDialogUtils {

    private static ProgressDialogUtils pDU;

    private ProgressDialog dialog;

    private ProgressDialogUtils(){

    }

    public static ProgressDialogUtils getInstance(){
        if(pDU == null){
            pDU = new ProgressDialogUtils();
        }
        return pDU;
    }

    public void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showDialog(Context pContext){
        if(dialog != null){
            dismissDialog();
        }

        dialog = new ProgressDialog(pContext);
        dialog.setMessage(pContext.getString(R.string.msg_plz_wait));
        dialog.show();
    }


}
