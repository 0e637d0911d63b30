/*
 * Lists second-level categories, each row showing a title and a GridView of child topics through
 * CategoryRightGridViewAdapter. When a FirstCategoryPhoto is set, a banner header comes first. A
 * tap on the banner needs a network connection, then routes by link type: "app" opens course
 * detail or search results, and "http" opens a web page. getItemCount records whether the header
 * is present, and onBindViewHolder relies on that flag to shift list positions down by one.
 * setData ignores null and does not refresh the list.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.activity.CourseDetailActivity;
import com.veldelin.activity.SearchResultsActivity;
import com.veldelin.activity.WebActivity;
import com.veldelin.entity.ClassifyTwoBean;
import com.veldelin.entity.FirstCategoryPhoto;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ToastUtils;
import com.veldelin.utils.UIUtils;
import com.bumptech.glide.Glide;
import com.im.utils.GlideRoundTransform;

import java.util.List;

/**
 * 分类右边适配器
 */
public class CategoryRightAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType; only position 0 becomes the header, and only when a
     * banner is set.
     */
    private int TYPE_NORMAL = 1000;
    private int TYPE_HEADER = 1001;
    private List<ClassifyTwoBean> classifyTwoBeen;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickLitener onItemClickLitener;

    public CategoryRightAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setData(List<ClassifyTwoBean> classifyTwoBeen) {
        if (classifyTwoBeen != null) {
            this.classifyTwoBeen = classifyTwoBeen;
        }
    }

    /**
     * Set in getItemCount rather than in setFirstCategoryPhoto, so binding relies on RecyclerView
     * having called getItemCount since the banner last changed.
     */
    private boolean isHeadView;

    private FirstCategoryPhoto firstCategoryPhoto;

    public void setFirstCategoryPhoto(FirstCategoryPhoto firstCategoryPhoto) {
        this.firstCategoryPhoto = firstCategoryPhoto;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.category_right_header, parent, false);
            final ViewHolderImg viewHolderImg = new ViewHolderImg(view);
            viewHolderImg.img_header = (ImageView) view.findViewById(R.id.img_header);
            return viewHolderImg;
        } else {
            View view = mInflater.inflate(R.layout.category_right_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.txt_category_name = (TextView) view.findViewById(R.id.txt_category_name);
            holder.category_gridview = (GridView) view.findViewById(R.id.category_gridview);
            return holder;
        }
    }

    class ViewHolderImg extends RecyclerView.ViewHolder {
        ImageView img_header;

        public ViewHolderImg(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
        int position = p;
        // Any holder that is not a ViewHolder is the banner header, which is bound and then
        // returns early.
        if (!(holder instanceof ViewHolder)) {
            Glide.with(mContext)
                    .load(firstCategoryPhoto.photoUrl).error(R.drawable.class_bannerload).placeholder(R.drawable.class_bannerload)
                    .dontAnimate()
                    .transform(new GlideRoundTransform(mContext, 4))
                    .into(((ViewHolderImg) holder).img_header);
            ((ViewHolderImg) holder).img_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UIUtils.isNetworkAvailable()) {
                        ToastUtils.makeText(mContext, "请连接网络后，再重试!", Toast.LENGTH_LONG);
                    } else {
                        // An "app" link needs a non-empty showCateList; an "http" link needs a
                        // non-empty linkUrl. Any other link type does nothing on tap.
                        if (firstCategoryPhoto.linkType.equals("app")) {
                            if (!TextUtils.isEmpty(firstCategoryPhoto.showCateList)) {
                                Intent intent;
                                // When finaled is true, showCateList is passed as a course id,
                                // with isLive added for "live" content; otherwise it is passed to
                                // search results as a category id.
                                if (firstCategoryPhoto.finaled) {
                                    intent = new Intent(mContext, CourseDetailActivity.class);
                                    if ("live".equals(firstCategoryPhoto.linkContentType)) {
                                        intent.putExtra("isLive", true);
                                    }
                                    intent.putExtra("course_id", firstCategoryPhoto.showCateList);
                                } else {
                                    intent = new Intent(mContext, SearchResultsActivity.class);
                                    intent.putExtra("categoryId", firstCategoryPhoto.showCateList);
                                }
                                mContext.startActivity(intent);
                            }
                        } else if (firstCategoryPhoto.linkType.equals("http")) {
                            if (!TextUtils.isEmpty(firstCategoryPhoto.linkUrl)) {
                                Intent i = new Intent(mContext, WebActivity.class);
                                i.putExtra("pageType", 0);
                                i.putExtra("weburl", firstCategoryPhoto.linkUrl);
                                mContext.startActivity(i);
                            }
                        }
                    }
                }
            });
            return;
        }
        // With a header, adapter position 1 maps to classifyTwoBeen index 0, and so on.
        if (isHeadView) {
            position--;
        }
        ((ViewHolder) holder).txt_category_name.setText(classifyTwoBeen.get(position).name);
        // A new grid adapter is built on every bind, so the topic grid always matches the category
        // now bound to this row.
        CategoryRightGridViewAdapter rightGridViewAdapter = new CategoryRightGridViewAdapter(mContext, classifyTwoBeen.get(position).childrenTopics.list);
        ((ViewHolder) holder).category_gridview.setAdapter(rightGridViewAdapter);
    }

    @Override
    public int getItemCount() {
        // With no list set, nothing shows, not even the banner.
        if (classifyTwoBeen == null) {
            return 0;
        }
        isHeadView = firstCategoryPhoto != null;
        // Adds one slot for the banner when it is set; for example, five categories plus a banner
        // give six items.
        return firstCategoryPhoto == null ? classifyTwoBeen.size() : (classifyTwoBeen.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (firstCategoryPhoto != null) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_NORMAL;
            }
        } else {
            return TYPE_NORMAL;
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_category_name;
        GridView category_gridview;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
