/*
 * Binds the second-level store list, where each row is one Map of strings describing a gift. A row
 * shows the gift's name and count, and Glide loads its icon. It gets a highlighted background when
 * isSelect is yes and a purchased badge when isPurchased is 1. The layout, view ids and drawables
 * are looked up by name through MResource at run time. Tapping a row passes its position back to
 * the owning GMStoreDialog.
 */
package com.caldavel.gmsupersdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldavel.gmsupersdk.util.MResource;

import java.util.List;
import java.util.Map;

/**
 * Gm商品Store基础Adapter
 */
public class ContentBaseAdapter extends BaseAdapter {

    /**
     * Stored as given; getCount and getView read it live on every call.
     */
    private List<Map<String,String>> list;
    private Context context;
    private GMStoreDialog dialog;

    public ContentBaseAdapter(GMStoreDialog dialog,Context context,List<Map<String,String>> list){
        this.list=list;
        this.context=context;
        this.dialog=dialog;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder=null;
        // Rows are recycled: only a new row inflates the layout and finds its child views, while a
        // reused row takes the ViewHolder kept in its tag.
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","item_gm_content"),null);
            holder = new ViewHolder();
            holder.goodsImg = (ImageView)convertView.findViewById(MResource.getIdByName(context,"id","goodsImg"));
            holder.goodsName = (TextView) convertView.findViewById(MResource.getIdByName(context,"id","goodsName"));
            holder.goodsNum = (TextView) convertView.findViewById(MResource.getIdByName(context,"id","goodsNum"));
            holder.rootView = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context,"id","rootView"));
            holder.purchasedImg = (ImageView)convertView.findViewById(MResource.getIdByName(context,"id","purchasedImg"));
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each map must hold gift_name, gift_num, gift_icon, isSelect and isPurchased; a missing
        // key gives null, and the toString or equals call then throws.
        holder.goodsName.setText(list.get(position).get("gift_name").toString());
        holder.goodsNum.setText(list.get(position).get("gift_num").toString());
        Glide.with(context).load(list.get(position).get("gift_icon").toString()).dontAnimate().into(holder.goodsImg);
        // Both state checks set a value in each branch, so a recycled row from a selected or
        // purchased item is reset when it shows one that is not.
        if(list.get(position).get("isSelect").equals("yes")){
            holder.rootView.setBackgroundResource((int)MResource.getResourceData(context,"drawable","ic_content_background_yes"));
        }else{
            holder.rootView.setBackgroundResource((int)MResource.getResourceData(context,"drawable","ic_content_background"));
        }
        if(list.get(position).get("isPurchased").equals("1")){
            holder.purchasedImg.setVisibility(View.VISIBLE);
        }else{
            holder.purchasedImg.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so the position it captures matches the item this
        // recycled row now shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.clickSecondListItem(position);
            }
        });
        return convertView;
    }

    public final class ViewHolder{
        public ImageView goodsImg;
        public TextView goodsName,goodsNum;
        public RelativeLayout rootView;
        public ImageView purchasedImg;//是否被购买
    }
}
