// Stand-in for the Tongguan camera platform SDK (com.tongguan.yuanjian.family.Utils.PDialogListener).
// The SDK's progress dialog is not shown; onPostExecute only calls dismissPD.
package com.tongguan.yuanjian.family.Utils;

import android.content.Context;

public class PDialogListener {
    protected Context context;

    public PDialogListener() {
    }

    public PDialogListener(Context context) {
        this.context = context;
    }

    public void dismissPD() {
    }

    public void onPostExecute(int result) {
        dismissPD();
    }
}
