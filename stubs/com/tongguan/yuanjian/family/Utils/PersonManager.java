// Stand-in for the Tongguan camera platform SDK (com.tongguan.yuanjian.family.Utils.PersonManager).
// The platform is a table of cameras (nid -> online, devicestatus, cloud) filled by serverPutCamera,
// which only tests and the start run call. Answers reach the listeners on the main thread.
package com.tongguan.yuanjian.family.Utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tongguan.yuanjian.family.Utils.req.CloudStorageRequest;
import com.tongguan.yuanjian.family.Utils.req.CloudSwitchRequest;
import com.tongguan.yuanjian.family.Utils.req.LoginRequest;
import com.tongguan.yuanjian.family.Utils.req.SwitchCameraRequest;
import com.tongguan.yuanjian.family.service.BaseCallback;
import com.tongguan.yuanjian.family.service.LoginCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PersonManager {
    private static final int MSG_LOGIN = 1;
    private static final int ERR_LOGIN = 1;// empty user or password
    private static final int ERR_NO_CAMERA = 2;// unknown camera id
    private static final PersonManager instance = new PersonManager();

    private final Map<Long, int[]> cameras = new LinkedHashMap<Long, int[]>();

    public static PersonManager getPersonManager() {
        return instance;
    }

    public void serverPutCamera(long nid, int online, int devicestatus, int cloud) {
        cameras.put(nid, new int[]{online, devicestatus, cloud});
    }

    public int[] serverCamera(long nid) {
        int[] c = cameras.get(nid);
        return c == null ? null : c.clone();
    }

    public void doLogin(final LoginRequest request, final PDialogListener listener, final BaseCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Login succeeds whenever user and password are non-empty; the server address,
                // port, node ID and login type are never checked, unlike the SDK, which sends them
                // to the platform.
                int code = TextUtils.isEmpty(request.getUser()) || TextUtils.isEmpty(request.getPwd()) ? ERR_LOGIN : 0;
                if (request.getCallback() != null) {
                    request.getCallback().onCallback("{\"errCode\":" + code + ",\"msgType\":" + MSG_LOGIN + "}", 0);
                }
                if (callback instanceof LoginCallback) {
                    if (code == 0) {
                        ((LoginCallback) callback).onLoginSuccess(cameraStatus());
                    } else {
                        ((LoginCallback) callback).onError(code);
                    }
                }
                listener.onPostExecute(code);
            }
        });
    }

    public void doSwitchCamera(SwitchCameraRequest request, PDialogListener listener) {
        // Only cameras added by serverPutCamera exist here, unlike the SDK, which asks the
        // platform; an unknown id changes nothing and reports 2.
        int[] c = cameras.get(request.getIpcId());
        if (c != null) {
            c[1] = request.getnTurnOff() == 0 ? 1 : 0;
        }
        answer(listener, c);
    }

    public void doSetCloud(CloudSwitchRequest request, PDialogListener listener) {
        int[] c = cameras.get(request.getIpcId());
        if (c != null) {
            c[2] = request.getSwitcher() == TGClientSDK.CloudSwitcher.ON ? 1 : 0;
        }
        answer(listener, c);
    }

    public void doCloudStorageQuery(CloudStorageRequest request, PDialogListener listener) {
        // Only checks that the camera exists; the times, record type and type on the request are
        // ignored and no recordings are returned.
        answer(listener, cameras.get(request.getIpcId()));
    }

    private void answer(final PDialogListener listener, int[] camera) {
        final int result = camera == null ? ERR_NO_CAMERA : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPostExecute(result);
            }
        });
    }

    // {"JSON":{"ipc":[{"nid":"<nid>","online":n,"devicestatus":n}...]}}
    private JSONObject cameraStatus() {
        try {
            JSONArray ipc = new JSONArray();
            for (Map.Entry<Long, int[]> e : cameras.entrySet()) {
                ipc.put(new JSONObject().put("nid", String.valueOf(e.getKey()))
                        .put("online", e.getValue()[0]).put("devicestatus", e.getValue()[1]));
            }
            return new JSONObject().put("JSON", new JSONObject().put("ipc", ipc));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
