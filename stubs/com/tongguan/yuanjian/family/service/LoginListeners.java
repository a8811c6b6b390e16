// Stand-in for the Tongguan camera platform SDK (com.tongguan.yuanjian.family.service.LoginListeners).
package com.tongguan.yuanjian.family.service;

import com.tongguan.yuanjian.family.Utils.PDialogListener;
import com.tongguan.yuanjian.family.Utils.req.LoginRequest;

public interface LoginListeners {
    void onLoginClick(LoginRequest request, PDialogListener listener);
}
