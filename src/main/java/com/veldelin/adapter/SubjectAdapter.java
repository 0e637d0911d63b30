/*
 * Shows subject pictures in a RecyclerView, always with one extra row after a non-empty list.
 * getItemViewType makes that last row a footer when a footer view exists or isHasFooter is set,
 * and otherwise a plain item_bottom row. A footer is either supplied through addFooterView(View)
 * or inflated from item_loadmore in onCreateViewHolder and then kept in mFooterView; removeFooter
 * clears both. Normal rows load appPicture through Glide and pass taps to the item listener.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.entity.SubjectData;
import com.veldelin.ui.activity.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;

public class SubjectAdapter extends RecyclerView.Adapter {

    /**
     * These values double as RecyclerView view types; onBindViewHolder compares against the
     * literal 2, which is TYPE_NORMAL.
     */
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_BOTTOM = 3;

    private Context context;

    private ArrayList<SubjectData> datas;
    private LayoutInflater inflater;
    private OnItemClickLitener onItemClickLitener;
    private View mFooterView;
    /**
     * Set when a footer is wanted but no view was supplied, so onCreateViewHolder inflates the
     * default item_loadmore layout.
     */
    private boolean isHasFooter;

    public SubjectAdapter(Context context, ArrayList<SubjectData> datas) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setData(ArrayList<SubjectData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return mFooterView;
    }

    /**
     * Ignored once isHasFooter is set, so a supplied view cannot replace a requested default
     * footer until removeFooter runs.
     */
    public void addFooterView(View footerView) {
        if (!isHasFooter) {
            mFooterView = footerView;
            notifyDataSetChanged();
        }
    }

    /**
     * If a footer view exists, this puts it back to its idle look by hiding the progress view and
     * resetting the txt_more text. If no footer view exists, it requests the default footer and
     * rebinds.
     */
    public void addFooterView() {
        if (mFooterView != null) {
            if (mFooterView.findViewById(R.id.pull_to_refresh_progress) != null) {
                mFooterView.findViewById(R.id.pull_to_refresh_progress).setVisibility(View.GONE);
            }
            if (mFooterView.findViewById(R.id.txt_more) != null) {
                ((TextView) mFooterView.findViewById(R.id.txt_more)).setText("加载更多");
            }
        } else {
            isHasFooter = true;
            notifyDataSetChanged();
        }
    }

    public void removeFooter() {
        mFooterView = null;
        isHasFooter = false;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A supplied footer view is checked first and reused as the holder's item view; only
        // without one is item_loadmore inflated.
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            holder = new ViewHolder(mFooterView);
        } else if (isHasFooter && viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loadmore, parent, false);
            mFooterView = view;
            holder = new ViewHolder(mFooterView);
        } else if (viewType == TYPE_BOTTOM) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom, parent, false);
            holder = new ViewHolder(inflate);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_item, parent, false);
            holder = new ViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A footer holder taken from the recycled pool becomes the current footer view.
        if (mFooterView == null && getItemViewType(position) == TYPE_FOOTER) {
            mFooterView = holder.itemView;
        }
        // Because the footer is last, positions 0 to size-1 map straight onto datas: 3 subjects
        // give 4 rows, where positions 0 to 2 are pictures and position 3 is the footer or bottom
        // row.
        if (getItemViewType(position) == 2 && holder instanceof ViewHolder) {
            Glide.with(context).load(datas.get(position).appPicture).dontAnimate()
                    .error(R.drawable.img_default_load_course)
                    .placeholder(R.drawable.img_default_load_course)
                    .into(((ViewHolder) holder).img_subject);
            // The listener must be set before binding to take effect, and the click reports the
            // position captured at bind time.
            if (onItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickLitener.onItemClick(v, position);
                    }
                });
            }
        }


    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so no footer or bottom row shows either.
        return datas != null && datas.size() != 0 ? datas.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            if (mFooterView == null && !isHasFooter) {
                return TYPE_BOTTOM;
            }
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_subject;

        public ViewHolder(View itemView) {
            super(itemView);
            // The footer view is skipped because it has no img_subject; in other rows the lookup
            // fills img_subject.
            if (itemView != mFooterView) {
                img_subject = (ImageView) itemView.findViewById(R.id.img_subject);
            }
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private class PictureTransForm extends BitmapTransformation {

        int position;
        String url;
        ImageView imageView;

        public PictureTransForm(Context context, ImageView imageView, int position, String url) {
            super(context);
            this.imageView = imageView;
            this.position = position;
            this.url = url;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Scales the bitmap's height to a width of dp710 pixels. For example, if dp710 is
            // 710px, a 355x200 bitmap gives scale 2.0 and height 400. The int is cast to double
            // before dividing, so the scale keeps its fraction.
            double scale = (double) context.getResources().getDimensionPixelOffset(R.dimen.dp710) / toTransform.getWidth();
            int height = (int) (scale * toTransform.getHeight());
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Only the view's layout height changes; the bitmap is returned as it is.
            layoutParams.height = height;
            return toTransform;
        }

        @Override
        public String getId() {
            // Position and URL together form the transformation's cache key.
            return position + url;
        }
    }
}
