/*
 * Shows one red packet as a page. After the first attach it inflates one row per level prize of
 * the RedPacketBean into red_packet_list, and tags each row's button with its LevelPrize. Clicking
 * an enabled button sends a claim with the activity id, the activity view's current user, the
 * role, the prize level and the bean's level type. On status 1 it asks RedPacketActivityView to
 * reload the activity info; on any other status it toasts the server message. The rows are built
 * from the bean given at construction, and this class does not change them after a claim.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.bean.RedPacketBean;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

/**
 * 一个红包的等级奖励列表，可领取的奖励带领取按钮
 */
public class RedPacketListView extends BaseRelativeLayout {

    private final RedPacketActivityView mRedPacketActivityView;
    private final RedPacketBean mRedPacketBean;
    private final Role mRole;
    private final String mActivityId;
    private LinearLayout mRedPacketList;

    public RedPacketListView(Context context, RedPacketActivityView redPacketActivityView, RedPacketBean redPacketBean,
                             Role role, String activityId) {
        super(context);
        mRedPacketActivityView = redPacketActivityView;
        mRedPacketBean = redPacketBean;
        mRole = role;
        mActivityId = activityId;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_red_packet_fragment, this);
    }

    @Override
    public void initVariable() {
        mRedPacketList = (LinearLayout) findViewById(R.id.red_packet_list);
    }

    @Override
    public void initListener() {

    }

    /**
     * One row a level prize. Status 1 can be claimed, 2 has been claimed, anything else is not yet
     * reached.
     */
    @Override
    public void initView() {
        for (RedPacketBean.LevelPrize levelPrize : mRedPacketBean.getLevelPrizeList()) {
            // Inflated with attachToRoot false, so the row gets layout params suited to
            // mRedPacketList but is attached only after its fields are filled.
            View row = LayoutInflater.from(mContext).inflate(R.layout.jh_float_red_packet_record_item, mRedPacketList, false);
            ((TextView) row.findViewById(R.id.tv_desc)).setText(levelPrize.getDesc());
            ((TextView) row.findViewById(R.id.tv_money)).setText(String.format("%s元", levelPrize.getPrize()));
            Button btnGetReward = (Button) row.findViewById(R.id.btn_get_reward);
            btnGetReward.setText(levelPrize.getStatus() == 1 ? "领取" : levelPrize.getStatus() == 2 ? "已领取" : "未达成");
            // Only status 1 enables the button. A claimed prize (status 2) and an unreached one
            // get disabled buttons, so they never reach onClick.
            btnGetReward.setEnabled(levelPrize.getStatus() == 1);
            // Every row's button has the same id, so the tag is how the shared onClick knows which
            // prize was pressed.
            btnGetReward.setTag(levelPrize);
            btnGetReward.setOnClickListener(this);
            mRedPacketList.addView(row);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_get_reward) {
            getLevelPrize((RedPacketBean.LevelPrize) view.getTag());
        }
    }

    /**
     * 领取等级奖励，成功后刷新活动信息（余额与各红包列表）
     */
    private void getLevelPrize(RedPacketBean.LevelPrize levelPrize) {
        // Reads the activity view's mCurrentUser field directly, so that user must be set before a
        // claim is possible.
        HttpHelper.getLevelPrize(mContext, mActivityId, mRedPacketActivityView.mCurrentUser, mRole, levelPrize.getLevel(),
                mRedPacketBean.getLevelType(), new HttpCallBack<String>() {
                    @Override
                    public void onFinished(ResponseResult<String> result) {
                        // Only status 1 counts as success. The refresh is left to the activity
                        // view; this list is not rebuilt here.
                        if (result.getStatusCode() == 1) {
                            mRedPacketActivityView.getRedPacketActivityInfo();
                        } else {
                            ToastUtil.getInstance(mContext).showShortToast(result.getMessage());
                        }
                    }
                });
    }
}
