/*
 * Shows one row per camera, with its name and a checkbox that mirrors getDevicestatus. A toggle
 * first writes the new status into the shared TGCameras object. It then asks
 * VideoLiveSwitchActivity.openOrCloseCamera to act on it. The adapter itself never reverts that
 * status.
 */
package net.calririo.teacher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import net.calririo.teacher.entities.TGCameras;
import net.calririo.teacher.v2.R;
import net.calririo.teacher.v2.VideoLiveSwitchActivity;

/**
 * 直播开关列表: 名称和开关
 */
public class VideoLiveSwitchAdapter extends BaseAdapter {
    private VideoLiveSwitchActivity activity;
    private List<TGCameras> list;

    public VideoLiveSwitchAdapter(VideoLiveSwitchActivity activity, List<TGCameras> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_video_live_switch, parent, false);
        }
        final TGCameras tgc = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_switch_name)).setText(tgc.getDevice_name());
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_switch);
        // 复用的行先去掉旧监听, 免得设置状态时触发开关
        cb.setOnCheckedChangeListener(null);
        // Status 1 checks the box; 0 or any other value leaves it clear.
        cb.setChecked(tgc.getDevicestatus() == 1);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The status is stored before the callback, so a redraw during the call keeps the
                // box in its new position; true maps to 1 and false to 0.
                tgc.setDevicestatus(isChecked ? 1 : 0);
                activity.openOrCloseCamera(isChecked, tgc);
            }
        });
        return convertView;
    }
}
