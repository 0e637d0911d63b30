/*
 * Renders the recent-contacts rows from a list shared with the owning fragment. It shows an
 * empty-note view whenever that list has no rows. Whole-list refreshes call update(). A
 * single-entity change calls update(entity), which removes the first entry with the same id,
 * appends the new one and re-sorts with ContactsEntityComparator. getView reuses row views through
 * a ViewHolder and fills them differently for ClassCreate and ContactsEntity rows.
 */
package com.veldelin.ui.message;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.ui.message.db.BaseEntity;
import com.veldelin.ui.message.db.ClassCreate;
import com.veldelin.ui.message.db.ContactsEntity;
import com.veldelin.ui.message.db.ContactsEntityComparator;
import com.veldelin.ui.util.BitmapManager;
import com.veldelin.utils.StringUtils;
import com.veldelin.ui.util.URLs;

import java.util.Collections;
import java.util.List;

public class ContactsHistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	List<BaseEntity> mList;
	Context mContext;
	BitmapManager mBitmapManager;
	View mNoteView;

	public ContactsHistoryAdapter(Context context, List<BaseEntity> list,
			View notevView) {
		mContext = context;
		mList = list;
		this.mInflater = LayoutInflater.from(context);
		// 联系人为空时的界面
		this.mNoteView = notevView;
		// The class_icon drawable is decoded once per adapter and handed to BitmapManager.
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.class_icon));
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Use after the shared list has been changed externally, so the empty note matches the new
	 * size.
	 */
	public void update() {
		if (mList.size() > 0) {
			mNoteView.setVisibility(View.GONE);
		} else {
			mNoteView.setVisibility(View.VISIBLE);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Example: an entity with isClass 0 and classId "12" removes the first row whose classId is
	 * "12". Only that first match goes, because of the break. The entity is then appended and the
	 * list is sorted. Every element is cast to ContactsEntity, and other rows' ids are compared
	 * whatever their own isClass is.
	 */
	public void update(ContactsEntity contactsEntity) {	
		boolean isClass = true;
		String tmpId = null;
		if (contactsEntity.getIsClass() == 0) {
			isClass = true;
			tmpId = contactsEntity.getClassId();
		} else {
			isClass = false;
			tmpId = contactsEntity.getContactId();
		}
		for (int i = 0; i < mList.size(); i++) {
			if (isClass) {
				String classId = ((ContactsEntity) mList.get(i)).getClassId();
				if (classId != null && classId.equals(tmpId)) {
					mList.remove(i);
					break;
				}
			} else {
				String classId = ((ContactsEntity) mList.get(i)).getContactId();
				if (classId != null && classId.equals(tmpId)) {
					mList.remove(i);
					break;
				}
			}
		}
		mList.add(contactsEntity);
		// Re-sorting makes the row position follow ContactsEntityComparator rather than insertion
		// order.
		Collections.sort(mList, new ContactsEntityComparator());
		// After the add the list has at least one row, so this branch always hides the note.
		if (mList.size() > 0) {
			mNoteView.setVisibility(View.GONE);
		} else {
			mNoteView.setVisibility(View.VISIBLE);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
		// happen once per inflated view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.contactshistory_listitem,
					null);
			holder.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.message_account = (TextView) convertView
					.findViewById(R.id.main_tab_message_account);
			holder.message_forbided = (ImageView) convertView
					.findViewById(R.id.message_forbided);
			holder.contact_pic = (ImageView) convertView
					.findViewById(R.id.contact_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaseEntity baseEntity = mList.get(position);
		if (baseEntity instanceof ClassCreate) {
			ClassCreate create = (ClassCreate) baseEntity;
			holder.group_name.setText(create.getClassName());
			if (create.getIsForbided() == 1) {
				holder.message_forbided.setVisibility(View.VISIBLE);
			} else {
				holder.message_forbided.setVisibility(View.GONE);
			}
			// For ClassCreate the count is a string parsed with a fallback of 0. For example,
			// "150" shows "99+", while "abc" becomes 0 and hides the badge.
			int msgCount = StringUtils.toInt(create.getNotifyCount(), 0);
			if (msgCount > 0) {
				holder.message_account.setVisibility(View.VISIBLE);
				if (msgCount > 99) {
					holder.message_account.setText("99+");
				} else {
					holder.message_account.setText(msgCount + "");
				}
			} else {
				holder.message_account.setVisibility(View.GONE);
			}

		} else if (baseEntity instanceof ContactsEntity) {
			ContactsEntity create = (ContactsEntity) baseEntity;
			holder.group_name.setText(create.getContactName());
			if (create.getIsForbided() == 1) {
				holder.message_forbided.setVisibility(View.VISIBLE);
			} else {
				holder.message_forbided.setVisibility(View.GONE);
			}
			int msgCount = create.getNotifyCount();
			if (msgCount > 0) {
				holder.message_account.setVisibility(View.VISIBLE);
				if (msgCount > 99) {
					holder.message_account.setText("99+");
				} else {
					holder.message_account.setText(msgCount + "");
				}
			} else {
				holder.message_account.setVisibility(View.GONE);
			}
			String largePicPath = URLs.USERPHOTOURL
					+ ((ContactsEntity) baseEntity).getContactPhoto();
			// Prefixing "" turns a null photo into the text "null", so contains() cannot throw. A
			// photo value containing "http" is replaced by the default user image under
			// USERPHOTOURL.
			String tmp = "" + ((ContactsEntity) baseEntity).getContactPhoto();
			if (tmp.contains("http")) {
				largePicPath = URLs.USERPHOTOURL
						+ "2011-11-29/user-default-1.png";
			}
			mBitmapManager.loadBitmap(largePicPath, holder.contact_pic);
		}
		return convertView;
	}

	/**
	 * Caches the four child views of one inflated row.
	 */
	class ViewHolder {
		TextView group_name;
		TextView message_account;
		ImageView message_forbided;
		ImageView contact_pic;
	}

}
