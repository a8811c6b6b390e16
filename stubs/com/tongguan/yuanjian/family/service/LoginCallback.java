// Stand-in for the Tongguan camera platform SDK (com.tongguan.yuanjian.family.service.LoginCallback).
package com.tongguan.yuanjian.family.service;

public interface LoginCallback extends BaseCallback {
    <T> void onLoginSuccess(T data);

    void onError(int errcode);
}
