/*
 * Shows a message center with one row whose badge counts unread customer-service messages. Each
 * bind sums the offline message counts of every conversation held by the CustomerService
 * singleton, so the badge is recomputed on each rebind rather than stored here. Title and content
 * come from the map passed in, and clicks go to an optional listener.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.customerservice.Conversation;
import com.veldelin.customerservice.CustomerService;
import com.veldelin.ui.activity.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.Map;

public class MessageCenterAdapter extends RecyclerView.Adapter<MessageCenterAdapter.ViewHolder>  {

    private Context mContext;
    /**
     * Read only under the keys "title" and "content".
     */
    private Map<String, String> data;
    private OnItemClickListener mOnItemClickListener;

    public MessageCenterAdapter(Context mContext, Map<String, String> data) {
        this.mContext = mContext;
        this.data = data;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView img;
        TextView name, recentMsg, num_redpoint;
        ImageView img_frame;
        public ViewHolder(View itemView) {
            super(itemView);
            img = (RoundedImageView)itemView.findViewById(R.id.img);
            name = (TextView) itemView.findViewById(R.id.name);
            recentMsg = (TextView) itemView.findViewById(R.id.recentMsg);
            img_frame = (ImageView)itemView.findViewById(R.id.img_frame);
            // The frame image is hidden once at creation, and no bind step shows it.
            img_frame.setVisibility(View.GONE);
            num_redpoint = (TextView)itemView.findViewById(R.id.num_redpoint);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.messagecenter_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        List<Conversation> consultingBeanLists = CustomerService.getInstance().getConversations();
        int num_freshmessage = 0;
        // Example: conversations with 40 and 70 offline messages give 110, which shows as "99+"; a
        // total of 0 hides the badge.
        for(int i=0; i<consultingBeanLists.size(); i++){
            num_freshmessage = num_freshmessage + consultingBeanLists.get(i).getOfflineMessageNum();
        }
        if(num_freshmessage > 0) {
            holder.num_redpoint.setVisibility(View.VISIBLE);
            if(num_freshmessage > 99){
                holder.num_redpoint.setText("99+");
            }else{
                holder.num_redpoint.setText("" + num_freshmessage);
            }
        }else{
            holder.num_redpoint.setVisibility(View.GONE);
        }
        holder.img.setImageResource(R.drawable.messagecenter_custom_default);
        holder.name.setText(data.get("title"));
        holder.recentMsg.setText(data.get("content"));
        // The listener is checked at bind time, so setting it after the row is bound takes effect
        // only on the next bind.
        if(mOnItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current layout position at click time instead of
                    // capturing the bind position.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView,pos);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view,int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the map contains.
        return 1;
    }
}
