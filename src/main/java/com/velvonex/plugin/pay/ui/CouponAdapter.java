/*
 * Renders coupons as ListView rows: each CouponDetailBean fills one inflated row's label, texts
 * and button. Rows are recycled through a ViewHolder kept in the view's tag, so getView sets each
 * field again for every position. Usable coupons get dark texts and an enabled button. Unusable
 * ones are grayed recursively and get a disabled gray button. The list is held by reference;
 * onCouponListChange swaps it and asks the view to redraw.
 */
package com.velvonex.plugin.pay.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.plugin.pay.bean.CouponBean;
import com.velvonex.sdk.mkt.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Read directly by getCount and getItem, so it must not be null.
     */
    private List<CouponBean.CouponDetailBean> mCouponDetailBeanList;

    public CouponAdapter(Context context, List<CouponBean.CouponDetailBean> couponDetailBeanList) {
        this.mContext = context;
        this.mCouponDetailBeanList = couponDetailBeanList;
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the ListView re-reads the count
     * and rows. Passing the same list object after changing it in place works too.
     */
    public void onCouponListChange(List<CouponBean.CouponDetailBean> couponDetailBeanList) {
        this.mCouponDetailBeanList = couponDetailBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCouponDetailBeanList.size();
    }

    @Override
    public CouponBean.CouponDetailBean getItem(int position) {
        return mCouponDetailBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids; BaseAdapter reports no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse. A new row is inflated and its child
        // views are cached in a ViewHolder stored as the tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jh_activity_pay_coupon_item, null);
            holder = new ViewHolder();
            holder.tvCouponType = (TextView) convertView.findViewById(R.id.tv_coupon_type);
            holder.tvCouponName = (TextView) convertView.findViewById(R.id.tv_coupon_name);
            holder.tvCouponValue = (TextView) convertView.findViewById(R.id.tv_coupon_value);
            holder.tvCouponMinAmount = (TextView) convertView.findViewById(R.id.tv_coupon_min_amount);
            holder.tvCouponMaxDiscount = (TextView) convertView.findViewById(R.id.tv_coupon_max_discount);
            holder.tvCouponPrice = (TextView) convertView.findViewById(R.id.tv_coupon_price);
            holder.btnUse = (Button) convertView.findViewById(R.id.btn_use);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CouponBean.CouponDetailBean couponDetailBean = getItem(position);

        // Type codes "1", "2" and "3" each set a label text and a blue, red or cyan background
        // respectively.
        if ("1".equals(couponDetailBean.getCouponType())) { // 满赠
            holder.tvCouponType.setText("满赠");
            holder.tvCouponType.setBackgroundResource(R.drawable.jh_pay_coupon_type_blue_bg);
        } else if ("2".equals(couponDetailBean.getCouponType())) { // 折扣
            holder.tvCouponType.setText("折扣");
            holder.tvCouponType.setBackgroundResource(R.drawable.jh_pay_coupon_type_red_bg);
        } else if ("3".equals(couponDetailBean.getCouponType())) { // 满减
            holder.tvCouponType.setText("满减");
            holder.tvCouponType.setBackgroundResource(R.drawable.jh_pay_coupon_type_cyan_bg);
        }

        holder.tvCouponName.setText(couponDetailBean.getCouponName());
        // Only type "3" treats discountText as an amount. A null or non-numeric value there is
        // shown as it is.
        if ("3".equals(couponDetailBean.getCouponType()))
            holder.tvCouponValue.setText("( " + moneyFormat(couponDetailBean.getDiscountText()) + ")");
        else
            holder.tvCouponValue.setText("(" + couponDetailBean.getDiscountText() + ")");
        holder.tvCouponMinAmount.setText(couponDetailBean.getMinAmountText());
        holder.tvCouponMaxDiscount.setText(couponDetailBean.getMaxDiscountText());
        // discountMoney is in cents, so it is divided by 100 and turned into a string that
        // moneyFormat parses again; for example, 1250 becomes "12.5".
        holder.tvCouponPrice.setText(moneyFormat(couponDetailBean.getDiscountMoney() / 100 + ""));

        // Each bind restyles the row from its own usable flag, because a recycled view may come
        // from a row of the other kind.
        if (couponDetailBean.isUsable()) {
            setAvailableCouponView(holder);
        } else {
            setUnavailableCouponView(convertView, holder);
        }

        return convertView;
    }

    /**
     * Usable styling: dark name, red value, gray conditions, red price, and an enabled button with
     * the selector background.
     */
    private void setAvailableCouponView(ViewHolder holder) {
        // btn
        holder.btnUse.setTextColor(Color.parseColor("#1c1c1c"));
        holder.btnUse.setBackgroundResource(R.drawable.jh_pay_selector_coupon_button);

        holder.tvCouponName.setTextColor(Color.parseColor("#1C1C1C"));
        holder.tvCouponValue.setTextColor(Color.parseColor("#FF0000"));
        holder.tvCouponMinAmount.setTextColor(Color.parseColor("#9E9E9E"));
        holder.tvCouponMaxDiscount.setTextColor(Color.parseColor("#9E9E9E"));
        holder.tvCouponPrice.setTextColor(Color.parseColor("#FF4D4D"));
        holder.btnUse.setEnabled(true);
    }

    private void setUnavailableCouponView(View convertView, ViewHolder holder) {
        // Graying runs first because it also reaches the type label and the button. The white text
        // set afterwards overrides the gray; reversing the order would leave them gray.
        setTextViewGray(convertView);

        // tv_coupon_type
        holder.tvCouponType.setTextColor(Color.parseColor("#FFFFFF"));
        holder.tvCouponType.setBackgroundResource(R.drawable.jh_pay_coupon_status_light_gray_bg);

        // btn
        holder.btnUse.setTextColor(Color.parseColor("#FFFFFF"));
        holder.btnUse.setEnabled(false);
        holder.btnUse.setBackgroundResource(R.drawable.jh_pay_coupon_use_button_gray_bg);
    }

    /**
     * Walks the view tree depth first. A TextView, including a Button since Button extends
     * TextView, gets the gray color, and a ViewGroup recurses into each child. Other views are
     * left alone.
     */
    public void setTextViewGray(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(Color.parseColor("#C8C8C8"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                setTextViewGray(child);
            }
        }
    }

    /**
     * Caches a row's child views once per inflated row and is reached again through the row's tag.
     */
    class ViewHolder {
        TextView tvCouponType;
        TextView tvCouponName;
        TextView tvCouponValue;
        TextView tvCouponMinAmount;
        TextView tvCouponMaxDiscount;
        TextView tvCouponPrice;
        Button btnUse;
    }

    /**
     * Input that does not parse as a double comes back unchanged. String.format uses the default
     * locale, so the decimal separator can differ from a dot.
     */
    private String moneyFormat(String money) {
        try {
            double dMoney = Double.parseDouble(money);
            // %.2f rounds or pads to two decimals, so "12.5" prints as "¥ 12.50" and "3" as "¥
            // 3.00".
            return String.format("\u00a5 %.2f", dMoney);
        } catch (NumberFormatException | NullPointerException e) {
            return money;
        }
    }

}
