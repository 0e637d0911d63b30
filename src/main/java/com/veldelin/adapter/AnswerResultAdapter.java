/*
 * Lists per-question-type score statistics, one row per QuestionTypeStatistics entry, showing the
 * type name and a "correct/total" score pair. Both scores pass through oneDecimalPlaces, which
 * rounds to one decimal and drops a trailing ".0".
 */
package com.veldelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.entity.QuestionTypeStatistics;
import com.veldelin.ui.activity.R;

import java.util.List;
import java.util.Locale;

public class AnswerResultAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<QuestionTypeStatistics> listData;

    /**
     * The list is kept by reference, so later changes to it show once the adapter is notified.
     */
    public AnswerResultAdapter(Context context, List<QuestionTypeStatistics> data) {
        this.inflater = LayoutInflater.from(context);
        this.listData = data;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_answer_result_item, parent, false);
            viewHolder.item_type_name = (TextView) convertView.findViewById(R.id.item_type_name);
            viewHolder.item_type_score = (TextView) convertView.findViewById(R.id.item_type_score);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // E.g. name "Choice", correct 7.5 and total 10.0 give "Choice：" and "7.5/10".
        viewHolder.item_type_name.setText(listData.get(position).questionTypeName + "：");
        viewHolder.item_type_score.setText(oneDecimalPlaces(listData.get(position).sumCorrectScore) + "/" + oneDecimalPlaces(listData.get(position).sumScore));
        return convertView;
    }

    private String oneDecimalPlaces(double num) {
        // Formatted in Locale.US, so parseDouble reads a dot whatever the device's locale is.
        double number = Double.parseDouble(String.format(Locale.US, "%.1f", num));
        // Only a value that rounds to 0.0 or -0.0 reaches this branch, so e.g. 0.04 and -0.04 both
        // print "0" rather than "0.0" or "-0.0".
        if ((int) (number * 10) == 0) {
            return "0";
        } else {
            // For a positive value the remainder is the tenths digit: 2.5 gives 25 % 10 = 5 and
            // prints "2.5", while 8.0 gives 0, so the int cast prints "8".
            if (number * 10 % 10 > 0) {
                return number + "";
            } else {
                return ((int) number) + "";
            }
        }
    }

    class ViewHolder {
        TextView item_type_name;
        TextView item_type_score;
    }
}
