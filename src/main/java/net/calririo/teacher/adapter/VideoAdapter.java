/*
 * Lists cameras in item_video rows, each with the device name and a state line. The state line
 * joins two resource strings with a space: online or offline from getOnline, and on or off from
 * getDevicestatus. Each value is compared with 1, so any other value reads as offline or off.
 */
package net.calririo.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.calririo.teacher.entities.TGCameras;
import net.calririo.teacher.v2.R;

/**
 * 摄像头列表: 名称和状态
 */
public class VideoAdapter extends BaseAdapter {
    private Context context;
    private List<TGCameras> list;

    public VideoAdapter(Context context, List<TGCameras> list) {
        this.context = context;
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
        // Ids are positions in the caller's list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        }
        TGCameras tgc = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_video_name)).setText(tgc.getDevice_name());
        ((TextView) convertView.findViewById(R.id.tv_video_state)).setText(
                context.getString(tgc.getOnline() == 1 ? R.string.video_online : R.string.video_offline)
                        + " " + context.getString(tgc.getDevicestatus() == 1 ? R.string.video_on : R.string.video_off));
        return convertView;
    }
}
