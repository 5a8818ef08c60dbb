/*
 * Renders coupon JSON objects as rows of the red-packet exchange list and lets the caller lower
 * one row's remaining count. getView reuses row views through a ViewHolder kept in the view tag.
 * It maps coupon_type "1", "2" and "3" to a label and background, and it passes money fields
 * through moneyFormat. The adapter keeps the list reference it was given, so updateCouponCountView
 * changes the same JSONObjects that the caller reads back through getItemAtPosition.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.coupon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表适配器
 */
public class CouponAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Backing rows; the click listener in CouponExchangeView reads these same objects, so a local
     * decrement is visible there at once.
     */
    private final List<JSONObject> mCouponList;
    /**
     * The two key constants are shared with CouponExchangeView, which reads remaining_count to
     * decide whether an exchange may start.
     */
    public static final String COUPON_TYPE = "coupon_type";
    public static final String REMAINING_COUNT = "remaining_count";

    public CouponAdapter(Context context, List<JSONObject> couponList) {
        this.mContext = context;
        this.mCouponList = couponList;
    }

    @Override
    public int getCount() {
        return mCouponList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return mCouponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id only matches its coupon while the list order
        // stays the same.
        return position;
    }

    /**
     * Stores remaining_count minus one back into the row object and redraws, e.g. 3 becomes 2;
     * optInt gives 0 when the key is missing, so a missing count becomes -1.
     */
    public void updateCouponCountView(int position) {
        try {
            // 更新该条Item上面的领取数量
            mCouponList.get(position).put(REMAINING_COUNT, mCouponList.get(position).optInt(REMAINING_COUNT) - 1);
            // 刷新ListView
            notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflation and the view lookups below run only for a fresh row; a recycled row takes
            // the holder from its tag instead.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jh_float_red_packet_coupon_item, null);
            holder = new ViewHolder();
            holder.tvCouponType = (TextView) convertView.findViewById(R.id.tv_coupon_type);
            holder.tvCouponName = (TextView) convertView.findViewById(R.id.tv_coupon_name);
            holder.tvCouponValue = (TextView) convertView.findViewById(R.id.tv_coupon_value);
            holder.tvCouponMinAmount = (TextView) convertView.findViewById(R.id.tv_coupon_min_amount);
            holder.tvCouponMaxDiscount = (TextView) convertView.findViewById(R.id.tv_coupon_max_discount);
            holder.tvCouponPrice = (TextView) convertView.findViewById(R.id.tv_coupon_price);
            holder.tvCouponCount = (TextView) convertView.findViewById(R.id.tv_coupon_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject couponJson = mCouponList.get(position);
        // coupon_type 优惠类型 1-满赠 2-折扣 3-满减
        if ("1".equals(couponJson.optString(COUPON_TYPE, ""))){
            holder.tvCouponType.setText("满赠");
            holder.tvCouponType.setBackgroundResource(R.drawable.jh_float_coupon_type_blue_bg);
        } else if ("2".equals(couponJson.optString(COUPON_TYPE, ""))){
            holder.tvCouponType.setText("折扣");
            holder.tvCouponType.setBackgroundResource(R.drawable.jh_float_coupon_type_red_bg);
        } else if ("3".equals(couponJson.optString(COUPON_TYPE, ""))){
            holder.tvCouponType.setText("满减");
            holder.tvCouponType.setBackgroundResource(R.drawable.jh_float_coupon_type_cyan_bg);
        }
        holder.tvCouponName.setText(couponJson.optString("coupon_name", ""));
        // For type 3 the discount text is formatted as money, so "5" shows as "( ¥ 5.00)"; other
        // types show the raw text in parentheses.
        if ("3".equals(couponJson.optString(COUPON_TYPE, ""))){
            holder.tvCouponValue.setText("( " + moneyFormat(couponJson.optString("discount_text", "")) + ")");
        } else {
            holder.tvCouponValue.setText("(" + couponJson.optString("discount_text", "") + ")");
        }
        holder.tvCouponMinAmount.setText(couponJson.optString("min_amount_text", ""));
        holder.tvCouponMaxDiscount.setText(couponJson.optString("max_discount_text", ""));
        // exchange_money is shown formatted, e.g. "12.5" as "¥ 12.50", while the confirm dialog
        // uses the raw string.
        holder.tvCouponPrice.setText(moneyFormat(couponJson.optString("exchange_money", "")));
        // After updateCouponCountView the count is stored as an int, and optString turns it back
        // into its decimal text.
        holder.tvCouponCount.setText(couponJson.optString(REMAINING_COUNT, ""));

        return convertView;
    }

    /**
     * 格式化金额数字
     * @param money 金额
     * @return 格式化过后的数字, or the text unchanged when it is not a number
     */
    private String moneyFormat(String money){
        try {
            double dMoney = Double.parseDouble(money);
            return String.format("¥ %.2f", dMoney);
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /**
     * Holds the seven TextViews of one row, so findViewById runs once per inflated row and not on
     * every bind.
     */
    static class ViewHolder {

        TextView tvCouponType;
        TextView tvCouponName;
        TextView tvCouponValue;
        TextView tvCouponMinAmount;
        TextView tvCouponMaxDiscount;
        TextView tvCouponPrice;
        TextView tvCouponCount;
    }
}
