/*
 * Binds the first-level list of the store dialog, where each row is a Map holding a title and an
 * isSelect flag. A selected row is drawn in one colour and background, any other row in a second
 * pair. Resources come from MResource by name, and rows reuse a ViewHolder through the view tag. A
 * tap reports the row position to GMStoreDialog.clickFirstListItem.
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

import com.caldavel.gmsupersdk.util.MResource;

import java.util.List;
import java.util.Map;

/**
 * Gm商品Store基础Adapter
 */
public class TitleBaseAdapter extends BaseAdapter {

    /**
     * Values are Objects. title is read through toString, and isSelect is compared with the string
     * yes, so any other type there counts as not selected.
     */
    private List<Map<String,Object>> list;
    private Context context;
    private GMStoreDialog dialog;

    public TitleBaseAdapter(GMStoreDialog dialog,Context context,List<Map<String,Object>> list){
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
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","item_gm_title"),null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(MResource.getIdByName(context,"id","titleTv"));
            holder.vipImg = (ImageView)convertView.findViewById(MResource.getIdByName(context,"id","vipImg"));
            holder.rootView = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context,"id","rootView"));
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleTv.setText(list.get(position).get("title").toString());
        if(list.get(position).get("isSelect").equals("yes")){
            // Colour ids are turned into colours through getResources().getColor on each bind.
            // Text colour and background are both set in each branch, so recycled rows keep no
            // stale state.
            holder.titleTv.setTextColor(context.getResources().getColor((int)MResource.getResourceData(context,"color","colorYellow")));
            holder.rootView.setBackgroundResource((int)MResource.getResourceData(context,"drawable","ic_content_background_yes"));
        }else{
            holder.titleTv.setTextColor(context.getResources().getColor((int)MResource.getResourceData(context,"color","colorBlue")));
            holder.rootView.setBackgroundResource((int)MResource.getResourceData(context,"drawable","ic_content_background"));
        }
        // Set again on every bind, so it reports the row's current position.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.clickFirstListItem(position);
            }
        });
        return convertView;
    }

    public final class ViewHolder{
        public TextView titleTv;
        public RelativeLayout rootView;
        public ImageView vipImg;
    }
}
