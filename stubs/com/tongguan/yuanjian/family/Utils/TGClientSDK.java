// Stand-in for the Tongguan camera platform SDK (com.tongguan.yuanjian.family.Utils.TGClientSDK).
package com.tongguan.yuanjian.family.Utils;

public class TGClientSDK {
    public enum CloudSwitcher {
        ON, OFF
    }

    public enum TGLoginType {
        TGLOGIN_Person(1);

        private final int type;

        TGLoginType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public interface MsgCallBack {
        void onCallback(String jsonStr, int context);
    }
}
