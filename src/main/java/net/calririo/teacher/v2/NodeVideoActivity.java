package net.calririo.teacher.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 单个摄像头界面: 名称、在线和开关状态。
 * 视频画面由同观平台的播放器绘制, 这里不重写。
 */
public class NodeVideoActivity extends PortraitBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_node_video);
        findViewById(R.id.ivBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("device_name"));
        ((TextView) findViewById(R.id.tv_node_online)).setText(
                getIntent().getIntExtra("isOnline", 0) == 1 ? R.string.video_online : R.string.video_offline);
        ((TextView) findViewById(R.id.tv_node_on_off)).setText(
                getIntent().getIntExtra("on_off", 0) == 1 ? R.string.video_on : R.string.video_off);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
