/*
 * Supplies the pages of a question pager, one fragment per Subject in questions. getItem reads
 * each subject's numeric type string and substitutes the child question's type when the type is 7.
 * It passes the result to screenQuestions, which picks the fragment class for types 1 to 6 and
 * attaches arguments built by setBundleData. The public fragmentList map caches fragments by
 * position: getItem fills it, screenQuestions reuses an entry instead of creating a new fragment,
 * and destroyItem removes the entry when the pager drops the page.
 */
package com.veldelin.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veldelin.entity.Subject;
import com.veldelin.entity.VideoMarqueeAnalysis;
import com.veldelin.exercise.fragment.BlankFragment;
import com.veldelin.exercise.fragment.ChoiceFragment;
import com.veldelin.exercise.fragment.ClozeTestFragment;
import com.veldelin.exercise.fragment.IsFalseFragment;
import com.veldelin.utils.ConstantUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicAdapter extends FragmentStatePagerAdapter {
    private List<Subject> questions;
    private int recordId;
    private int distributeId;
    /**
     * Public, and copied into every page's arguments under the key ConstantUtils.examPaperType.
     */
    public int examPaperType;
    /**
     * 当前的fragment
     */
    public Map<Integer, Fragment> fragmentList = new HashMap<>();
    private VideoMarqueeAnalysis videoMarqueeAnalysis;

    /**
     * The adapter keeps the given list itself rather than a copy, so the page count and each
     * page's subject follow later changes to that list.
     */
    public TopicAdapter(FragmentManager fm, List<Subject> questions, int examPaperType, int recordId, VideoMarqueeAnalysis videoMarqueeAnalysis, int distributeid) {
        super(fm);
        this.questions = questions;
        this.examPaperType = examPaperType;
        this.recordId = recordId;
        this.videoMarqueeAnalysis = videoMarqueeAnalysis;
        this.distributeId = distributeid;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        int type = -1;
        // type stays -1 when the subject is null, its type string is empty, or it holds the
        // literal text "null"; a non-numeric string makes parseInt throw NumberFormatException.
        if (questions.get(position) != null && !TextUtils.isEmpty(questions.get(position).getType()) && !questions.get(position).getType().equals("null")) {
            type = Integer.parseInt(questions.get(position).getType());
        }
        // Type 7 pages take their layout from getChildQuestion().getType() and are flagged
        // isGeneral; for example a subject of type "7" whose child has type "2" becomes a
        // ChoiceFragment with isGeneral true and isChoose false.
        if (type == 7) {
            int generalType = Integer.parseInt(questions.get(position).getChildQuestion().getType());
            f = screenQuestions(position, generalType, true);
        } else {
            f = screenQuestions(position, type, false);
        }

        // The cache entry is written before the blank-Fragment substitution below, so for a type
        // outside 1 to 6 the map holds null at that position while a plain empty Fragment is
        // shown.
        if (fragmentList.get(position) == null) {
            fragmentList.put(position, f);
        }

        if (null == f) {
            f = new Fragment();
        }
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the cache entry here means a page that comes back into range gets a newly
        // created fragment from screenQuestions.
        super.destroyItem(container, position, object);
        if (fragmentList != null && fragmentList.size() > 0)
            fragmentList.remove(Integer.valueOf(position));

    }

    @Override
    public Parcelable saveState() {
        // Returning null discards the fragment states FragmentStatePagerAdapter would otherwise
        // save, so nothing is carried across a restore.
        return null;
    }

    private Fragment screenQuestions(int position, int type, boolean isGeneral) {
        Bundle bundle;

        Fragment f = null;
        // A cached fragment for this position is reused and only its arguments are replaced, so a
        // page still in the cache never gets a second instance.
        if (fragmentList.get(position) != null) {
            f = fragmentList.get(position);
        }

        // Types 1 and 2 share ChoiceFragment and differ only in isChoose; 4 and 5 share
        // BlankFragment, differ in isBlank and also carry recordId and distributeId; 3 and 6 get
        // only the common arguments. Any other type matches no case and returns the cached
        // fragment or null.
        switch (type) {
            case 1:
                if (null == f) {
                    f = new ChoiceFragment();
                }
                bundle = setBundleData(position, isGeneral);
                bundle.putBoolean("isChoose", true);
                f.setArguments(bundle);
                break;
            case 2:
                if (null == f) {
                    f = new ChoiceFragment();
                }
                bundle = setBundleData(position, isGeneral);
                bundle.putBoolean("isChoose", false);
                f.setArguments(bundle);
                break;
            case 3:
                if (null == f) {
                    f = new IsFalseFragment();
                }
                bundle = setBundleData(position, isGeneral);
                f.setArguments(bundle);
                break;
            case 4:
                if (null == f) {
                    f = new BlankFragment();
                }
                bundle = setBundleData(position, isGeneral);
                bundle.putInt("recordId", recordId);
                bundle.putInt("distributeId", distributeId);
                bundle.putBoolean("isBlank", true);
                f.setArguments(bundle);
                break;
            case 5:
                if (null == f) {
                    f = new BlankFragment();
                }
                bundle = setBundleData(position, isGeneral);
                bundle.putInt("recordId", recordId);
                bundle.putInt("distributeId", distributeId);
                bundle.putBoolean("isBlank", false);
                f.setArguments(bundle);
                break;
            case 6:
                if (null == f) {
                    f = new ClozeTestFragment();
                }

                bundle = setBundleData(position, isGeneral);
                f.setArguments(bundle);
                break;
        }

        return f;
    }

    private Bundle setBundleData(int position, boolean isGeneral) {
        // Capacity 5 matches the five common keys; the callers add up to three more entries
        // afterwards and the Bundle grows as needed.
        Bundle bundle = new Bundle(5);
        bundle.putInt("position", position);
        bundle.putBoolean("isGeneral", isGeneral);
        bundle.putSerializable("subject", questions.get(position));
        bundle.putInt(ConstantUtils.examPaperType, examPaperType);
        bundle.putSerializable("videoMarqueeAnalysis", videoMarqueeAnalysis);
        return bundle;
    }

}
