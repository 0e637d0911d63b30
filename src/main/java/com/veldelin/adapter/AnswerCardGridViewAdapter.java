/*
 * Shows one numbered cell for each subject of a given big question, colouring it by the answer
 * state kept in the application's shared answerQuestion map. The constructor matches subjects once
 * against the paper's full subject list and keeps each subject's 1-based position in that list as
 * its displayed question number. Tapping a cell sends that number, the distributeId and the paper
 * type to AnswerActivity, either as the current activity's result or as a new launch.
 * isfromAnswerResult switches both the colouring and the tap behaviour.
 */
package com.veldelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldelin.activity.AnswerActivity;
import com.veldelin.app.AppContext;
import com.veldelin.entity.BigQuestions;
import com.veldelin.entity.ExamPaper;
import com.veldelin.entity.Subject;
import com.veldelin.ui.activity.R;
import com.veldelin.utils.ConstantUtils;
import com.veldelin.utils.ExitAppUtils;

import java.util.ArrayList;
import java.util.List;

class AnswerCardGridViewAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private ExamPaper examPaper;
    private Context context;
    private Activity activity;
    private List<Subject> subjectList;
    private AppContext appContext;
    private boolean isfromAnswerResult;
    private boolean isCorrect;
    private List<Integer> pageIndexList;
    private int examPaperType;
	private int distributeId;
    
    AnswerCardGridViewAdapter(Activity activity,Context context, BigQuestions data,List<Subject> allsubjectList,ExamPaper examPaper,boolean isfromAnswerResult,boolean isCorrect,int examPaperType,int distributeId) {
        this.context = context;
        this.activity = activity;
        // The cast requires the application object to be an AppContext; any other type throws
        // ClassCastException here.
        appContext = (AppContext)context.getApplicationContext();
        inflater = LayoutInflater.from(context);
        subjectList = new ArrayList<Subject>();
        pageIndexList = new ArrayList<Integer>();
        
        // keep the subjects of this big question and their 1-based page numbers
        for (int i=0;i< allsubjectList.size();i++) {
        	// The big question's string id is compared with the subject's exam topic id turned
        	// into text, e.g. id "12" matches topic id 12; a matching subject at index 4 of the
        	// full list is shown as 5.
        	if(data.getId().equals(""+allsubjectList.get(i).getExamTopicId())) {
	        	subjectList.add(allsubjectList.get(i));
	        	pageIndexList.add(i+1);
	        }
        }
        
        this.examPaper = examPaper;
        this.isfromAnswerResult = isfromAnswerResult;
        this.isCorrect = isCorrect;
        this.examPaperType = examPaperType;
		this.distributeId = distributeId;
    }
    
    @Override
    public int getCount() {
        return subjectList.size();
    }

    @Override
    public Object getItem(int position) {
        return subjectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gridview_item_answer_card, null, false);
            holder.button = (TextView) convertView.findViewById(R.id.gridview_item_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // holder.button is null only if the inflated layout has no gridview_item_button view, and
        // the cell is then returned unbound.
        if (subjectList == null || holder.button == null) {
            return convertView;
        }
        
        holder.button.setText(""+pageIndexList.get(position));
        
        // answerQuestion is keyed by the 0-based index as a string, so cell 5 looks up key "4"; a
        // missing entry is drawn in the unselected style.
        if(appContext.answerQuestion.get(""+(pageIndexList.get(position)-1)) !=null){
        	// An entry with an empty answer list counts as unanswered, drawn in the wrong style in
        	// result view and in the unselected style otherwise.
        	if(appContext.answerQuestion.get(""+(pageIndexList.get(position)-1)).answer.size() == 0) {
        		if(isfromAnswerResult) {
        			holder.button.setTextColor(context.getResources().getColor(R.color.white_color));
                    holder.button.setBackgroundResource(R.drawable.bg_wrong_exercise_list_option);
        		}else {
        			holder.button.setTextColor(context.getResources().getColor(R.color.font_other_color));
            		holder.button.setBackgroundResource(R.drawable.bg_unselect_exercise_list_option);
        		}
        	}else {
        		// For answered subjects, result view shows right or wrong from isRight, while
        		// answering view shows the neutral selected style.
        		holder.button.setTextColor(context.getResources().getColor(R.color.white_color));
        		if(isfromAnswerResult) {
        			if(appContext.answerQuestion.get(""+(pageIndexList.get(position)-1)).isRight)
                		holder.button.setBackgroundResource(R.drawable.bg_right_exercise_list_option);
                    else 
                    	holder.button.setBackgroundResource(R.drawable.bg_wrong_exercise_list_option);
        		}else {
        			holder.button.setBackgroundResource(R.drawable.bg_selected_exercise_list_option);
        		}
        	}
		}else {
			holder.button.setTextColor(context.getResources().getColor(R.color.font_other_color));
    		holder.button.setBackgroundResource(R.drawable.bg_unselect_exercise_list_option);
		}
        
        // The listener is replaced on each bind and captures position, so a recycled cell opens
        // the subject it now shows.
        holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(activity,AnswerActivity.class);
				intent.putExtra("questionNumber", pageIndexList.get(position));
				intent.putExtra("distributeId", distributeId);
				intent.putExtra(ConstantUtils.examPaperType, examPaperType);
				// In result view, when isExitActivity returns true for AnswerActivity the intent
				// goes back as RESULT_OK and this activity finishes; otherwise AnswerActivity is
				// started anew with the result flags and the whole paper.
				if(isfromAnswerResult) {  
					 if(ExitAppUtils.getInstance().isExitActivity(AnswerActivity.class)) {
						 activity.setResult(Activity.RESULT_OK,intent);
						 activity.finish();
					 }else {
						 intent.putExtra(ConstantUtils.isfromAnswerResult, isfromAnswerResult);
						 intent.putExtra(ConstantUtils.isCorrect, isCorrect);
						 intent.putExtra("examPaper", examPaper);
						 activity.startActivity(intent);
					 }
				}else {
					 // Outside result view the caller always gets RESULT_OK carrying the chosen
					 // question number, and this activity finishes.
					 activity.setResult(Activity.RESULT_OK,intent);
					 activity.finish();
				}
			}
        	
		});
        return convertView;
    }
    
    /**
     * Cached in the cell's tag so recycled cells skip findViewById.
     */
    private class ViewHolder {
        TextView button;
    }
   
}
