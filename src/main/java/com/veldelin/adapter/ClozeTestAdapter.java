/*
 * Renders the answer options of one cloze blank in a list. Each row is labelled from a
 * caller-supplied letter array and shows its content as HTML. Analysis mode comes from the
 * per-question AppContext record, or else from the global flag, and marks correct and chosen
 * options. Practice mode only highlights the chosen one. Selection is a single index, selectItem,
 * which callers set before refreshing the list.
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
import com.veldelin.view.HtmlTextView;

import java.util.List;

/**
 * 完型填空视图适配器
 *
 */
public class ClozeTestAdapter extends BaseAdapter{
	
	private LayoutInflater mlInflater;
	private List<Option> data;
	private String[] objectAnswer;
	private int pagerPosition;
	private Context context;
	private AppContext appContext;
	/**
	 * Index of the chosen option. As an int field it starts at 0, so the first row renders as
	 * chosen until a caller assigns another value.
	 */
	public int selectItem;
	/**
	 * Row labels indexed by position; the array needs at least as many entries as data, or getView
	 * indexes past its end.
	 */
	private String[] letters;

	public ClozeTestAdapter(Context context, List<Option> data, String[] letter, String objectAnswer, int pagerPosition) {
		
		this.context = context;
		appContext = (AppContext)context.getApplicationContext();
		this.data = data;
		this.letters = letter;
		this.objectAnswer = StringUtils.convertStrToArray(objectAnswer, ",", -1);
		this.mlInflater = LayoutInflater.from(context);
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
		// Fresh rows are inflated and their child views cached in the tag; recycled rows reuse
		// that holder, so every branch below sets the label colours again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mlInflater.inflate(R.layout.exercise_choice_list_option, null);
			viewHolder.txt_option = (TextView) convertView.findViewById(R.id.txt_option);
			viewHolder.rel_option = (RelativeLayout)convertView.findViewById(R.id.rel_option);
			viewHolder.webview_option_content = (HtmlTextView)convertView.findViewById(R.id.webview_option_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txt_option.setText(letters[position]);
		viewHolder.webview_option_content.setHtmlFromString(data.get(position).getContent());
		
		// 模拟考试
		boolean isShowAnalysis;
		// The key is the pager position as text, e.g. "5"; a stored record's flag overrides the
		// global one.
		if (appContext.answerQuestion.get(pagerPosition + "") != null) {
			isShowAnalysis = appContext.answerQuestion.get(pagerPosition + "").isShowAnalysis;
		} else {
			isShowAnalysis = appContext.isShowAnalysis;
		}
		
		if (isShowAnalysis) {
			
			viewHolder.rel_option.setBackgroundColor(context.getResources().getColor(R.color.white_color));
			boolean isRight = false;
			for (String answer : objectAnswer) {
				// The rank is turned into a string before matching, e.g. a rank of 2 matches an
				// answer entry "2".
				if (answer.equals(data.get(position).getRank()+"")) {
					isRight = true;
					break;
				}
			}
			if (isRight) {
				// 已选择，答案正确
				if (selectItem == position) {
					viewHolder.txt_option.setTextColor(context.getResources().getColor(R.color.white_color));
					viewHolder.txt_option .setBackgroundResource(R.drawable.bg_right_exercise_list_option);

				} else {
					// 未选择，是正确答案
					viewHolder.txt_option.setTextColor(context.getResources().getColor(R.color.white_color));
					viewHolder.txt_option.setBackgroundResource(R.drawable.bg_wrong_exercise_list_option);
				}
			} else {
				// 已选择，答案错误
				if (selectItem == position) {
					viewHolder.txt_option.setTextColor(context.getResources().getColor(R.color.white_color));
					viewHolder.txt_option.setBackgroundResource(R.drawable.bg_wrong_exercise_list_option);
				} else {
					viewHolder.txt_option.setTextColor(context.getResources().getColor(R.color.font_other_color));
					viewHolder.txt_option.setBackgroundResource(R.drawable.bg_unselect_exercise_list_option);
				}
			}

		} else {
			// 练习
			if (selectItem ==position) {
				viewHolder.txt_option.setTextColor(context.getResources().getColor(R.color.white_color));
				viewHolder.txt_option.setBackgroundResource(R.drawable.bg_selected_exercise_list_option);

				viewHolder.rel_option.setBackgroundColor(context.getResources().getColor(R.color.a4));
			} else {
				viewHolder.txt_option.setTextColor(context.getResources().getColor(R.color.font_other_color));
				viewHolder.txt_option.setBackgroundResource(R.drawable.bg_unselect_exercise_list_option);

				viewHolder.rel_option.setBackgroundColor(context.getResources().getColor(R.color.white_color));
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView txt_option;
		RelativeLayout rel_option;
		HtmlTextView webview_option_content;
	}

}
