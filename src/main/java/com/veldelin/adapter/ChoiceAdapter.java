/*
 * Renders the option rows of one choice question in a list. Each row shows an option label and its
 * HTML content, coloured by whether the answer analysis is shown. Whether analysis is on comes
 * from per-question state in the application-wide AppContext, keyed by this question's pager
 * position, and otherwise from a global flag. In analysis mode each option's rank is compared with
 * the comma-separated correct answer and with the option's own isSelected flag. Otherwise the rows
 * held in selectAllItem are highlighted; callers fill that list and then refresh the adapter.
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
import com.veldelin.entity.ChoiceEntity;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.StringUtils;
import com.veldelin.view.HtmlTextView;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	private List<ChoiceEntity> data;
	/**
	 * Holds the correct answer string split at commas by StringUtils; each option's rank is
	 * matched against these entries with equals.
	 */
	private String[] objectAnswer;
	/**
	 * Options picked in practice mode. getView tests membership with contains, so it relies on
	 * ChoiceEntity equality, and callers must notify the adapter after changing the list.
	 */
	public List<ChoiceEntity> selectAllItem = new ArrayList<ChoiceEntity>();
	/**
	 * Index of this question in its pager; its string form is the key into
	 * AppContext.answerQuestion.
	 */
	private int pagerPosition;
	private AppContext appContext;

	public ChoiceAdapter(Context context, List<ChoiceEntity> data,
			String objectAnswer, int pagerPosition) {
		this.context = context;
		this.appContext = (AppContext)context.getApplicationContext();
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
		this.objectAnswer = StringUtils.convertStrToArray(objectAnswer, ",", -1);
		this.pagerPosition = pagerPosition;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Child views are inflated and looked up only for a fresh row; recycled rows reuse the
		// holder stored in the tag, so each branch below has to overwrite every colour it uses or
		// old styling stays visible.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.exercise_choice_list_option, null);
			viewHolder.txt_option = (TextView) convertView
					.findViewById(R.id.txt_option);
			viewHolder.rel_option = (RelativeLayout)convertView.findViewById(R.id.rel_option);
			viewHolder.webview_option_content = (HtmlTextView)convertView.findViewById(R.id.webview_option_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txt_option.setText(data.get(position).option);
		viewHolder.webview_option_content.setHtmlFromString(data.get(position).optionContent);
		
		//模拟考试
		boolean isShowAnalysis;
		// The per-question record takes precedence: with pagerPosition 3, a record stored under
		// "3" supplies isShowAnalysis, and the global AppContext flag is used only when no record
		// exists.
		if(appContext.answerQuestion.get(pagerPosition+"") != null){
			isShowAnalysis = appContext.answerQuestion.get(pagerPosition+"").isShowAnalysis;
        }else{
        	isShowAnalysis = appContext.isShowAnalysis;
        }
		if (isShowAnalysis) {
			viewHolder.rel_option.setBackgroundColor(context.getResources().getColor(R.color.white_color));
			boolean isRight = false;
			// An option counts as correct when its rank equals any entry, e.g. rank "C" against
			// the entries "A" and "C".
			for (String answer : objectAnswer) {
				if (answer.equals(data.get(position).rank)) {
					isRight = true;
					break;
				}
			}
			if(isRight){
				//已选择，答案正确
				if(data.get(position).isSelected){
					viewHolder.txt_option.setTextColor(context.getResources()
							.getColor(R.color.white_color));
					viewHolder.txt_option
						.setBackgroundResource(R.drawable.bg_right_exercise_list_option);
					
				}else{
					//未选择，是正确答案
					viewHolder.txt_option.setTextColor(context.getResources()
							.getColor(R.color.white_color));
					viewHolder.txt_option
						.setBackgroundResource(R.drawable.bg_wrong_exercise_list_option);
				}
			}else{
				//已选择，答案错误
				if(data.get(position).isSelected){
					viewHolder.txt_option.setTextColor(context.getResources()
							.getColor(R.color.white_color));
					viewHolder.txt_option
						.setBackgroundResource(R.drawable.bg_wrong_exercise_list_option);
				}else{
					//未选择，不是答案
					viewHolder.txt_option.setTextColor(context.getResources()
							.getColor(R.color.font_other_color));
					viewHolder.txt_option
							.setBackgroundResource(R.drawable.bg_unselect_exercise_list_option);
					viewHolder.rel_option.setBackgroundColor(context.getResources().getColor(R.color.white_color));
				}
			}

		} else {
			//练习
			if (selectAllItem.contains(data.get(position))) {
				viewHolder.txt_option.setTextColor(context.getResources()
						.getColor(R.color.white_color));
				viewHolder.txt_option
						.setBackgroundResource(R.drawable.bg_selected_exercise_list_option);
				
				viewHolder.rel_option.setBackgroundColor(context.getResources().getColor(R.color.a4));
			} else {
				viewHolder.txt_option.setTextColor(context.getResources()
						.getColor(R.color.font_other_color));
				viewHolder.txt_option
						.setBackgroundResource(R.drawable.bg_unselect_exercise_list_option);
				
				viewHolder.rel_option.setBackgroundColor(context.getResources().getColor(R.color.white_color));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView txt_option;
		RelativeLayout rel_option;
		HtmlTextView webview_option_content;
	}
}
