/*
 * Shows the red-packet activity page of the float menu: the account balance, the activity's name,
 * prize, withdraw rule and days left, up to six role lines, and one swipeable page per red packet.
 * Loading runs as a chain. getPlayerInfo resolves the user and role and requests the activity
 * info. A successful response fills the texts and button states, then requests the packet list. A
 * successful list response builds the tab indicator and pager. Clicks do nothing until the first
 * successful activity response sets activityInfo. Withdrawing and joining call the server and, on
 * success, rerun the activity request, which rebuilds the texts and pager while keeping the
 * selected tab.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.login.bean.RedPacketActivityInfo;
import com.velvonex.plugin.login.bean.RedPacketBean;
import com.velvonex.plugin.login.db.UserDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.coupon.CouponExchangeView;
import com.velvonex.plugin.login.widget.CommonDialog;
import com.velvonex.plugin.login.widget.TabIndicator;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketActivityView extends BaseRelativeLayout {

    /**
     * Used both for navigation, through goNextView to the description, coupon exchange and
     * withdraw-step views, and for the role lookup in getPlayerInfo.
     */
    private RedPacketContainer mRedPacketContainer;

    private TextView mTvActivityDesc, mTvTotalMoney, mTvActivityTip, mTvRewardCondition, mTvActivityName, mTvRemainingTime, mTvActivityMoney;
    private TextView mTvRoleInfoOne, mTvRoleInfoTwo, mTvRoleInfoThree, mTvRoleInfoFour, mTvRoleInfoFive;
    private TextView mTvRoleInfoSix;
    private Button mBtnGetMoney, mBtnExchange, mBtnJoinActivity;
    private RedPacketViewPager mRedPacketViewPager;
    private TabIndicator mRedPacketTabIndicator;

    /**
     * Holds only the id and access token copied from mCurrentUser, and is the user object sent
     * with every request in this view; mCurrentUser keeps the full record, whose bind phone
     * getMoney checks.
     */
    private User mUser;
    protected User mCurrentUser;
    private Role mRole;

    /**
     * Null until the first activity response with status code 1; each later successful response
     * replaces it with a fresh object.
     */
    private RedPacketActivityInfo activityInfo = null;

    /**
     * Index of the page last selected in the pager; setRedPacketView passes it to the indicator so
     * a rebuild after a refresh reopens on the same packet, e.g. page 2 stays selected after a
     * successful withdraw.
     */
    private int redPacketSelected = 0;

    /**
     * Stores the container that getPlayerInfo needs for the role lookup.
     */
    public RedPacketActivityView(Context context, RedPacketContainer container) {
        super(context);
        mRedPacketContainer = container;
    }

    @Override
    public void initVariable() {
        getPlayerInfo();

        mTvActivityDesc = (TextView) findViewById(R.id.tv_activity_desc);
        mTvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        mTvActivityTip = (TextView) findViewById(R.id.tv_red_packet_tip);
        mTvRewardCondition = (TextView) findViewById(R.id.tv_reward_condition);
        mBtnGetMoney = (Button) findViewById(R.id.btn_get_money);
        mBtnExchange = (Button) findViewById(R.id.btn_exchange);

        mTvActivityName = (TextView) findViewById(R.id.tv_activity_name);
        mTvRemainingTime = (TextView) findViewById(R.id.tv_remaining_time);
        mTvActivityMoney = (TextView) findViewById(R.id.tv_activity_money);
        mBtnJoinActivity = (Button) findViewById(R.id.btn_join_activity);

        mTvRoleInfoOne = (TextView) findViewById(R.id.tv_role_info_one);
        mTvRoleInfoTwo = (TextView) findViewById(R.id.tv_role_info_two);
        mTvRoleInfoThree = (TextView) findViewById(R.id.tv_role_info_three);
        mTvRoleInfoFour = (TextView) findViewById(R.id.tv_role_info_four);
        mTvRoleInfoFive = (TextView) findViewById(R.id.tv_role_info_five);
        mTvRoleInfoSix = (TextView) findViewById(R.id.tv_role_info_six);
        mRedPacketViewPager = (RedPacketViewPager) findViewById(R.id.vp_red_packet);
        mRedPacketTabIndicator = (TabIndicator) findViewById(R.id.red_packet_indicator);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        mTvActivityDesc.setOnClickListener(this);
        mBtnGetMoney.setOnClickListener(this);
        mBtnExchange.setOnClickListener(this);
        mBtnJoinActivity.setOnClickListener(this);
    }

    /**
     * 获取用户信息和角色信息
     */
    private void getPlayerInfo() {
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
        // The request user gets only the id and access token of the latest logged-in record read
        // through UserDao.
        mUser = new User();
        mUser.setUserId(mCurrentUser.getUserId());
        mUser.setAccessToken(mCurrentUser.getAccessToken());

        // When the float menu manager has no role, a placeholder with empty strings and zero
        // levels and power is used, so every request below still has a role object to send.
        mRole = mRedPacketContainer.getFloatMenuManager().getRoleInfo();
        if (mRole == null) {
            mRole = new Role();
            mRole.setRoleId("");
            mRole.setRoleName("");
            mRole.setServerId("");
            mRole.setServerName("");
            mRole.setRoleLevel(0);
            mRole.setVipLevel(0);
            mRole.setCareerLevel(0);
            mRole.setPower(0L);
        }
        //红包活动信息接口获取
        getRedPacketActivityInfo();
    }

    /**
     * 红包活动信息获取
     */
    public void getRedPacketActivityInfo() {
        HttpHelper.getRedPacketActivityInfo(mContext, mUser, mRole, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                // Only status code 1 is handled; any other result leaves activityInfo and all
                // views as they were.
                if (result.getStatusCode() == 1) {
                    // activityInfo is set before parsing, so even a response without an "activity"
                    // object enables the click handlers; the bean's fields then keep their initial
                    // values.
                    activityInfo = new RedPacketActivityInfo();
                    JSONObject data = result.getData();
                    /**activity  数据*/
                    JSONObject activity = data.optJSONObject("activity");
                    if (activity != null) {
                        activityInfo.setActivityId(activity.optString("id"));
                        activityInfo.setActivityName(activity.optString("name"));
                        activityInfo.setActivityDescription(activity.optString("description"));
                        activityInfo.setActivityRemainingDays(activity.optInt("remaining_days"));
                        activityInfo.setTotalPrize(activity.optString("total_prize"));
                        activityInfo.setWithdrawAmount(activity.optInt("withdraw_amount"));
                        activityInfo.setStatus(activity.optInt("status"));
                        activityInfo.setWithDrawDesc(activity.optString("withdraw_desc"));
                        activityInfo.setWithDrawToast(activity.optString("withdraw_toast"));
                    }
                    // optJSONArray returns null when "role_info" is missing, and
                    // setRedPacketActivityInfo then stops before the role lines.
                    JSONArray roleInfo = data.optJSONArray("role_info");
                    JSONObject redPacket = data.optJSONObject("red_packet");
                    // Without "red_packet" the balance is empty and both buttons keep status 0.
                    if (redPacket == null) {
                        redPacket = new JSONObject();
                    }

                    // optString and optInt fall back to an empty string and 0 when a key is
                    // missing, so an absent status reads as 0.
                    String balance = redPacket.optString("balance");
                    int btnGetStatus = redPacket.optInt("status");
                    int couponStatus = redPacket.optInt("coupon_status");

                    setRedPacketActivityInfo(mRole, roleInfo, balance, btnGetStatus, couponStatus);
                }
            }
        });
    }

    /**
     * 设置角色信息，活动信息，红包角色列表
     *
     * @param role      角色
     * @param roleInfo  角色信息
     * @param balance   账户余额
     * @param btnStatus 领取按钮的状态
     * @param status    兑换按钮的状态
     */
    private void setRedPacketActivityInfo(Role role, JSONArray roleInfo, String balance, int btnStatus, int status) {

        //账户余额
        mTvTotalMoney.setText(String.format("%s元", balance));
        //提现描述
        mTvActivityTip.setText(activityInfo.getWithDrawDesc());
        //活动名称
        mTvActivityName.setText(activityInfo.getActivityName());
        //活动总奖金
        mTvActivityMoney.setText(String.format("+%s元", activityInfo.getTotalPrize()));
        //提现条件
        mTvRewardCondition.setText(String.format("满%d元能提现", activityInfo.getWithdrawAmount()));
        //剩余时间
        mTvRemainingTime.setText(String.format("剩余%d天", activityInfo.getActivityRemainingDays()));
        //活动参与状态
        if (activityInfo.getStatus() == 0) {
            // Status 0 disables the join button with the ended label and a gray background, and
            // status 2 below does the same with the joined label; any other value leaves the
            // button as it already is.
            mBtnJoinActivity.setText("活动结束");
            mBtnJoinActivity.setClickable(false);
            mBtnJoinActivity.setTextColor(Color.WHITE);
            mBtnJoinActivity.setBackground(mContext.getResources().getDrawable(R.drawable.jh_float_textview_gray_bg));
        } else if (activityInfo.getStatus() == 2) {
            mBtnJoinActivity.setText("已参与");
            mBtnJoinActivity.setClickable(false);
            mBtnJoinActivity.setTextColor(Color.WHITE);
            mBtnJoinActivity.setBackground(mContext.getResources().getDrawable(R.drawable.jh_float_textview_gray_bg));
        }
        //领取金额按钮状态
        if (btnStatus == 1) {
            // Status 1 enables the withdraw button with the positive style and 2 greys it out; any
            // other value leaves its previous state in place.
            mBtnGetMoney.setClickable(true);
            mBtnGetMoney.setBackgroundResource(R.drawable.jh_selector_positive_button);
        } else if (btnStatus == 2) {
            mBtnGetMoney.setClickable(false);
            mBtnGetMoney.setTextColor(Color.WHITE);
            mBtnGetMoney.setBackground(mContext.getResources().getDrawable(R.drawable.jh_float_textview_gray_bg));
        }
        //红包兑换按钮
        if (status == 0) {
            // Status 0 hides the exchange button, 1 shows it clickable, 2 shows it grey and not
            // clickable; other values leave it unchanged.
            mBtnExchange.setVisibility(GONE);
        } else if (status == 1) {
            mBtnExchange.setVisibility(VISIBLE);
            mBtnExchange.setClickable(true);
            mBtnExchange.setBackground(mContext.getResources().getDrawable(R.drawable.jh_selector_red_packet_exchange_button_bg));
        } else if (status == 2) {
            mBtnExchange.setVisibility(VISIBLE);
            mBtnExchange.setClickable(false);
            mBtnExchange.setBackground(mContext.getResources().getDrawable(R.drawable.jh_float_textview_gray_bg));
        }

        try {
            // With role_info missing or shorter than three entries the method returns here, before
            // getRedPacketList, so no packet pager is built for this response.
            if (roleInfo == null || roleInfo.length() < 3) {
                return;
            }
            mTvRoleInfoOne.setText(roleInfo.getString(0));
            mTvRoleInfoTwo.setText(roleInfo.getString(1));
            mTvRoleInfoThree.setText(roleInfo.getString(2));
            if (roleInfo.length() >= 4) {
                mTvRoleInfoFour.setText(roleInfo.getString(3));
            } else {
                // With exactly three entries the fourth line is hidden and the tab indicator gets
                // new layout params: a 40dp height, 10dp side margins and a 251dp top margin.
                mTvRoleInfoFour.setVisibility(GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 40));
                layoutParams.setMargins(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 251), DensityUtil.dip2px(mContext, 10), 0);
                mRedPacketTabIndicator.setLayoutParams(layoutParams);
            }

            // Lengths 4 and 5 hide the later lines the same way but leave the indicator's layout
            // alone; entries past the sixth are ignored.
            if (roleInfo.length() >= 5) {
                mTvRoleInfoFive.setText(roleInfo.getString(4));
            } else {
                mTvRoleInfoFive.setVisibility(GONE);
            }

            if (roleInfo.length() >= 6) {
                mTvRoleInfoSix.setText(roleInfo.getString(5));
            } else {
                mTvRoleInfoSix.setVisibility(GONE);
            }
        } catch (JSONException e) {
            // If getString throws, the lines set before the failure stay and execution continues
            // to the packet list request below.
            e.printStackTrace();
        }

        // The list is requested only after the header views are filled, with the caller's role and
        // the activity id of the current response.
        getRedPacketList(role, activityInfo.getActivityId());
    }

    /**
     * 获取红包列表信息
     *
     * @param roleInfo   角色信息
     * @param activityId 活动Id
     */
    private void getRedPacketList(Role roleInfo, String activityId) {
        HttpHelper.getAllRedPacketRecord(mContext, mUser, roleInfo, activityId, new HttpCallBack<JSONArray>() {
            @Override
            public void onFinished(ResponseResult<JSONArray> result) {
                // Any status other than 1 leaves the previously built pager in place.
                if (result.getStatusCode() == 1) {
                    JSONArray redPacketArray = result.getData();
                    List<RedPacketBean> redPacketBeanList = new ArrayList<>();
                    for (int i = 0; i < redPacketArray.length(); i++) {
                        RedPacketBean redPacketBean = new RedPacketBean();
                        redPacketBean.setPacketName(redPacketArray.optJSONObject(i).optString("packet_name"));
                        redPacketBean.setLevelType(redPacketArray.optJSONObject(i).optInt("level_type"));

                        JSONArray levelPrizes = redPacketArray.optJSONObject(i).optJSONArray("level_prize");
                        List<RedPacketBean.LevelPrize> levelPrizeList = new ArrayList<>();
                        // A packet without a "level_prize" array gets an empty prize list rather
                        // than null.
                        if (levelPrizes != null) {
                            for (int j = 0; j < levelPrizes.length(); j++) {
                                RedPacketBean.LevelPrize levelPrize = new RedPacketBean.LevelPrize();
                                levelPrize.setDesc(levelPrizes.optJSONObject(j).optString("desc"));
                                levelPrize.setLevel(levelPrizes.optJSONObject(j).optString("level"));
                                levelPrize.setPrize(levelPrizes.optJSONObject(j).optString("prize"));
                                levelPrize.setStatus(levelPrizes.optJSONObject(j).optInt("status"));
                                levelPrizeList.add(levelPrize);
                            }
                        }
                        redPacketBean.setLevelPrizeList(levelPrizeList);
                        redPacketBeanList.add(redPacketBean);
                    }
                    // Beans keep the server's order, which becomes the tab and page order.
                    setRedPacketView(redPacketBeanList);
                }
            }
        });
    }

    /**
     * 设置 redPacketTabIndicator 和 redPacketViewPager
     *
     * @param redPacketBeanList 红包列表
     */
    private void setRedPacketView(final List<RedPacketBean> redPacketBeanList) {
        // Titles follow the list order, so tab i matches page i of the adapter built below.
        final List<String> redPacketNameList = new ArrayList<>();
        for (int i = 0; i < redPacketBeanList.size(); i++) {
            redPacketNameList.add(redPacketBeanList.get(i).getPacketName());
        }
        mRedPacketTabIndicator.setTabItemTitles(redPacketNameList);
        final List<View> redPacketListViews = new ArrayList<>();
        for (int i = 0; i < redPacketBeanList.size(); i++) {
            // Each page receives this view, mRole and the current activity id along with its own
            // bean.
            RedPacketListView view = new RedPacketListView(mContext, this, redPacketBeanList.get(i), mRole, activityInfo.getActivityId());
            redPacketListViews.add(view);
        }
        final RedPacketPagerAdapter redPacketPagerAdapter = new RedPacketPagerAdapter(redPacketListViews);
        // The listener of an earlier build holds that build's pages, so it goes first. The
        // indicator adds its own listener again in setViewPager below.
        mRedPacketViewPager.clearOnPageChangeListeners();
        mRedPacketViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                redPacketListViews.get(position).requestLayout();
                // Remembered so that the next rebuild in setRedPacketView starts on this page.
                redPacketSelected = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Setting the offscreen limit to the page count keeps every packet page alive, so the
        // pager does not destroy and recreate list pages while swiping.
        mRedPacketViewPager.setOffscreenPageLimit(redPacketPagerAdapter.getCount());
        mRedPacketViewPager.setAdapter(redPacketPagerAdapter);
        // Starts the indicator at the remembered index, which is 0 on the first load.
        mRedPacketTabIndicator.setViewPager(mRedPacketViewPager, redPacketSelected);
    }

    @Override
    public void getContentView() {
        // Inflates the layout into this view itself; the findViewById lookups in initVariable find
        // nothing unless this has run.
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_red_packet_view, this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Every branch reads activityInfo or its activity id, so clicks are ignored until the
        // first successful activity response.
        if (activityInfo != null) {
            if (viewId == R.id.tv_activity_desc) {
                //跳转活动说明页
                mRedPacketContainer.goNextView(new RedPacketActivityDescView(mContext, mRedPacketContainer, activityInfo.getActivityDescription()));
            } else if (viewId == R.id.btn_get_money) {
                //判断领取金额
                getMoney();
            } else if (viewId == R.id.btn_exchange) {
                //跳转兑换券兑换页
                mRedPacketContainer.goNextView(new CouponExchangeView(mContext, mRedPacketContainer, mRole, mUser.getUserId(), mUser.getAccessToken(), activityInfo.getActivityId()));
            } else if (viewId == R.id.btn_join_activity) {
                //参与活动
                joinRedPacketActivity();
            }
        }
    }

    /**
     * 领取金额，判断是否绑定手机号
     */
    private void getMoney() {
        //先判断是否绑定手机号,绑定直接提示
        if (!mCurrentUser.getBindPhone().equals("")) {
            // A non-empty bind phone means a phone is linked: a yes/no dialog shows the server's
            // withdraw toast text, and only the positive button calls realGetMoney. An empty bind
            // phone opens the first withdraw step instead.
            new CommonDialog(mContext).setTitle("温馨提示").setSingle(false).setMessage(activityInfo.getWithDrawToast())
                    .setPositiveBtnText("是").setNegativeBtnText("否")
                    .setOnPositiveClickListener(new CommonDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            realGetMoney();
                        }
                    })
                    .show();
        } else {
            //跳入第一步
            mRedPacketContainer.goNextView(new GetMoneyFirstStepView(mContext, mRedPacketContainer));
        }
    }

    private void realGetMoney() {
        HttpHelper.getCash(mContext, activityInfo.getActivityId(), mUser, mRole, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                int code = result.getStatusCode();
                // Code 1 reruns the activity request and greys the button at once, after which the
                // refresh sets the button again from the server's red_packet status. Code 2 opens
                // the second withdraw step, code 0 shows the server message, and other codes do
                // nothing.
                if (code == 1) {
                    getRedPacketActivityInfo();
                    mBtnGetMoney.setBackgroundColor(Color.LTGRAY);
                    mBtnGetMoney.setTextColor(Color.WHITE);
                    mBtnGetMoney.setClickable(false);
                    ToastUtil.getInstance(mContext).showLongToast(result.getMessage());
                } else if (code == 2) {
                    //转向第二步
                    mRedPacketContainer.goNextView(new GetMoneySecondStepView(mContext, mRedPacketContainer));
                } else if (code == 0) {
                    ToastUtil.getInstance(mContext).showLongToast(result.getMessage());
                }
            }
        });
    }

    private void joinRedPacketActivity() {
        HttpHelper.joinRedPacketActivity(mContext, activityInfo.getActivityId(), mUser, mRole, new HttpCallBack<String>() {
            @Override
            public void onFinished(ResponseResult<String> result) {
                // On success the label and colors change right away and the activity request
                // reruns, which with status 2 also makes the button unclickable; any other code
                // only shows the server message.
                if (result.getStatusCode() == 1) {
                    mBtnJoinActivity.setBackgroundColor(Color.LTGRAY);
                    mBtnJoinActivity.setTextColor(Color.WHITE);
                    mBtnJoinActivity.setText("已参与");
                    getRedPacketActivityInfo();
                } else {
                    ToastUtil.getInstance(mContext).showShortToast(result.getMessage());
                }
            }
        });
    }
}
