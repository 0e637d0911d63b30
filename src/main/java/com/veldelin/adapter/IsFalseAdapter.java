/*
 * Shows the options of one judgment question as a list and colours them by the user's pick. Before
 * analysis is shown, the picked row gets a tinted background. Once analysis is on, rows turn
 * white, a correct pick turns green, and a missed correct option or a wrong pick turns red. The
 * analysis switch is read from the application's answerQuestion map under the page index, with the
 * application-wide flag as fallback. It is looked up again on every getView call.
 */
package com.veldelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.entity.Option;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.StringUtils;

import java.util.List;

public class IsFalseAdapter extends BaseAdapter {
    /**
     * Index of the option the user picked; public so callers can change it and refresh. A value
     * that matches no position leaves every row unpicked.
     */
    public int                selectItem;
    /**
     * Correct option ranks, built from the comma-separated answer string passed in. An option
     * counts as correct when its rank, as text, equals one of these entries.
     */
    private String[] objectAnswer;
    private Context context;
    private List<Option> data;
    private LayoutInflater mlInflater;
    /**
     * Page index of this question, used as a string key into the application's answerQuestion map.
     */
    private int pagerPosition;
    private AppContext appContext;

    public IsFalseAdapter(Context context, List<Option> data, int selectItem,
                          String objectAnswer,int pagerPosition) {
        this.context = context;
        appContext = (AppContext) context.getApplicationContext();
        this.data = data;
        this.selectItem = selectItem;
        this.objectAnswer = StringUtils.convertStrToArray(objectAnswer, ",",-1);
        this.mlInflater = LayoutInflater.from(context);
        this.pagerPosition=pagerPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mlInflater.inflate(
                    R.layout.exercise_judge_list_option, null);
            viewHolder.rel_option = (RelativeLayout) convertView
                    .findViewById(R.id.rel_option);
            viewHolder.txt_option = (TextView) convertView
                    .findViewById(R.id.txt_option);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        boolean isShowAnalysis = false;
        // A stored entry for this page decides whether analysis is shown; only pages without one
        // use the global isShowAnalysis flag.
        if(appContext.answerQuestion.get(""+pagerPosition)!=null){
            isShowAnalysis = appContext.answerQuestion.get(""+pagerPosition).isShowAnalysis;
        }
        else{
            isShowAnalysis = appContext.isShowAnalysis;
        }
        if (isShowAnalysis) {
            viewHolder.rel_option.setBackgroundColor(context.getResources().getColor(
                    R.color.white_color));
            boolean isRight = false;
            // The scan stops at the first match; for example, answers {"1","3"} make the options
            // ranked 1 and 3 correct.
            for(String anObjectAnswer :objectAnswer){
                if (anObjectAnswer.equals("" + data.get(position).getRank())){
                    isRight =true;
                    break;
                }
            }
            if (isRight) {
                if (selectItem == position) {// 答对
                    viewHolder.txt_option.setTextColor(context.getResources().getColor(
                            R.color.auxiliary_green));
                } else {// 答错了,正确选项未选中
                    viewHolder.txt_option.setTextColor(context.getResources().getColor(
                            R.color.red));
                }
            } else {
                if (selectItem == position) {// 答错了,选中了错误选项
                    viewHolder.txt_option.setTextColor(context.getResources().getColor(
                            R.color.red));
                }
            }
        } else {
            // Without analysis, only the background marks the pick.
            if (selectItem == position) {
                viewHolder.rel_option.setBackgroundColor(context.getResources().getColor(
                        R.color.a4));
            } else {
                viewHolder.rel_option.setBackgroundColor(context.getResources().getColor(
                        R.color.white_color));
            }
        }
        viewHolder.txt_option.setText(data.get(position).getContent());
        return convertView;
    }
    class ViewHolder {
        RelativeLayout rel_option;
        TextView txt_option;
    }
}
