/*
 * Shows a list of other apps. init makes the empty list, the adapter and the AppDao; initUI
 * attaches the adapter and requests the list; and the 100020 event replaces the adapter's data
 * with the AppListBean's apps.
 */
package com.velnelor.zkyy.activity;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnelor.zkyy.R;
import com.velnelor.zkyy.activity.base.BaseActivity;
import com.velnelor.zkyy.event.EventMessage;
import com.velnelor.zkyy.dao.AppDao;
import com.velnelor.zkyy.model.AppModel;
import com.velnelor.zkyy.model.bean.AppListBean;
import com.velnelor.zkyy.support.adapter.MoreAppListAdapter;
import com.velnelor.zkyy.support.player.ControlPlayer;

import java.util.ArrayList;
import java.util.List;

public class MoreAppActivity extends BaseActivity {
    private ListView lvAppsList;
    private AppDao appDao;

    private List<AppModel> appsList;
    private MoreAppListAdapter moreAppListAdapter;
    private ImageView btnBack;
    private TextView title;
    private ControlPlayer controlPlayer;

    @Override
    protected void init() {
        appDao = new AppDao();
        appsList = new ArrayList<>();
        moreAppListAdapter = new MoreAppListAdapter(this, appsList);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_moreapp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //需要调整状态栏大小
            View statusBarView = findViewById(R.id.statusBar);
            LinearLayout.LayoutParams statusBarLayoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            statusBarLayoutParams.height = getStatusBarHeight();
            statusBarView.setLayoutParams(statusBarLayoutParams);
        }

        title = findViewById(R.id.toolbarTitle);
        title.setText("更多学习工具");
        btnBack = findViewById(R.id.btnBack);

        lvAppsList = findViewById(R.id.lvMoreApp);
        lvAppsList.setClickable(false);
        controlPlayer = findViewById(R.id.controlPlay);

        // The adapter is attached before the request so that the later event refreshes a visible
        // list; init must already have built both the adapter and appDao.
        lvAppsList.setAdapter(moreAppListAdapter);
        appDao.loadAppList();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onEventComming(EventMessage eventMessage) {
        switch (eventMessage.getType()) {
            case 100020:
                AppListBean appListBean = (AppListBean) eventMessage.getData();
                // The field and the adapter both switch to the new list, replacing any earlier
                // one.
                appsList = appListBean.getAppList();
                moreAppListAdapter.setData(appsList);
                moreAppListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
