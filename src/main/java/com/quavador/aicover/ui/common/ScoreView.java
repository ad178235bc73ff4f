/*
 * Shows a score as a row of five star images that are inflated from a layout. setScore lights each
 * star whose threshold the score passes, in steps of 20 points. Both constructors bind the stars,
 * so setScore can be called straight after construction.
 */
package com.quavador.aicover.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavador.aicover.R;

public class ScoreView extends LinearLayout {

    private ImageView mFirstStar;
    private ImageView mSecondStar;
    private ImageView mThirdStar;
    private ImageView mFourthStar;
    private ImageView mFifthStar;

    // 分数
    private int mScore;

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScoreView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated into this view before the lookups, because the star ids only
        // exist once it is attached.
        View.inflate(context, R.layout.common_score_view, this);
        mFirstStar = (ImageView) findViewById(R.id.result_score_icon_first);
        mSecondStar = (ImageView) findViewById(R.id.result_score_icon_second);
        mThirdStar = (ImageView) findViewById(R.id.result_score_icon_third);
        mFourthStar = (ImageView) findViewById(R.id.result_score_icon_fourth);
        mFifthStar = (ImageView) findViewById(R.id.result_score_icon_fifth);
    }

    public void setScore(int score) {
        // Zero or a negative score becomes 60, which lights three stars. A score of 75 passes 0,
        // 20, 40 and 60 for four bright stars. A score of 80 also gives four, and only 81 or more
        // lights the fifth.
        mScore = score > 0 ? score : 60;
        mFirstStar.setImageResource((mScore > 0) ? R.drawable.speech_search_star_bright
                : R.drawable.speech_search_star_drak);
        mSecondStar.setImageResource((mScore > 20) ? R.drawable.speech_search_star_bright
                : R.drawable.speech_search_star_drak);
        mThirdStar.setImageResource((mScore > 40) ? R.drawable.speech_search_star_bright
                : R.drawable.speech_search_star_drak);
        mFourthStar.setImageResource((mScore > 60) ? R.drawable.speech_search_star_bright
                : R.drawable.speech_search_star_drak);
        mFifthStar.setImageResource((mScore > 80) ? R.drawable.speech_search_star_bright
                : R.drawable.speech_search_star_drak);
    }
}
