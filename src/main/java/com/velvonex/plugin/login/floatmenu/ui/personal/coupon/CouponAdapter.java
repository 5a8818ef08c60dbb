/*
 * Binds coupon JSON objects to list rows for one coupon list, whose kind is fixed at construction.
 * getView reuses rows through ViewHolder and fills the type label, name, description, expiry and
 * amounts from string fields, defaulting to empty text. setHistoryCouponView then restyles the row
 * when the list is the history list. onCouponListChange swaps in a new list and refreshes the
 * attached list view.
 */
package com.velvonex.plugin.login.floatmenu.ui.personal.coupon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.List;

import org.json.JSONObject;

public class CouponAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Compared with CouponView.HISTORY to decide whether rows get the history styling.
     */
    private final String mCouponListType;
    private List<JSONObject> mCouponList;

    public CouponAdapter(Context context , List<JSONObject> couponList , String couponListType) {
        mContext = context;
        mCouponList = couponList;
        mCouponListType = couponListType;
    }

    /**
     * Stores the given list itself, not a copy, and notifies observers so getCount and getView
     * read the new data.
     */
    public void onCouponListChange(List<JSONObject> couponList) {
        mCouponList = couponList;
        notifyDataSetChanged();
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
        // The position doubles as the id, so an id does not follow its coupon when the list
        // changes.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row looks up its children; a recycled row gets them back from its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jh_float_person_coupon_item, null);
            holder = new ViewHolder();
            holder.tvCouponType = (TextView) convertView.findViewById(R.id.tv_coupon_type);
            holder.tvCouponName = (TextView) convertView.findViewById(R.id.tv_coupon_name);
            holder.tvCouponDesc = (TextView) convertView.findViewById(R.id.tv_coupon_desc);
            holder.tvCouponDate = (TextView) convertView.findViewById(R.id.tv_coupon_date);
            holder.tvCouponStatus = (TextView) convertView.findViewById(R.id.tv_coupon_status);
            holder.tvCouponValue = (TextView) convertView.findViewById(R.id.tv_coupon_price);
            holder.tvCouponMinUseMoney = (TextView) convertView.findViewById(R.id.tv_coupon_min_use_money);
            holder.tvCouponMaxDiscount = (TextView) convertView.findViewById(R.id.tv_coupon_max_discount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject couponJson = mCouponList.get(position);
        // coupon_type "1" (gift on spend), "2" (discount) and "3" (reduction on spend) each pick a
        // label and background colour; any other value sets neither.
        if ("1".equals(couponJson.optString("coupon_type", ""))) {
            holder.tvCouponType.setText("满赠");
            holder.tvCouponType.setBackgroundResource(R.drawable.jh_float_coupon_type_blue_bg);
        } else if ("2".equals(couponJson.optString("coupon_type", ""))) {
            holder.tvCouponType.setText("折扣");
            holder.tvCouponType.setBackgroundResource(R.drawable.jh_float_coupon_type_red_bg);
        } else if ("3".equals(couponJson.optString("coupon_type", ""))) {
            holder.tvCouponType.setText("满减");
            holder.tvCouponType.setBackgroundResource(R.drawable.jh_float_coupon_type_cyan_bg);
        }
        holder.tvCouponName.setText(couponJson.optString("coupon_name", ""));
        holder.tvCouponDesc.setText(couponJson.optString("used_game_text", ""));
        holder.tvCouponDate.setText(couponJson.optString("expire_time_text", ""));
        holder.tvCouponMinUseMoney.setText(couponJson.optString("min_amount_text", ""));
        // Type "1" shows discount_text unchanged, and every other type gets a "¥ " prefix, so
        // discount_text "10" becomes "¥ 10".
        if ("1".equals(couponJson.optString("coupon_type", ""))) {
            holder.tvCouponValue.setText(couponJson.optString("discount_text", ""));
        } else {
            holder.tvCouponValue.setText("¥ " + couponJson.optString("discount_text", ""));
        }
        holder.tvCouponMaxDiscount.setText(couponJson.optString("max_discount_text", ""));

        // Runs last, so the history styling overrides the colours set above.
        setHistoryCouponView(convertView , holder , couponJson);

        return convertView;
    }

    /**
     * 设置历史代金卷Item
     */
    private void setHistoryCouponView(View convertView, ViewHolder holder, JSONObject couponJson) {
        // Only history lists are restyled; for any other list type this method changes nothing.
        if (CouponView.HISTORY.equals(mCouponListType)) {
            //历史代金卷的文字颜色置为灰色
            setTextViewGray(convertView);
            /**
             * "status": 2 已使用/ 3 已过期
             */
            holder.tvCouponStatus.setVisibility(View.VISIBLE);
            // Status 2 means used and 3 means expired; other values leave the label's text and
            // background unchanged.
            if (2 == couponJson.optInt("status" , 0)) {
                holder.tvCouponStatus.setText("已使用");
                holder.tvCouponStatus.setBackgroundResource(R.drawable.jh_float_coupon_status_green_bg);
            } else if (3 == couponJson.optInt("status" , 0)) {
                holder.tvCouponStatus.setText("已过期");
                holder.tvCouponStatus.setBackgroundResource(R.drawable.jh_float_coupon_status_dark_gray_bg);
            }
            // Set after setTextViewGray has grayed every TextView in the row, so these two labels
            // end up white on their coloured backgrounds. The type label's colour from getView is
            // replaced by light gray.
            holder.tvCouponStatus.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvCouponType.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvCouponType.setBackgroundResource(R.drawable.jh_float_coupon_status_light_gray_bg);
        }
    }

    /**
     * Caches a row's child views, so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        TextView tvCouponType;
        TextView tvCouponName;
        TextView tvCouponDesc;
        TextView tvCouponDate;
        TextView tvCouponStatus;
        TextView tvCouponValue;
        TextView tvCouponMinUseMoney;
        TextView tvCouponMaxDiscount;
    }

    /**
     * Walks the view tree depth first and grays every TextView, including buttons and edit fields
     * because they extend TextView.
     */
    public void setTextViewGray(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(Color.parseColor("#C8C8C8"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View childView = viewGroup.getChildAt(index);
                setTextViewGray(childView);
            }
        }
    }

}
