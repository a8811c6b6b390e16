// Stand-in for the Tongguan camera platform SDK (com.tongguan.yuanjian.family.service.BaseCallback).
package com.tongguan.yuanjian.family.service;

public interface BaseCallback {
}
