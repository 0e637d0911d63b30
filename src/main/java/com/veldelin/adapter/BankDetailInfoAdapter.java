/*
 * Lists a question bank's question types, each with a SeekBar for how many questions of that type
 * to draw, and writes the choice back into the row's ListEntity. The chosen count starts at
 * min(total, 10) the first time each entity is bound, and bar maxima are capped at 100 when there
 * are three or fewer types, else at 50. When a drag ends, the owning BankDetailActivity's begin
 * button is disabled if every type's count is zero and enabled if the released bar is above zero.
 * getData hands back the same entity list so the choices can be read.
 */
package com.veldelin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veldelin.activity.BankDetailActivity;
import com.veldelin.entity.BankDetailBean;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class BankDetailInfoAdapter extends BaseAdapter {
    private ArrayList<BankDetailBean.QuestionInfoEntity.ListEntity> mList;

    private BankDetailActivity mActivity;

    /**
     * Identity-based, so two entities that are equal by equals() are still initialised separately;
     * entries are never removed, so each entity gets its default at most once per adapter.
     */
    private Set<BankDetailBean.QuestionInfoEntity.ListEntity> mInitialised = Collections.newSetFromMap(
            new IdentityHashMap<BankDetailBean.QuestionInfoEntity.ListEntity, Boolean>());

    public BankDetailInfoAdapter(BankDetailActivity mActivity, ArrayList<BankDetailBean.QuestionInfoEntity.ListEntity> list) {
        this.mList = list;
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_select,
                    parent, false);
            holder = new ViewHolder();
            holder.mQuestionType = (TextView) convertView.findViewById(R.id.bank_type);
            holder.mLimit = (TextView) convertView.findViewById(R.id.bank_limit);
            holder.mSeekBar = (SeekBar) convertView.findViewById(R.id.bank_seekbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BankDetailBean.QuestionInfoEntity.ListEntity item = mList.get(position);
        int typeCount = item.getTotalCount();
        holder.mQuestionType.setText((position + 1) + "." + item.getName());
        if (typeCount <= 10) {
            holder.mLimit.setText(typeCount + "/" + typeCount + "道");
        } else {
            holder.mLimit.setText("10/" + typeCount + "道");
        }
        // The previous listener is cleared first, so setMax and setProgress on a recycled bar
        // cannot write this row's values into the entity of the row it showed before.
        holder.mSeekBar.setOnSeekBarChangeListener(null);
        // E.g. with 5 types, a type of 30 questions gets max 30 and one of 80 gets 50; with 2
        // types, 80 questions gets 80.
        if (mList.size() <= 3) {
            holder.mSeekBar.setMax(getSeekBarMax(typeCount,100));
        } else {
            holder.mSeekBar.setMax(getSeekBarMax(typeCount,50));
        }

        // The entity's chosen count is set to the default only on its first bind, so scrolling a
        // row out and back keeps the user's choice.
        if (mInitialised.add(item)) {
            // Default is min(total, 10), e.g. total 4 gives 4 and total 25 gives 10, which never
            // exceeds the bar's max.
            item.setChooseCount(getSeekBarProgress(typeCount,10));
        }
        // Progress is restored while no listener is set, so it triggers no onProgressChanged.
        holder.mSeekBar.setProgress(item.getChooseCount());
        holder.mLimit.setText(item.getChooseCount() + "/" + typeCount + "道");
        // A new listener per bind captures this holder and position, so changes go to the entity
        // now shown in this row.
        holder.mSeekBar.setOnSeekBarChangeListener(new MySeekBarChange(holder, typeCount, position));

        return convertView;
    }

    static class ViewHolder {
        TextView mQuestionType;
        TextView mLimit;
        SeekBar mSeekBar;
    }

    /**
     * Both helpers return the smaller of their two arguments.
     */
    private int getSeekBarProgress(int typeCount, int i) {
        return typeCount < i ? typeCount : i;
    }
    private int getSeekBarMax(int typeCount,int defaultValue){
        return typeCount < defaultValue ? typeCount : defaultValue;
    }
    /**
     * Acts on the activity's mBtn_Begin field directly and changes state and background only on a
     * transition, so repeated calls leave it as it is.
     */
    public void unEnabledButton(){
        if (mActivity.mBtn_Begin.isEnabled()) {
            mActivity.mBtn_Begin.setEnabled(false);
            mActivity.mBtn_Begin.setBackgroundResource(R.color.unclick_color);
        }
    }

    public void enabledButton(){
        if(!mActivity.mBtn_Begin.isEnabled()) {
            mActivity.mBtn_Begin.setEnabled(true);
            mActivity.mBtn_Begin.setBackgroundResource(R.color.blue);
        }
    }

    private class MySeekBarChange implements SeekBar.OnSeekBarChangeListener {
        private ViewHolder holder;
        private int totalCount;
        private int position;

        public MySeekBarChange(ViewHolder holder, int typeCount, int position) {
            this.holder = holder;
            this.totalCount = typeCount;
            this.position = position;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is ignored, so both drags and programmatic changes update the label and the
            // entity found through the position captured at bind time.
            holder.mLimit.setText(progress + "/" + totalCount + "道");
            mList.get(position).setChooseCount(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing at zero scans every type and disables the button only if none has a
            // nonzero count; releasing above zero always enables it.
            if (seekBar.getProgress() == 0) {
                boolean seletQuestion = false;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getChooseCount() != 0) {
                        seletQuestion = true;
                        break;
                    }
                }
                if (!seletQuestion) {
                    unEnabledButton();
                }
            } else {
                enabledButton();
            }
        }
    }

    /**
     * Returns the live list itself, whose entities carry each type's chosen count.
     */
    public ArrayList<BankDetailBean.QuestionInfoEntity.ListEntity> getData() {
        return mList;
    }
}
