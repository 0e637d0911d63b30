/*
 * Lists a group's managers with avatar, name and a remove button, and performs removals through
 * the server. Tapping remove sends a GET with the session cookie, on a background task, to the URL
 * for adding or deleting a manager, with a false flag and the member's account id. If the JSON
 * reply reports success, the member leaves the list, the list redraws and two reminder messages
 * are sent: one addressed to the group id and one to the removed member's account id. If the reply
 * reports failure, the server's message is shown as a toast. getCount also sets the container's
 * visibility and the header text.
 */
package com.im.adapter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.http.HttpHelper;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.im.bean.GroupMember;
import com.im.bean.MsgBean;
import com.im.http.UrlHelper;
import com.veldelin.utils.DialogUtils;
import com.im.utils.MsgManager;
import com.veldelin.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SetGroupManagerAdapter extends BaseAdapter {
    private AppContext mContext;
    private ArrayList<GroupMember> persons;
    /**
     * Container that is shown only while the manager list has entries; it may be null.
     */
    private View view;
    /**
     * Header label; it may be null. When present, it is set to the "administrator" text on every
     * count query.
     */
    private TextView compute_num;
    private String gId;
    /**
     * The remover's name, used in the reminder text and as the sender name. The row whose member
     * name equals it shows no remove button.
     */
    private String groupMemberName;
	private String groupName;
	private String iconUrl;

    public SetGroupManagerAdapter(AppContext mContext, ArrayList<GroupMember> persons,
                                  View view, TextView compute_num, String gId, String groupMemberName, String groupName, String iconUrl) {
        this.mContext = mContext;
        this.persons = persons;
        this.view = view;
        this.compute_num = compute_num;
        this.gId = gId;
        this.groupMemberName = groupMemberName;
        this.groupName = groupName;
        this.iconUrl = iconUrl;
    }

    @Override
    public int getCount() {
        // Both views are optional. Each count query updates them, so they follow removals without
        // extra calls.
        if (null != view) {
            if (persons.size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        if (null != compute_num) {
            compute_num.setText("管理员");
        }
        return persons.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.iterm_set_group_manager, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(persons.get(position).memberName);
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteManagerRequest(position);
            }
        });
        // The match is by name, not account id, and it requires groupMemberName to be non-null.
        if (groupMemberName.equals(persons.get(position).memberName)) {
            viewHolder.delete.setVisibility(View.GONE);
        } else {
            viewHolder.delete.setVisibility(View.VISIBLE);
        }
        Glide.with(viewHolder.img.getContext())
                .load(persons.get(position).photoUrl)
                .placeholder(R.drawable.numbers_default)
                .error(R.drawable.numbers_default)
                .into(viewHolder.img);
        return convertView;
    }

    private void deleteManagerRequest(final int position) {
        // Without a network connection the tap does nothing and shows no message.
        if (UIUtils.isNetworkAvailable(mContext)) {
            // The member object is taken on the UI thread when the button is tapped. The later
            // removal uses this object rather than the index, so it hits the right entry even if
            // rows shift in the meantime.
            final GroupMember member = persons.get(position);
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                protected String doInBackground(Void... params) {
                    String url = UrlHelper.getAddOrDeleteManagerUrl(gId, false, member.accountId + "");
                    return HttpHelper.doCookieGet(mContext, url);
                }

                @Override
                protected void onPostExecute(String result) {
                    if (!DialogUtils.isDissMissLoading()) {
                        DialogUtils.dismissLoading();
                    }
                    // A null or empty reply is ignored. A reply that is not valid JSON is only
                    // logged.
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean success = jsonObject.optBoolean("success");
                            String message = jsonObject.optString("message");
                            if (success) {
                                // The id and name come from the member captured at tap time, so
                                // changes to the list while the request runs do not affect them.
                                int accountId = member.accountId;
                                String memberName = member.getMemberName();
                                persons.remove(member);
                                refreshData();
                                // The first reminder is addressed to gId with receive type 0, and
                                // its content names both the remover and the removed member.
                                String content = groupMemberName + "已取消" + memberName + "的管理员身份";
                                MsgBean msgBean = new MsgBean();
                                msgBean.setContent(content);
                                msgBean.setMsgType(109);
                                msgBean.setMsgTime(System.currentTimeMillis());
                                msgBean.setRecvId(gId);
                                msgBean.setRecvType(0);
                                msgBean.setMsgId(0);
                                msgBean.setSenderName(groupMemberName);
                                // gId is parsed as an integer for the sender id, so it must be
                                // numeric text.
                                msgBean.setSenderId(Integer.parseInt(gId));
                                MsgManager.getInstace().sendRemindMsg(msgBean);
                                // The same MsgBean is reused for the second reminder. The content
                                // is cleared, the receiver becomes the removed member's account id
                                // with receive type 1, and the sender icon, group name and notice
                                // type are added. The time, message type and sender fields keep
                                // the values set for the first send.
                                msgBean.setContent("");
                                msgBean.setRecvId(accountId + "");
                                msgBean.setSenderIcon(iconUrl);
                                msgBean.setGroupName(groupName);
                                msgBean.setRecvType(1);
                                msgBean.setNoticeType(1);
                                MsgManager.getInstace().sendRemindMsg(msgBean);
                            } else {
                                ToastUtils.makeText(mContext, message, Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            task.execute();
        }
    }

    /**
     * Redraws the rows; the count query that follows also updates the container and the header.
     */
    private void refreshData() {
        this.notifyDataSetChanged();
    }

    /**
     * Holds a row's name, avatar and remove views.
     */
    class ViewHolder {
        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            img = (ImageView) view.findViewById(R.id.img);
            delete = (ImageView) view.findViewById(R.id.delete);
        }

        TextView tv_name;
        ImageView img;
        ImageView delete;
    }
}
