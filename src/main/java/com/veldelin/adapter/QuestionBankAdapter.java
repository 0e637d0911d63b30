/*
 * Shows question banks as list rows with name, open and end times, completion rate, question
 * counts and a status badge. Rows are inflated from the parent's context, so the adapter holds
 * only the list. Each bind reads one BankInfoEntity and shows the matching badge image when the
 * bank is overdue or not yet started.
 */
package com.veldelin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelin.entity.BankInfoEntity;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;

public class QuestionBankAdapter extends BaseAdapter {

    private ArrayList<BankInfoEntity> mList;

    public QuestionBankAdapter(ArrayList<BankInfoEntity> mList) {
        this.mList = mList;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Uses the parent's context because the adapter keeps no Context of its own.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_question_bank, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_question_title);
            holder.beginTime = (TextView) convertView.findViewById(R.id.item_question_beginTime);
            holder.endTime = (TextView) convertView.findViewById(R.id.item_question_endTime);
            holder.already = (TextView) convertView.findViewById(R.id.item_question_already);
            holder.completion = (TextView) convertView.findViewById(R.id.item_question_completion);
            holder.error = (TextView) convertView.findViewById(R.id.item_question_error);
            holder.total = (TextView) convertView.findViewById(R.id.item_question_total);
            holder.img = (ImageView) convertView.findViewById(R.id.item_bank_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BankInfoEntity mBankEntity = mList.get(position);
        holder.completion.setText(mBankEntity.getFinishRate());
        holder.title.setText(mBankEntity.getBankName());
        holder.beginTime.setText(mBankEntity.getOpenTime());
        holder.endTime.setText(mBankEntity.getEndTime());
        // Counts get the "道" suffix; for example, 5 errors show "5道".
        holder.error.setText(mBankEntity.getErrorQuestionCount()+"道");
        holder.total.setText(mBankEntity.getTotalQuestionCount()+"道");
        holder.already.setText(mBankEntity.getDoneQuestionCount()+"道");

        // Overdue is checked first, so a bank flagged both overdue and not started shows the
        // overdue badge. Banks with neither flag hide the image.
        if (mBankEntity.isOverdue()){
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setImageResource(R.drawable.question_overdue);
        }else if (mBankEntity.isNotStart()){
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setImageResource(R.drawable.question_begining);
        }else {
            holder.img.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Static nested, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        TextView title, beginTime, endTime, already, completion;
        TextView error, total;
        ImageView img;
    }
}
