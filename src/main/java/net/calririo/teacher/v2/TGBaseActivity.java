package net.calririo.teacher.v2;

import android.os.Bundle;

import com.tongguan.yuanjian.family.Utils.PDialogListener;
import com.tongguan.yuanjian.family.Utils.PersonManager;
import com.tongguan.yuanjian.family.Utils.req.LoginRequest;
import com.tongguan.yuanjian.family.service.BaseCallback;
import com.tongguan.yuanjian.family.service.LoginListeners;

/**
 * 同观平台界面的基类: 登录请求交给平台SDK, 结果回到子类的getCallback()
 */
public abstract class TGBaseActivity extends PortraitBaseActivity {

    protected PDialogListener pDialogListener;

    public abstract BaseCallback getCallback();

    protected void setLoginListener(LoginListeners listener) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoginListener(new LoginListeners() {
            @Override
            public void onLoginClick(LoginRequest request, PDialogListener listener) {
                PersonManager.getPersonManager().doLogin(request, listener, getCallback());
            }
        });
    }
}
